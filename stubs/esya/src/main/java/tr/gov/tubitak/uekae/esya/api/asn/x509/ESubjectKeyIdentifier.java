/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.asn.x509;

import org.bouncycastle.asn1.DEROctetString;

public class ESubjectKeyIdentifier {

	private final DEROctetString object;

	ESubjectKeyIdentifier(DEROctetString object) {
		this.object = object;
	}

	/** The key identifier; its string form is its hex. */
	public DEROctetString getObject() {
		return object;
	}
}
