/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.common;


public class ESYAException extends Exception {

	private static final long serialVersionUID = -1L;

	public ESYAException(String message) {
		super(message);
	}

	public ESYAException(String message, Throwable cause) {
		super(message, cause);
	}
}
