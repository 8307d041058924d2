/*
 * Sends labels, address slips or a PDF to a printer through java.awt.print. Each request
 * constructor fills only the fields its mode reads, so it must be followed by the matching call:
 * barkodlariYazdir, adresleriYazdir or pdfYazdir. The two label modes find the named printer with
 * yaziciBul, size a page in points and submit one print job per item on the instance's single
 * PrinterJob. The PDF mode instead lets the user choose the printer in a dialog.
 */
package tr.com.ixvivio.edbys.printer.entegrasyon;

import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Arrays;
import java.util.List;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PrintQuality;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPrintable;
import org.apache.pdfbox.printing.Scaling;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.common_model.yazici.AdresYazdirWebSocketRequest;
import tr.com.ixvivio.edbys.common_model.yazici.BarkodParametre;
import tr.com.ixvivio.edbys.common_model.yazici.BarkodTipi;
import tr.com.ixvivio.edbys.common_model.yazici.BarkodYazdirWebSocketRequest;
import tr.com.ixvivio.edbys.common_model.yazici.TopluCiktiWebSocketRequest;
import tr.com.ixvivio.edbys.printer.barkod.IBarkodOlusturucu;
import tr.com.ixvivio.edbys.printer.exception.YaziciException;
import tr.com.ixvivio.edbys.printer.yazici.AdresYazici;
import tr.com.ixvivio.edbys.printer.yazici.IBarkodYazici;

/**
 * Yazici islemlerini tek bir noktadan sunan cephe (facade) sinifi. Asagida bulunan servisler
 * disaridan kullanilan servislerdir.
 * 
 */
public class YaziciEntegrasyon {

    private static final Logger LOGGER = LoggerFactory.getLogger(YaziciEntegrasyon.class);
    /**
     * Points per centimetre (72 points per inch divided by 2.54 cm per inch), the unit Paper
     * expects; a 5 cm width becomes 5 × 28.346 = 141.73 points.
     */
    private static final double CM_CONVERT = 28.346;

    private List<String> adresList;
    private List<BarkodParametre> barkodParametreList;
    private BarkodTipi barkodTipi;
    private String yazici;
    private double barkodWidth;
    private double barkodHeight;
    private int kopyaSayisi;
    private byte[] pdfContent;
    private String printJobName;

    /**
     * One job per instance, reused by every loop iteration, which overwrites its printable and
     * page format each time.
     */
    private PrinterJob printerJob;

    private Boolean ciftliBarkod;

    // no-args constructor for general instance, just for
    // YaziciEntegrasyon.getYaziciListesi(),
    // YaziciEntegrasyon.sistemdekiYazicilariLogla()
    public YaziciEntegrasyon() {
        this.printerJob = PrinterJob.getPrinterJob();
    }

    // Label printing needs these parameters
    public YaziciEntegrasyon(BarkodYazdirWebSocketRequest barkodYazdirWebSocketRequest) {
        this.barkodParametreList = barkodYazdirWebSocketRequest.getBarkodParametreList();
        this.barkodTipi = barkodYazdirWebSocketRequest.getBarkodTipi();
        this.yazici = barkodYazdirWebSocketRequest.getYazici();
        this.kopyaSayisi = barkodYazdirWebSocketRequest.getKopyaSayisi();

        this.barkodWidth = barkodYazdirWebSocketRequest.getBarkodWidth() * CM_CONVERT;
        this.barkodHeight = barkodYazdirWebSocketRequest.getBarkodHeight() * CM_CONVERT;

        this.printerJob = PrinterJob.getPrinterJob();

        this.ciftliBarkod = barkodYazdirWebSocketRequest.getCiftliBarkod();
    }

    // Label printing needs these parameters
    public YaziciEntegrasyon(AdresYazdirWebSocketRequest adresYazdirWebSocketRequest) {
        this.adresList = adresYazdirWebSocketRequest.getAdresList();
        this.yazici = adresYazdirWebSocketRequest.getYazici();

        this.barkodWidth = adresYazdirWebSocketRequest.getBarkodWidth() * CM_CONVERT;
        this.barkodHeight = adresYazdirWebSocketRequest.getBarkodHeight() * CM_CONVERT;
        this.printerJob = PrinterJob.getPrinterJob();
    }

