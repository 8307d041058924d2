/* Stand-in for Morena's SaneOptionDescriptor (SK.gnome.sane): an option's name and its constraint. */
package SK.gnome.sane;

public class SaneOptionDescriptor {

	public final String name;
	public final Object constraint;

	SaneOptionDescriptor(String name, Object constraint) {
		this.name = name;
		this.constraint = constraint;
	}
}
