/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.asn.x509;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;

/** A certificate's extensions; each getter gives null when the certificate lacks that extension. */
public class EExtensions {

	private final Extensions extensions;

	EExtensions(Extensions extensions) {
		this.extensions = extensions;
	}

	public KeyUsage getKeyUsage() {
		return KeyUsage.fromExtensions(extensions);
	}

	public EQCStatements getQCStatements() {
		ASN1Sequence statements = (ASN1Sequence) extensions.getExtensionParsedValue(Extension.qCStatements);
		return statements == null ? null : new EQCStatements(statements);
	}

	public AuthorityKeyIdentifier getAuthorityKeyIdentifier() {
		return AuthorityKeyIdentifier.fromExtensions(extensions);
	}

	public ESubjectKeyIdentifier getSubjectKeyIdentifier() {
		SubjectKeyIdentifier identifier = SubjectKeyIdentifier.fromExtensions(extensions);
		return identifier == null ? null : new ESubjectKeyIdentifier(new DEROctetString(identifier.getKeyIdentifier()));
	}

	public CertificatePolicies getCertificatePolicies() {
		return CertificatePolicies.fromExtensions(extensions);
	}

	public BasicConstraints getBasicConstraints() {
		return BasicConstraints.fromExtensions(extensions);
	}

	public CRLDistPoint getCRLDistributionPoints() {
		return CRLDistPoint.fromExtensions(extensions);
	}

	public AuthorityInformationAccess getAuthorityInfoAccessSyntax() {
		return AuthorityInformationAccess.fromExtensions(extensions);
	}
}