    // Toplu cikti yazici modulu
    public YaziciEntegrasyon(TopluCiktiWebSocketRequest topluCiktiWebSocketRequest) {
        this.pdfContent = topluCiktiWebSocketRequest.getPdfContent();
        this.printJobName = topluCiktiWebSocketRequest.getPrintJobName();

        this.printerJob = PrinterJob.getPrinterJob();
        this.printerJob.setJobName(this.printJobName);
    }

    /**
     * {@link BarkodParametre} icindeki barkodlari, belirtilen sayida, belirtilen
     * barkod yazicisindan yazdirmak icin.
     * 
     * @throws YaziciException
     *             yazici bulunamazsa veya yazdirma sirasinda hata olusursa
     */
    public void barkodlariYazdir() throws YaziciException {
        try {
            PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
            // The set is reused for every label, so each label prints kopyaSayisi times; Copies
            // rejects values below 1 with an unchecked IllegalArgumentException.
            printRequestAttributeSet.add(new Copies(kopyaSayisi));
            printRequestAttributeSet.add(PrintQuality.HIGH);

            // Resolving the printer before the loop means a missing printer fails with
            // YaziciException before any label is printed.
            PrintService printService = yaziciBul(yazici);
            printerJob.setPrintService(printService);

            // Each BarkodParametre becomes its own print job, so if one fails the earlier labels
            // are already printed; an empty list prints nothing and raises no error.
            for (BarkodParametre barkodParametre : barkodParametreList) {
                // BarkodFactory only has writers for QRCODE and BARCODE, so another type such as
                // CODE39 gets an image creator here but an IllegalArgumentException from
                // createBarkodYazici below, outside the PrinterException catch.
                IBarkodOlusturucu barkodOlusturucu = BarkodFactory.createBarkodOlusturucu(barkodTipi);
                // The QR text wins when non-empty; with kareKod null or "" the image encodes
                // belgeBarkodNo instead.
                String codeText = StringUtils.isNotEmpty(barkodParametre.getKareKod()) ? barkodParametre.getKareKod()
                        : barkodParametre.getBelgeBarkodNo();

                BufferedImage bufferedImage = barkodOlusturucu.barkodOlustur(codeText);
                IBarkodYazici barkodYazici = BarkodFactory.createBarkodYazici(barkodTipi);
                barkodYazici.init(bufferedImage, barkodParametre.getBelgeBarkodNo(),
                        barkodParametre.getFormatliTarih(), ciftliBarkod);

                PageFormat pageFormat = printerJob.defaultPage();
                Paper paper = pageFormat.getPaper();
                // Ciftli barkodda sayfa boyutuna ek pay birakilir
                if (ciftliBarkod != null && ciftliBarkod) {
                    // The double-label layout adds 18 points of width and 10 of height: a 5 × 3 cm
                    // label (141.73 × 85.04 points) gets a 159.73 × 95.04 point page.
                    paper.setSize(barkodWidth + 18, barkodHeight + 10);
                    paper.setImageableArea(0, 0, barkodWidth + 18, barkodHeight + 10);
                } else {
                    paper.setSize(barkodWidth, barkodHeight);
                    paper.setImageableArea(0, 0, barkodWidth, barkodHeight);
                }

                pageFormat.setOrientation(PageFormat.PORTRAIT);
                pageFormat.setPaper(paper);

                printerJob.setPrintable(barkodYazici, pageFormat);
                printerJob.print(printRequestAttributeSet);
            }
        } catch (PrinterException ex) {
            // Only PrinterException is translated; the cause is logged here but not attached, so
            // callers see just the error code.
            LOGGER.error("Barkodlar yazdırılırken hata oluştu.", ex);
            throw new YaziciException("err.barkodlariYazdir.yazdirmaHata");
        }
    }

