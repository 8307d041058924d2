/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.smartcard.apdu;

import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.BaseSmartCard;

/** An APDU session with a card of the stand-in (see BaseSmartCard); every card of it speaks APDU. */
public class APDUSmartCard extends BaseSmartCard {

	public static boolean isSupported(String terminal) {
		// The terminal is ignored and every terminal is accepted, whereas ESYA accepts only
		// supported cards.
		return true;
	}
}
