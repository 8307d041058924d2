/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.asn.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;

import org.bouncycastle.asn1.x509.Certificate;

import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

/** An X.509 certificate. */
public class ECertificate {

	private final X509Certificate x509Certificate;
	private final Certificate certificate;

	public ECertificate(byte[] encoded) throws ESYAException {
		try {
			x509Certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(encoded));
			certificate = Certificate.getInstance(encoded);
		} catch (Exception e) {
			throw new ESYAException("Sertifika cozulemedi", e);
		}
	}

	public ETBSCertificate getTBSCertificate() {
		return new ETBSCertificate(getExtensions());
	}

	/** The certificate's extensions, or null when it has none. */
	public EExtensions getExtensions() {
		return certificate.getTBSCertificate().getExtensions() == null ? null
				: new EExtensions(certificate.getTBSCertificate().getExtensions());
	}

	public EName getSubject() {
		return new EName(certificate.getSubject());
	}

	public EName getIssuer() {
		return new EName(certificate.getIssuer());
	}

	public Calendar getNotBefore() {
		return calendar(x509Certificate.getNotBefore());
	}

	public Calendar getNotAfter() {
		return calendar(x509Certificate.getNotAfter());
	}

	public String getVersionStr() {
		return "v" + x509Certificate.getVersion();
	}

	public BigInteger getSerialNumber() {
		return x509Certificate.getSerialNumber();
	}

	public X509Certificate asX509Certificate() {
		return x509Certificate;
	}

	/** A qualified certificate declares ETSI QcCompliance among its QCStatements. */
	public boolean isQualifiedCertificate() {
		return getExtensions() != null && getExtensions().getQCStatements() != null
				&& getExtensions().getQCStatements().isQcCompliance();
	}

	private static Calendar calendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
}
