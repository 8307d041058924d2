/* Stand-in for Morena's TwainException (SK.gnome.twain). */
package SK.gnome.twain;

import SK.gnome.morena.MorenaException;

public class TwainException extends MorenaException {

	private static final long serialVersionUID = -1L;

	public TwainException(String message) {
		super(message);
	}
}
