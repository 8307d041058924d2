/* Stand-in for Morena's MorenaException (SK.gnome.morena). */
package SK.gnome.morena;

public class MorenaException extends Exception {

	private static final long serialVersionUID = -1L;

	public MorenaException(String message) {
		super(message);
	}
}
