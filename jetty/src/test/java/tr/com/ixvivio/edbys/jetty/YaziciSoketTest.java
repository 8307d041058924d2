/*
 * Sends barcode, address and bulk-print requests over the /yazici socket to a CUPS queue whose PDF
 * backend writes each job as a file. Each test takes a snapshot of the output folder, sends one
 * request, reads one reply, then waits for the new PDFs and inspects them with PDFBox and ZXing.
 * One server and one client are shared by all tests: they are started in baslat and closed in
 * durdur. Because of that, requests and replies alternate on a single connection and the tests
 * must not run in parallel. The queue name and output folder can be overridden through the
 * test.yazici and test.cikti system properties.
 */
package tr.com.ixvivio.edbys.jetty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import tr.com.ixvivio.edbys.common_model.request.CommandType;
import tr.com.ixvivio.edbys.common_model.request.RequestModel;
import tr.com.ixvivio.edbys.common_model.yazici.AdresYazdirWebSocketRequest;
import tr.com.ixvivio.edbys.common_model.yazici.BarkodParametre;
import tr.com.ixvivio.edbys.common_model.yazici.BarkodTipi;
import tr.com.ixvivio.edbys.common_model.yazici.BarkodYazdirWebSocketRequest;
import tr.com.ixvivio.edbys.common_model.yazici.TopluCiktiWebSocketRequest;

/**
 * /yazici isleri, CUPS'taki cups-pdf kuyrugu uzerinden: kuyrugun yazdigi PDF'ler okunur.
 * Kuyruk ve cikti klasoru README'de anlatildigi gibi kurulur (.ci/run da boyle kurar).
 */
class YaziciSoketTest {

	private static final String YAZICI = System.getProperty("test.yazici", "EtiketYazici");
	private static final File CIKTI = new File(System.getProperty("test.cikti", "/var/spool/cups-pdf/out"));

	private static TestSunucusu sunucu;
	private static TestSunucusu.Istemci istemci;

	@BeforeAll
	static void baslat() throws Exception {
		sunucu = new TestSunucusu();
		istemci = sunucu.baglan("/yazici");
		// Right after connecting, the server sends ISTEMCI_BAGLANDI carrying the printer names. It
		// is read here so that each later reply read by a test belongs to that test's request.
		RequestModel baglandi = istemci.mesaj();
		assertEquals(CommandType.ISTEMCI_BAGLANDI, baglandi.getCommandType());
		assertTrue(((List<?>) baglandi.getValue()).contains(YAZICI), "Yazici listesi: " + baglandi.getValue());
	}

	@AfterAll
	static void durdur() throws Exception {
		sunucu.close();
	}

	@Test
	void karekodEtiketleriYaziciyaCikar() throws Exception {
		Set<File> once = ciktilar();
		// With ciftli false, two codes print as two separate jobs, each one PDF. The first label
		// must decode to the URL and the second to the document number.
		RequestModel cevap = gonder(CommandType.BARKOD_YAZDIR, barkodIstegi(YAZICI, false, "https://edbys.local/belge/1", "E-2026-42"));
		assertEquals(CommandType.BARKOD_YAZDIR, cevap.getCommandType());
		List<PDDocument> etiketler = yeniCiktilar(once, 2);
		assertEquals(List.of("https://edbys.local/belge/1"), karekodlar(etiketler.get(0)));
		assertEquals(List.of("E-2026-42"), karekodlar(etiketler.get(1)));

		once = ciktilar();
		// With ciftli true, one code prints as one job whose page carries the same QR code twice.
		cevap = gonder(CommandType.BARKOD_YAZDIR, barkodIstegi(YAZICI, true, "E-2026-43"));
		assertEquals(CommandType.BARKOD_YAZDIR, cevap.getCommandType());
		assertEquals(List.of("E-2026-43", "E-2026-43"), karekodlar(yeniCiktilar(once, 1).get(0)));
	}

	@Test
	void barkodHatalari() throws Exception {
		// A missing printer is reported as a BARKOD_YAZDIR_HATA reply with the error key as its
		// value; the connection stays usable for the next request.
		RequestModel cevap = gonder(CommandType.BARKOD_YAZDIR, barkodIstegi("Olmayan Yazici", false, "E-1"));
		assertEquals(CommandType.BARKOD_YAZDIR_HATA, cevap.getCommandType());
		assertEquals("err.yaziciBul.belirtilenYaziciYok", cevap.getValue());

		// ZXing refuses empty QR content, so KarekodOlusturucu's error key comes back.
		cevap = gonder(CommandType.BARKOD_YAZDIR, barkodIstegi(YAZICI, false, ""));
		assertEquals(CommandType.BARKOD_YAZDIR_HATA, cevap.getCommandType());
		assertEquals("err.karekodOlustur.olusturmaHata", cevap.getValue());
	}

