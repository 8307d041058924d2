/*
 * A Printable that first receives its image, number, date and double flag through init.
 */
package tr.com.ixvivio.edbys.printer.yazici;

import java.awt.image.BufferedImage;
import java.awt.print.Printable;

public interface IBarkodYazici extends Printable {
	public void init(BufferedImage bufferedImage, String belgeSayi, String tarih, Boolean ciftliBarkod);
}
