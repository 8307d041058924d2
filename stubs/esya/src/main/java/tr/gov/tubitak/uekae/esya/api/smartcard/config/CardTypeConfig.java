/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.smartcard.config;

/** One card-type element of smartcard-config.xml: the card type's name and its PKCS#11 library. */
public class CardTypeConfig {

	private final String name;
	private final String lib;

	public CardTypeConfig(String name, String lib) {
		this.name = name;
		this.lib = lib;
	}

	public String getName() {
		return name;
	}

	public String getLib() {
		return lib;
	}
}