	@Test
	void adresEtiketleriYaziciyaCikar() throws Exception {
		Set<File> once = ciktilar();
		// %% separates the parts of one address. The first label's extracted text must equal the
		// address with %% turned into whitespace, so wrapped lines lose no word.
		RequestModel cevap = gonder(CommandType.ADRES_YAZDIR, adresIstegi("Ornek Mudurlugu%%Ataturk Bulvari No 1 Cankaya Ankara",
				"Ornek Bakanligi%%Bilgi Islem Dairesi%%Eskisehir Yolu 9 Km Ankara"));
		assertEquals(CommandType.ADRES_YAZDIR, cevap.getCommandType());
		List<PDDocument> etiketler = yeniCiktilar(once, 2);
		for (PDDocument etiket : etiketler) {
			assertEquals(1, etiket.getNumberOfPages());
			// Rendered at 150 dpi, more than 1% of the pixels must be dark, which rules out a
			// blank page.
			assertTrue(murekkep(new PDFRenderer(etiket).renderImageWithDPI(0, 150)) > 0.01, "Etiket bos cikti");
		}
		// Bir satira sigmayan adres alt satirlara kayar, hicbir sozcugu dusmez.
		assertEquals("Ornek Mudurlugu Ataturk Bulvari No 1 Cankaya Ankara",
				new PDFTextStripper().getText(etiketler.get(0)).replaceAll("\\s+", " ").trim());

		// An address without the %% separator is answered with ADRES_YAZDIR_HATA instead of being
		// printed.
		cevap = gonder(CommandType.ADRES_YAZDIR, adresIstegi("Ayraci olmayan adres"));
		assertEquals(CommandType.ADRES_YAZDIR_HATA, cevap.getCommandType());
		assertEquals("err.adresleriYazdir.yazdirmaHata", cevap.getValue());
	}

	@Test
	void topluCiktiYazdirmaPenceresindenGecer() throws Exception {
		Set<File> once = ciktilar();
		// Print must produce one three-page PDF job. Cancel must produce the iptal reply.
		RequestModel cevap = yazdirmaPenceresiyle("Print");
		assertEquals(CommandType.TOPLU_CIKTI_AL, cevap.getCommandType());
		assertEquals("inf.pdfYazdir.basarili", cevap.getValue());
		assertEquals(3, yeniCiktilar(once, 1).get(0).getNumberOfPages());

		cevap = yazdirmaPenceresiyle("Cancel");
		assertEquals(CommandType.TOPLU_CIKTI_AL, cevap.getCommandType());
		assertEquals("inf.pdfYazdir.iptal", cevap.getValue());

		TopluCiktiWebSocketRequest pdfOlmayan = new TopluCiktiWebSocketRequest();
		pdfOlmayan.setPdfContent("notapdf".getBytes());
		pdfOlmayan.setPrintJobName("Toplu Cikti");
		cevap = gonder(CommandType.TOPLU_CIKTI_AL, pdfOlmayan);
		assertEquals(CommandType.TOPLU_CIKTI_AL_HATA, cevap.getCommandType());
		assertEquals("err.pdfYazdir.hata", cevap.getValue());
	}

	private static RequestModel gonder(CommandType komut, Object istek) throws Exception {
		istemci.gonder(new RequestModel(komut, (java.io.Serializable) istek));
		return istemci.mesaj();
	}

	/**
	 * Trace for kodlar {A, B}: the first BarkodParametre gets B as its first argument and A as its
	 * fourth, plus a fixed belge barkod no, and a second one gets B. For {C}, a single parameter
	 * gets C with a null fourth argument. ciftli sets 2 copies and widens 5.0 to 8.0. With no
	 * codes at all, kodlar[-1] throws ArrayIndexOutOfBoundsException.
	 */
	private static BarkodYazdirWebSocketRequest barkodIstegi(String yazici, boolean ciftli, String... kodlar) {
		BarkodYazdirWebSocketRequest istek = new BarkodYazdirWebSocketRequest();
		List<BarkodParametre> parametreler = new ArrayList<>();
		parametreler.add(new BarkodParametre(kodlar[kodlar.length - 1], "10.12.2026 14:30", null,
				kodlar.length > 1 ? kodlar[0] : null));
		if (kodlar.length > 1) {
			parametreler.add(new BarkodParametre(kodlar[1], "10.12.2026 14:31", null));
			parametreler.get(0).setBelgeBarkodNo("E-2026-41");
		}
		istek.setBarkodParametreList(parametreler);
		istek.setYazici(yazici);
		istek.setKopyaSayisi(ciftli ? 2 : 1);
		istek.setBarkodTipi(BarkodTipi.QRCODE);
		istek.setBarkodWidth(ciftli ? 8.0 : 5.0);
		istek.setBarkodHeight(4.0);
		istek.setCiftliBarkod(ciftli);
		return istek;
	}

	private static AdresYazdirWebSocketRequest adresIstegi(String... adresler) {
		AdresYazdirWebSocketRequest istek = new AdresYazdirWebSocketRequest();
		istek.setAdresList(Arrays.asList(adresler));
		istek.setYazici(YAZICI);
		istek.setBarkodWidth(10.0);
		istek.setBarkodHeight(5.0);
		return istek;
	}

