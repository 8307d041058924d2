/*
 * Prints a one-page address label. The constructor splits one "%%"-separated string into an
 * optional parent institution, a recipient and an address. print draws these pieces in that order.
 * It hands each piece to yazdir, which asks satirOlustur for the next line that fits the printable
 * width, centres it, and returns the next free line number so the following piece continues below.
 * Names are bold and the address is plain, at one size derived from the page height.
 */
package tr.com.ixvivio.edbys.printer.yazici;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdresYazici implements Printable {
	private static final double MARGIN_X = 0.15;
	private static final double MARGIN_Y = 0.15;
	private static final double FONT_SIZE_ORAN = 0.11;
	private static final String FONT = "Times New Roman";
	private static final String AYRAC = "%%";
	
	private String adres;
	private String gonderilecekYer;
	private String gonderilecekYerAnaKurum;
	
	/**
	 * "A%%B%%C" gives parent A, recipient B and address C. Any other field count takes field 0 as
	 * the recipient and field 1 as the address. Input without a separator, or null input,
	 * therefore fails and is rethrown as PrinterException.
	 */
	public AdresYazici(String yazdirilacakText) throws PrinterException{
		try{
			String[] param = yazdirilacakText.split(AYRAC);
			gonderilecekYer = param[0];
			if(param.length == 3){
				gonderilecekYerAnaKurum = param[0];
				gonderilecekYer = param[1];
				adres = param[2];
			}
			else {
				adres = param[1];
			}
		}
		catch (Exception ex){
			throw new PrinterException("Format uygun değil. Adres bilgisi ayrıştırılamadı.");
		}
	}

	@Override
	public int print(Graphics g, PageFormat pf, int pageNo) throws PrinterException {
		int curPageNo = NO_SUCH_PAGE;
		// Indexes below 1 draw the label and later ones report NO_SUCH_PAGE, so the job has a
		// single page.
		if (pageNo < 1) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.translate(pf.getImageableX(), pf.getImageableY());
			double imageableWidth = pf.getImageableWidth();
			double imageableHeight = pf.getImageableHeight();
			
			// Type size is 11% of the printable height, so a height of 200 points gives 22.
			int fontSize = (int) Math.round(imageableHeight * FONT_SIZE_ORAN);

			g2d.setColor(Color.BLACK);
			g2d.setFont(new Font(FONT, Font.BOLD, fontSize));
			// Lines count from 1, and each yazdir call returns the number after its last line, so
			// the recipient continues below the parent and the address below both.
			int satirNo = 0;
			if(gonderilecekYerAnaKurum != null && !gonderilecekYerAnaKurum.equals("")) {
				satirNo = yazdir(g2d, gonderilecekYerAnaKurum, imageableWidth, imageableHeight, 1);
				satirNo = yazdir(g2d, gonderilecekYer, imageableWidth, imageableHeight, satirNo);
			}
			else {
				satirNo = yazdir(g2d, gonderilecekYer, imageableWidth, imageableHeight, 1);
			}
			g2d.setFont(new Font(FONT, Font.PLAIN, fontSize));
			satirNo = yazdir(g2d, adres, imageableWidth, imageableHeight, satirNo);
			
			curPageNo = PAGE_EXISTS;
		}
		return curPageNo;
	}
	
	/**
	 * Splits the text on single spaces and draws centred lines until the word list is empty. Any
	 * runtime failure, such as a null text, is rethrown as PrinterException.
	 */
	private int yazdir(Graphics2D g2d, String metin, double imageableWidth,
			double imageableHeight, int satirNo) throws PrinterException {
		try {
			List<String> kelimeListesi = new ArrayList<>(Arrays.asList(metin.split(" ")));
			while(!kelimeListesi.isEmpty()){
				String satir = satirOlustur(g2d, imageableWidth, kelimeListesi);
				FontMetrics fontMetrics = g2d.getFontMetrics();
				int textWidth = fontMetrics.stringWidth(satir);
				
				int xPosition = xPositionHesapla(imageableWidth, textWidth);
				int yPosition = yPositionHesapla(imageableHeight, satirNo);
				
				g2d.drawString(satir, xPosition, yPosition);
				satirNo++;
			}
			
			return satirNo;
		} catch (Exception ex) {
			throw new PrinterException(ex.getMessage());
		}
	}

	/**
	 * Consumes words from the front of the caller's list, so the list shrinks with each call. The
	 * loop walks a copy because the list itself is changed inside it.
	 */
	private String satirOlustur(Graphics2D g2d, double imageableWidth, List<String> kelimeListesi) {
		String satir = "";
		if (!kelimeListesi.isEmpty()) {
			for (String kelime : new ArrayList<>(kelimeListesi)) {
				if(satir.equals("") && !satiraSigiyorMu(g2d, satir + kelime, imageableWidth)){
					// Tek başına satıra sığmayan kelime ortadan bölünür, kalan kısım listede kelimenin yerine konur
					int ortaIndex = Math.max(1, kelime.length() / 2);
					// Taking at least one character means the first word gets shorter each time it
					// is split, so long words break across lines. A 9-character word gives 4
					// characters now and leaves 5 at the front.
					satir = kelime.substring(0, ortaIndex);
					String eklenecek = kelime.substring(ortaIndex,kelime.length());
					kelimeListesi.set(0, eklenecek);
					return satir;
				}
				else if(satiraSigiyorMu(g2d, satir + kelime, imageableWidth)) {
					kelimeListesi.remove(0);
					if(satir.equals("")){
						satir = kelime;
					}
					else {
						satir += " " + kelime;
					}
				}
				else {
					return satir;
				}
			}
		}
	
		return satir;
	}

	private boolean satiraSigiyorMu(Graphics2D g2d, String str, double imageableWidth) {
		int yazdirilabilirWidth = (int) Math.round(imageableWidth);
		FontMetrics fontMetrics = g2d.getFontMetrics();
		int textWidth = fontMetrics.stringWidth(str);
		return yazdirilabilirWidth > textWidth;
	}
	
	private int xPositionHesapla(double imageableWidth, int textWidth) {
		return (int) Math.round((imageableWidth - textWidth) / 2);
	}
	
	private int yPositionHesapla(double imageableHeight, int kacinciSatir) {
		return (int) (imageableHeight * MARGIN_Y * kacinciSatir);
	}

}
