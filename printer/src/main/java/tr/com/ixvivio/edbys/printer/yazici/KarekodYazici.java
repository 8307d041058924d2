/*
 * Prints a code image on one page with the document number, date and time beneath it. init stores
 * these values and must run before print, which reads them. In single mode, one code and its three
 * text lines are centred. In double mode, the code is drawn twice side by side, and each text line
 * is repeated under both columns. All sizes scale from the printable height.
 */
package tr.com.ixvivio.edbys.printer.yazici;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

/**
 * Karekodu yazdırır, altına belgeSayi, tarih ve saat bilgisini yazar.
 */
public class KarekodYazici implements IBarkodYazici{
	
	private static final double KAREKOD_KENAR_ORAN = 0.75;
	private static final double FONT_SIZE_ORAN = 0.15;
	private static final double TEXT_BOSLUK_ORAN = 0.15;
	private static final String FONT = "Calibri";

	private BufferedImage bufferedImage;
	private String belgeSayi;
	private String tarih;
	private String time;
	private Boolean ciftliBarkod;

	public KarekodYazici(){}

	@Override
	public void init(BufferedImage bufferedImage, String belgeSayi, String tarih, Boolean ciftliBarkod) {
		this.bufferedImage = bufferedImage;
		this.belgeSayi = belgeSayi;
		this.tarih = tarih;
		// The date is split at its first space only when double mode is on and the date has a
		// space; "X Y Z" gives date "X" and time "Y Z". Otherwise the time is empty and its line
		// prints blank. A null date fails here.
		if ( tarih.contains(" ") && ciftliBarkod != null && ciftliBarkod) {
			time = tarih.substring(tarih.indexOf(" ")+1);
			this.tarih = tarih.substring(0, tarih.indexOf(" "));
		}
		else {
			time = "";
		}
		this.ciftliBarkod = ciftliBarkod;
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageNo) throws PrinterException {
		// Indexes below 1 render the label and later ones return NO_SUCH_PAGE, so the job ends
		// after one page.
		int curPageNo = NO_SUCH_PAGE;
		if (pageNo < 1) {
			Graphics2D g2d = (Graphics2D) graphics;
			double imageableWidth = 0.0;
			double imageableHeight = 0.0;
			int marginx = 0;
			if(ciftliBarkod != null && ciftliBarkod){
				// Double mode trims 18 points of width and 10 of height. A 218 by 110 area gives
				// width 200, height 100, a code edge of 75 and marginx 25, so the codes land at x
				// 10 and x 135.
				imageableWidth = pageFormat.getImageableWidth() - 18;
				imageableHeight = pageFormat.getImageableHeight() - 10;
				int karekodKenar = karekodKenarHesapla(imageableHeight);
				// İki kare kod yan yana sığacak şekilde yatay boşluk hesaplanır.
				marginx = marginxHesapla(imageableWidth, karekodKenar * 2);
				g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
				// A width of -1 makes getScaledInstance keep the aspect ratio, so only the height
				// is fixed to the code edge.
				int width = -1;
				int height = karekodKenar;
				// create a scaled instance of the image
				Image img = bufferedImage.getScaledInstance(width, height, Image.SCALE_REPLICATE);
				// Sol kare kod yazdırılır
				g2d.drawImage(img, marginx - 15, 0, null);
				// Sağ kare kod yazdırılır
				g2d.drawImage(img, (int)imageableWidth - karekodKenar + 10, 0, null);
				// Type size is 15% of the trimmed height, which is 15 points in the example.
				int fontSize = (int) Math.round(imageableHeight * FONT_SIZE_ORAN);

				g2d.setColor(Color.BLACK);
				g2d.setFont(new Font(FONT, Font.BOLD, fontSize));
				FontMetrics fontMetrics = g2d.getFontMetrics();
				int textWidth = fontMetrics.stringWidth(belgeSayi);
				// Left-column text starts at x 0. The right column starts at (width + 13) / 2 +
				// marginx, which is 106 + 25 = 131 in the example.
				int xPosition = 0;
				int yPosition = 0;
				//sol kolon için yazdırılan belge sayi
				yPosition = textMarginyHesapla(img.getHeight(null), 1);
				g2d.drawString(belgeSayi, xPosition, yPosition);
				//sağ kolon için yazdırılan belgesayı
				g2d.drawString(belgeSayi, ((int)imageableWidth+13)/2+marginx, yPosition);

				//sol kolon için yazdırılan tarih
				yPosition = textMarginyHesapla(img.getHeight(null), 2);
				g2d.drawString(tarih, xPosition, yPosition);
				//sağ kolon için yazdırılan tarih
				g2d.drawString(tarih, ((int)imageableWidth+13)/2+marginx, yPosition);

				//sol kolon için yazdırılan zaman
				yPosition = textMarginyHesapla(img.getHeight(null), 3);
				g2d.drawString(time, xPosition, yPosition);
				//sağ kolon için yazdırılan zaman
				g2d.drawString(time, ((int)imageableWidth+13)/2+marginx, yPosition);
			}
			else {
				imageableWidth = pageFormat.getImageableWidth();
				imageableHeight = pageFormat.getImageableHeight();
				// The edge is 75% of the height, and marginx centres one code: width 200 and
				// height 100 give edge 75 and x 63, after 62.5 is rounded.
				int karekodKenar = karekodKenarHesapla(imageableHeight);
				// Kare kod yatayda ortalanır.
				marginx = marginxHesapla(imageableWidth, karekodKenar);
				g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
				int width = -1;
				int height = karekodKenar;
				// create a scaled instance of the image
				Image img = bufferedImage.getScaledInstance(width, height, Image.SCALE_REPLICATE);
				g2d.drawImage(img, marginx, 0, null);
				int fontSize = (int) Math.round(imageableHeight * FONT_SIZE_ORAN);
	
				g2d.setColor(Color.BLACK);
				g2d.setFont(new Font(FONT, Font.BOLD, fontSize));
				FontMetrics fontMetrics = g2d.getFontMetrics();
				int textWidth = fontMetrics.stringWidth(belgeSayi);
				int xPosition = 0;
				int yPosition = 0;
				// Belge Sayısı ortalı şekilde yazdırılır
				xPosition = textMarginxHesapla(imageableWidth, textWidth);
				yPosition = textMarginyHesapla(img.getHeight(null), 1);
				g2d.drawString(belgeSayi, xPosition, yPosition);
	
				// Tarih ortalı şekilde yazdırılır
				textWidth = fontMetrics.stringWidth(tarih);
				xPosition = textMarginxHesapla(imageableWidth, textWidth);
				yPosition = textMarginyHesapla(img.getHeight(null), 2);
				g2d.drawString(tarih, xPosition, yPosition);
	
				// Saat ortalı şekilde yazdırılır
				textWidth = fontMetrics.stringWidth(time);
				xPosition = textMarginxHesapla(imageableWidth, textWidth);
				yPosition = textMarginyHesapla(img.getHeight(null), 3);
				g2d.drawString(time, xPosition, yPosition);

			}
			curPageNo = PAGE_EXISTS;
		}
		return curPageNo;
	}
	
