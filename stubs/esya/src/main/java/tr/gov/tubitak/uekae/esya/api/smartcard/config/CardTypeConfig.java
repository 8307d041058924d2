/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.smartcard.config;

/** One card-type element of smartcard-config.xml, by its name. */
public class CardTypeConfig {

	private final String name;

	public CardTypeConfig(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
