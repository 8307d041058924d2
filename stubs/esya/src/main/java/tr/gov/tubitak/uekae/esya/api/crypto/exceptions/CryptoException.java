/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.crypto.exceptions;

import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

public class CryptoException extends ESYAException {

	private static final long serialVersionUID = -1L;

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
