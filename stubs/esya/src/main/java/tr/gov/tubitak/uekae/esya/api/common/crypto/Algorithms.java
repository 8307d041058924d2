/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.common.crypto;

/** Algorithm names, as the JCA names them. */
public final class Algorithms {

	public static final String SIGNATURE_ECDSA_SHA256 = "SHA256withECDSA";
	public static final String SIGNATURE_ECDSA_SHA384 = "SHA384withECDSA";
	public static final String SIGNATURE_ECDSA_SHA512 = "SHA512withECDSA";

	private Algorithms() {
	}
}
