/*
 * Implements the IBarkodYazici contract of init followed by print, the same contract that
 * KarekodYazici fulfils.
 */
package tr.com.ixvivio.edbys.printer.yazici;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

public class BarkodYazici implements IBarkodYazici{

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		throw new UnsupportedOperationException("not implemented yet");
	}

	@Override
	public void init(BufferedImage bufferedImage, String belgeSayi, String tarih, Boolean ciftliBarkod) {
		throw new UnsupportedOperationException("not implemented yet");
	}

}
