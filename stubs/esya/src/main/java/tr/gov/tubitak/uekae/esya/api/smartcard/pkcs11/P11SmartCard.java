/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11;

/** A PKCS#11 session with a card of the stand-in (see BaseSmartCard); every card type opens alike. */
public class P11SmartCard extends BaseSmartCard {

	public P11SmartCard(CardType cardType) {
	}
}
