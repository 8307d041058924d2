/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.asn.x509;

/** The to-be-signed part of a certificate. */
public class ETBSCertificate {

	private final EExtensions extensions;

	ETBSCertificate(EExtensions extensions) {
		this.extensions = extensions;
	}

	public EExtensions getExtensions() {
		return extensions;
	}
}
