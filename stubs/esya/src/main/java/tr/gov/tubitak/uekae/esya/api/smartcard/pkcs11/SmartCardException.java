/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11;

import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

public class SmartCardException extends ESYAException {

	private static final long serialVersionUID = -1L;

	public SmartCardException(String message) {
		super(message);
	}

	public SmartCardException(String message, Throwable cause) {
		super(message, cause);
	}
}
