/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.crypto.alg;

/** An algorithm known by its JCA name. */
public class SignatureAlg {

	private final String name;

	private SignatureAlg(String name) {
		this.name = name;
	}

	/** The algorithm of that name, or null when no name is given. */
	public static SignatureAlg fromName(String name) {
		return name == null ? null : new SignatureAlg(name);
	}

	public String getName() {
		return name;
	}
}
