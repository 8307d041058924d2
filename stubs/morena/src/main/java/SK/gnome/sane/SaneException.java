/* Stand-in for Morena's SaneException (SK.gnome.sane). */
package SK.gnome.sane;

import SK.gnome.morena.MorenaException;

public class SaneException extends MorenaException {

	private static final long serialVersionUID = -1L;

	public SaneException(String message) {
		super(message);
	}
}
