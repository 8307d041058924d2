/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.asn.x509;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.MonetaryValue;
import org.bouncycastle.asn1.x509.qualified.QCStatement;

import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

/** The QCStatements extension (RFC 3739, ETSI EN 319 412-5). */
public class EQCStatements {

	private final List<QCStatement> statements = new ArrayList<>();

	EQCStatements(ASN1Sequence sequence) {
		for (int i = 0; i < sequence.size(); i++) {
			statements.add(QCStatement.getInstance(sequence.getObjectAt(i)));
		}
	}

	boolean isQcCompliance() {
		return statements.stream()
				.anyMatch(s -> ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance.equals(s.getStatementId()));
	}

	/** The transaction limit of QcLimitValue, as "amount currency"; null when none is set. */
	public String getMoneyString() throws ESYAException {
		for (QCStatement statement : statements) {
			if (ETSIQCObjectIdentifiers.id_etsi_qcs_LimiteValue.equals(statement.getStatementId())) {
				try {
					MonetaryValue value = MonetaryValue.getInstance(statement.getStatementInfo());
					String currency = value.getCurrency().isAlphabetic() ? value.getCurrency().getAlphabetic()
							: String.valueOf(value.getCurrency().getNumeric());
					return value.getAmount().multiply(BigInteger.TEN.pow(value.getExponent().intValue())) + " " + currency;
				} catch (RuntimeException e) {
					throw new ESYAException("QcLimitValue cozulemedi", e);
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		List<String> ids = new ArrayList<>();
		statements.forEach(s -> ids.add(s.getStatementId().getId()));
		return "QCStatements " + ids;
	}
}
