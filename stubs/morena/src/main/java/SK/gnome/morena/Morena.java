/*
 * Stand-in for Morena's Morena class (SK.gnome.morena); the folder-backed scanners hold no native
 * resources, so close() has nothing to release.
 */
package SK.gnome.morena;

public class Morena {

	private Morena() {
	}

	public static void close() throws MorenaException {
	}
}
