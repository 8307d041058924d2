/*
 * Checked exception type with only the implicit no-argument constructor.
 */
package tr.com.ixvivio.edbys.common_model.exception;

public class EdbysClientException extends Exception {

	private static final long serialVersionUID = -1L;

}
