/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.cmssignature.attribute;

/** The names of the signing parameters. The stand-in validates no certificate, whatever they say. */
public final class EParameters {

	public static final String P_VALIDATE_CERTIFICATE_BEFORE_SIGNING = "P_VALIDATE_CERTIFICATE_BEFORE_SIGNING";

	private EParameters() {
	}
}
