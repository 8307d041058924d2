/*
 * Colour modes a scan can be requested in.
 */
package tr.com.ixvivio.edbys.common_model.scanner;

public enum ColorType {
	COLOR, GRAY, B_W
}
