/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11;

/** A wrong PIN, with the tries that the card has left. */
public class LoginException extends SmartCardException {

	private static final long serialVersionUID = -1L;

	private final int triesLeft;

	public LoginException(String message, int triesLeft) {
		super(message);
		this.triesLeft = triesLeft;
	}

	/** Only one try is left. */
	public boolean isFinalTry() {
		return triesLeft == 1;
	}

	public boolean isPinLocked() {
		return triesLeft <= 0;
	}
}
