/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11;

import java.io.File;
import java.util.Arrays;

import tr.gov.tubitak.uekae.esya.api.common.util.bag.Pair;

/**
 * The card terminals. The stand-in has no card reader: each PKCS#12 file (.p12, .pfx) in the folder
 * that the system property "esya.smartcard.dir" names is a card, in a terminal named after the file.
 */
public final class SmartOp {

	public static final String CARD_DIR = "esya.smartcard.dir";

	private SmartOp() {
	}

	static File[] cards() {
		String dir = System.getProperty(CARD_DIR);
		File[] cards = dir == null ? null
				: new File(dir).listFiles((d, name) -> name.endsWith(".p12") || name.endsWith(".pfx"));
		if (cards == null) {
			return new File[0];
		}
		Arrays.sort(cards);
		return cards;
	}

	public static String[] getCardTerminals() throws SmartCardException {
		File[] cards = cards();
		String[] terminals = new String[cards.length];
		for (int i = 0; i < cards.length; i++) {
			terminals[i] = cards[i].getName().substring(0, cards[i].getName().lastIndexOf('.'));
		}
		return terminals;
	}

	/** The terminal's slot (1 for the first) and the card's type. */
	public static Pair<Long, CardType> getSlotAndCardType(String terminal) throws SmartCardException {
		long slot = Arrays.asList(getCardTerminals()).indexOf(terminal) + 1L;
		if (slot == 0) {
			throw new SmartCardException("Terminal bulunamadi: " + terminal);
		}
		return new Pair<>(slot, CardType.configured());
	}
}