    /**
     * Prints each address with AdresYazici as its own job on a page of the label size; no Copies
     * attribute is added here, and an empty list prints nothing.
     */
    public void adresleriYazdir() throws YaziciException {
        try {
            PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
            printRequestAttributeSet.add(PrintQuality.HIGH);

            PrintService printService = yaziciBul(yazici);
            printerJob.setPrintService(printService);

            for (String adres : adresList) {
                PageFormat pageFormat = printerJob.defaultPage();
                Paper paper = pageFormat.getPaper();

                paper.setSize(barkodWidth, barkodHeight);
                paper.setImageableArea(0, 0, barkodWidth, barkodHeight);

                pageFormat.setOrientation(PageFormat.PORTRAIT);
                pageFormat.setPaper(paper);

                AdresYazici adresYazici = new AdresYazici(adres);

                printerJob.setPrintable(adresYazici, pageFormat);
                printerJob.print(printRequestAttributeSet);
            }
        } catch (PrinterException ex) {
            LOGGER.error("Adresler yazdırılırken hata oluştu.", ex);
            throw new YaziciException("err.adresleriYazdir.yazdirmaHata");
        }
    }

    /**
     * Puts every PDF page into one Book sharing a single page format and asks the user for printer
     * and settings; returns true after print returns and false when the dialog is cancelled.
     */
    public boolean pdfYazdir() throws YaziciException {
        PDDocument document = null;
        try {
            PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
            document = PDDocument.load(pdfContent);

            Book book = new Book();

            PageFormat pageFormat = printerJob.defaultPage();
            // A fresh Paper has the Java default US Letter size; its imageable area is widened to
            // the full sheet to drop the default one-inch margins.
            Paper paper = new Paper();
            paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
            pageFormat.setPaper(paper);

            // SHRINK_TO_FIT scales pages larger than the imageable area down to fit it.
            book.append(new PDFPrintable(document, Scaling.SHRINK_TO_FIT), pageFormat, document.getNumberOfPages());
            printerJob.setPageable(book);

            // Show a print dialog to the user
            if (printerJob.printDialog(attrs)) {
                printerJob.print();
                return true;
            } else {
                pdfContent = null;
                return false; // Kullanici yazdirmayi iptal ettiginde false doner
            }
        } catch (Exception ex) {
            // Catches every exception, runtime ones included; the message string also becomes the
            // exception code through YaziciException's (message, Exception) constructor.
            LOGGER.error("err.pdfYazdir.hata", ex);
            throw new YaziciException("err.pdfYazdir.hata", ex);
        } finally {
            // The document is closed whether printing succeeded, was cancelled or failed; an error
            // while closing is swallowed so it cannot replace the result or the original
            // exception.
            try {
                if (document != null) {
                    document.close();
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Matches by exact, case-sensitive name and returns the first hit; a null or unknown name
     * yields "err.yaziciBul.belirtilenYaziciYok" while an empty system yields
     * "err.yaziciBul.hicYaziciYok", so callers can tell the two apart.
     */
    private PrintService yaziciBul(String yazici) throws YaziciException {
        PrintService[] printServices = PrinterJob.lookupPrintServices();

        if (printServices == null || printServices.length == 0) {
            throw new YaziciException("err.yaziciBul.hicYaziciYok");
        }

        for (PrintService printService : printServices) {
            if (printService.getName().equals(yazici)) {
                return printService;
            }
        }
        throw new YaziciException("err.yaziciBul.belirtilenYaziciYok");
    }

    public List<PrintService> getYaziciListesi() throws YaziciException {
        // The returned list is a fixed-size view over the lookup array, so add or remove on it
        // throws UnsupportedOperationException.
        List<PrintService> printServiceList = Arrays.asList(PrinterJob.lookupPrintServices());

        if (printServiceList == null || printServiceList.size() == 0) {
            throw new YaziciException("err.yaziciBul.hicYaziciYok");
        } else {
            return printServiceList;
        }
    }

    // Hata ayiklama icin sistemdeki yazicilari loglar
    public void sistemdekiYazicilariLogla() {
        PrintService[] printServices = PrinterJob.lookupPrintServices();

        LOGGER.info("Sistemdeki Yazıcılar");
        LOGGER.info("------------------------");

        for (PrintService printService : printServices) {
            LOGGER.info("Yazıcı: " + printService.getName());
        }
    }
}
