/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11;

import java.util.ArrayList;
import java.util.List;

import tr.gov.tubitak.uekae.esya.api.smartcard.config.CardTypeConfig;

/** A card type; applyCardTypeConfig makes those of smartcard-config.xml known. */
public class CardType {

	private static final List<CardType> TYPES = new ArrayList<>();

	private final String name;

	private CardType(String name) {
		this.name = name;
	}

	public static synchronized void applyCardTypeConfig(List<CardTypeConfig> configs) {
		TYPES.clear();
		for (CardTypeConfig config : configs) {
			TYPES.add(new CardType(config.getName()));
		}
	}

	/** The first configured card type, which the stand-in's cards are taken to be; null if none. */
	static synchronized CardType configured() {
		return TYPES.isEmpty() ? null : TYPES.get(0);
	}

	@Override
	public String toString() {
		return name;
	}
}