	/** TOPLU_CIKTI_AL gonderir, acilan yazdirma penceresinde verilen dugmeye basar. */
	private static RequestModel yazdirmaPenceresiyle(String dugme) throws Exception {
		TopluCiktiWebSocketRequest istek = new TopluCiktiWebSocketRequest();
		istek.setPdfContent(ucSayfalikPdf());
		istek.setPrintJobName("Toplu Cikti");
		istemci.gonder(new RequestModel(CommandType.TOPLU_CIKTI_AL, istek));
		// Every 200 ms for up to 30 s, scans all showing AWT windows for a button whose text
		// matches. A desktop display is therefore needed, and a headless JVM cannot pass.
		long son = System.currentTimeMillis() + 30_000;
		AbstractButton basilacak = null;
		while (basilacak == null && System.currentTimeMillis() < son) {
			Thread.sleep(200);
			for (Window pencere : Window.getWindows()) {
				if (pencere.isShowing()) {
					basilacak = dugmeBul(pencere, dugme);
				}
			}
		}
		assertTrue(basilacak != null, "Yazdirma penceresi acilmadi");
		AbstractButton bulunan = basilacak;
		// The click runs on the Swing event thread, where Swing components must be handled.
		// invokeAndWait returns only after the click is processed, and only then is the reply
		// read.
		SwingUtilities.invokeAndWait(bulunan::doClick);
		return istemci.mesaj();
	}

	/**
	 * Depth-first search through nested containers that returns the first AbstractButton whose
	 * text equals yazi exactly, or null when there is none.
	 */
	private static AbstractButton dugmeBul(java.awt.Container kap, String yazi) {
		for (java.awt.Component bilesen : kap.getComponents()) {
			if (bilesen instanceof AbstractButton && yazi.equals(((AbstractButton) bilesen).getText())) {
				return (AbstractButton) bilesen;
			}
			if (bilesen instanceof java.awt.Container) {
				AbstractButton bulunan = dugmeBul((java.awt.Container) bilesen, yazi);
				if (bulunan != null) {
					return bulunan;
				}
			}
		}
		return null;
	}

	private static byte[] ucSayfalikPdf() throws Exception {
		// Three blank pages, matched by the page count checked after printing.
		try (PDDocument pdf = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			for (int i = 0; i < 3; i++) {
				pdf.addPage(new PDPage());
			}
			pdf.save(out);
			return out.toByteArray();
		}
	}

	private static Set<File> ciktilar() {
		// listFiles gives null when the folder is missing or unreadable. That becomes an empty
		// set, so a snapshot still works before the queue has ever written.
		File[] dosyalar = CIKTI.listFiles((d, ad) -> ad.endsWith(".pdf"));
		return dosyalar == null ? new HashSet<>() : new HashSet<>(Arrays.asList(dosyalar));
	}

	/** Kuyrugun yeni yazdigi PDF'leri, yazildiklari sirayla bekler. */
	private static List<PDDocument> yeniCiktilar(Set<File> once, int adet) throws Exception {
		long son = System.currentTimeMillis() + 60_000;
		List<File> yeni;
		do {
			Thread.sleep(500);
			// Sorted by job number rather than by name, so job_9 comes before job_10.
			yeni = ciktilar().stream().filter(f -> !once.contains(f)).sorted((a, b) -> is(a) - is(b))
					.collect(Collectors.toList());
		} while (yeni.size() < adet && System.currentTimeMillis() < son);
		assertEquals(adet, yeni.size(), "Kuyruktan cikan PDF sayisi");
		Thread.sleep(1000);
		List<PDDocument> belgeler = new ArrayList<>();
		for (File f : yeni) {
			belgeler.add(PDDocument.load(f));
		}
		return belgeler;
	}

	private static int is(File f) {
		// Takes the digits between job_ and .pdf, e.g. "x-job_17.pdf" gives 17. A name without
		// that pattern stays unchanged, and parseInt then throws NumberFormatException.
		return Integer.parseInt(f.getName().replaceAll(".*job_(\\d+)\\.pdf", "$1"));
	}

	private static List<String> karekodlar(PDDocument etiket) throws Exception {
		// Rendered at 300 dpi, and every QR code on the page is decoded. If none is found, ZXing
		// throws NotFoundException, which fails the test.
		BufferedImage sayfa = new PDFRenderer(etiket).renderImageWithDPI(0, 300);
		Result[] sonuclar = new QRCodeMultiReader().decodeMultiple(
				new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(sayfa))));
		return Arrays.stream(sonuclar).map(Result::getText).collect(Collectors.toList());
	}

	private static double murekkep(BufferedImage sayfa) {
		int koyu = 0;
		for (int x = 0; x < sayfa.getWidth(); x++) {
			for (int y = 0; y < sayfa.getHeight(); y++) {
				// & 0xFF keeps the blue byte of the ARGB pixel, and below 128 counts as dark.
				// Example: 20000 dark pixels on a 1000x1000 render give 0.02, which is above the
				// 0.01 threshold.
				koyu += (sayfa.getRGB(x, y) & 0xFF) < 128 ? 1 : 0;
			}
		}
		return (double) koyu / (sayfa.getWidth() * sayfa.getHeight());
	}
}
