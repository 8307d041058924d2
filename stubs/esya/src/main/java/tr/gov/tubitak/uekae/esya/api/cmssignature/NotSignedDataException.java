/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.cmssignature;

import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

public class NotSignedDataException extends ESYAException {

	private static final long serialVersionUID = -1L;

	public NotSignedDataException(String message) {
		super(message);
	}

	public NotSignedDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
