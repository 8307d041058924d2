/*
 * Runs the TWAIN scanner path with os.name set to Windows. Each subfolder of a temporary folder,
 * given through the morena.scanners property, appears as a scanner, and the PNG files inside it
 * are returned as its pages. The first test goes through the /scan socket using the TaramaTest
 * helpers. It checks the scanner list, feeder state, page orientation, that a large page arrives
 * split over several frames, and the error codes for an unknown scanner and an empty feeder. The
 * second test calls HvlTwainManager directly with an endpoint that fails on every call.
 */
package tr.com.ixvivio.edbys.jetty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.junit.jupiter.api.Test;

import tr.com.ixvivio.edbys.common_model.scanner.RestScannedPage;
import tr.com.ixvivio.edbys.common_model.scanner.Scanner;
import tr.com.ixvivio.edbys.common_model.scanner.ScanningException;
import tr.com.ixvivio.edbys.scanner.morena.HvlTwainManager;

/** Windows'ta HvlTwainManager, Morena yerine gecen kutuphanenin klasor tarayicilariyla. */
class TwainTarayiciTest {

	@Test
	void besleyicidekiSayfalarParcaParcaGelir() throws Exception {
		Path klasor = Files.createTempDirectory("tarayicilar");
		File dolu = Files.createDirectories(klasor.resolve("Ofis Tarayicisi")).toFile();
		Files.createDirectories(klasor.resolve("Bos Tarayici"));
		// 400x560 is taller than wide and is expected as portrait; 1400x1000 is wider than tall
		// and is expected as landscape. The larger noisy page is the one that makes a split
		// message possible.
		sayfa(new File(dolu, "1.png"), 400, 560);
		sayfa(new File(dolu, "2.png"), 1400, 1000);
		// System properties are global to the JVM and are not reset here, so later tests in the
		// same JVM also see this folder and, after the next step, the Windows os.name.
		System.setProperty("morena.scanners", klasor.toString());
		try (TestSunucusu sunucu = new TestSunucusu()) {
			// ScannerManagerFactory, os.name Windows'u gosterince HvlTwainManager'i secer; ag ve AWT siniflari
			// bu makinenin os.name'iyle once yuklenir.
			Toolkit.getDefaultToolkit();
			System.setProperty("os.name", "Windows 10");
			TestSunucusu.Istemci istemci = sunucu.baglan("/scan");
			List<Scanner> tarayicilar = TaramaTest.tarayicilar(istemci);
			// Only the folder holding page files reports a loaded feeder, which is why the empty
			// folder is later used for the EMPTY_FEEDER case.
			assertEquals(List.of(new Scanner("Bos Tarayici", "", false), new Scanner("Ofis Tarayicisi", "", true)), tarayicilar);
			assertEquals(false, tarayicilar.get(0).isFeederLoaded());

			List<RestScannedPage> sayfalar = TaramaTest.tara(istemci, tarayicilar.get(1));
			assertEquals(2, sayfalar.size());
			assertEquals(false, sayfalar.get(0).isLandscape());
			assertEquals(true, sayfalar.get(1).isLandscape());
			// Reads the counter kept by TestSunucusu.Istemci: at least one reply must have come in
			// more than one frame.
			assertTrue(istemci.getParcaliMesajSayisi() > 0, "Buyuk sayfa parcalanmadi");

			ScanningException hata = TaramaTest.taramaHatasi(istemci, new Scanner("Olmayan Tarayici", "", true));
			assertEquals(ScanningException.SCANNER_NOT_AVAILABLE, hata.getErrorCode());
			assertEquals("scannerNotAvailable", hata.getMessage());
			hata = TaramaTest.taramaHatasi(istemci, tarayicilar.get(0));
			assertEquals(ScanningException.EMPTY_FEEDER, hata.getErrorCode());
		}
	}

	@Test
	void sayfaGonderilemezseTaramaHataVerir() throws Exception {
		Path klasor = Files.createTempDirectory("tarayicilar");
		sayfa(Files.createDirectories(klasor.resolve("Ofis Tarayicisi")).resolve("1.png").toFile(), 400, 560);
		System.setProperty("morena.scanners", klasor.toString());
		// A dynamic proxy implementing RemoteEndpoint whose every method throws IOException,
		// standing for a dropped connection. The assertion requires prepareAndScanAll to let that
		// exception out rather than swallow it.
		RemoteEndpoint kopukBaglanti = (RemoteEndpoint) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { RemoteEndpoint.class }, (proxy, metot, argumanlar) -> {
					throw new IOException("Baglanti koptu");
				});
		assertThrows(IOException.class,
				() -> new HvlTwainManager().prepareAndScanAll(new Scanner("Ofis Tarayicisi", "", true), kopukBaglanti));
	}

	/** Gurultulu (iyi sikismayan) bir sayfa yazar. */
	private static void sayfa(File dosya, int genislik, int yukseklik) throws Exception {
		BufferedImage resim = new BufferedImage(genislik, yukseklik, BufferedImage.TYPE_INT_RGB);
		// Seeding with the width makes each page's noise the same on every run. Random RGB pixels
		// barely compress in PNG, so file size tracks pixel count.
		Random rastgele = new Random(genislik);
		for (int x = 0; x < genislik; x++) {
			for (int y = 0; y < yukseklik; y++) {
				resim.setRGB(x, y, rastgele.nextInt());
			}
		}
		ImageIO.write(resim, "png", dosya);
	}
}