	private int karekodKenarHesapla(double imageableHeight) {
		return (int) Math.round(imageableHeight * KAREKOD_KENAR_ORAN);
	}
	
	private int marginxHesapla(double imageableWidth, double karekodKenar) {
		return (int) Math.round((imageableWidth - karekodKenar) / 2);
	}
	
	
	private int textMarginxHesapla(double imageableWidth, int textWidth) {
		return (int) Math.round((imageableWidth - textWidth) / 2);
	}
	
	private int textMarginyHesapla(int imageHeight, int lineNumber) {
		// Text lines start below the scaled image. Line n sits at the image height plus n times
		// 15% of it, truncated, so a 75-point image gives 86, 97 and 108.
		return imageHeight + (int) (imageHeight * TEXT_BOSLUK_ORAN * lineNumber);
	}

	public BufferedImage getBufferedImage() {
		return bufferedImage;
	}

	public void setBufferedImage(BufferedImage bufferedImage) {
		this.bufferedImage = bufferedImage;
	}

	public String getBelgeSayi() {
		return belgeSayi;
	}

	public void setBelgeSayi(String belgeSayi) {
		this.belgeSayi = belgeSayi;
	}

	public String getTarih() {
		return tarih;
	}

	/**
	 * Changing the date here does not repeat the time split done in init.
	 */
	public void setTarih(String tarih) {
		this.tarih = tarih;
	}
}
