/*
 * Points morena.scanners at a temporary folder with one subfolder holding one blank 300 by 200
 * PNG, then drives HvlSaneManager in order: getScannerList, prepare with the listed scanner, and
 * scan. The page bytes must decode to the same 300 by 200 size, so the image comes through
 * unscaled. Last, main runs with no arguments against the same property.
 */
package tr.com.ixvivio.edbys.scanner.morena;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import tr.com.ixvivio.edbys.common_model.scanner.RestScannedPage;
import tr.com.ixvivio.edbys.common_model.scanner.Scanner;

/** HvlSaneManager.main'in adimlari, Morena yerine gecen kutuphanenin SANE tarayicilariyla. */
class HvlSaneManagerTest {

	@Test
	void ilkTarayiciHazirlanipBirSayfaTaranir() throws Exception {
		Path klasor = Files.createTempDirectory("sane");
		Path tarayici = Files.createDirectories(klasor.resolve("Sane Tarayici"));
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", tarayici.resolve("1.png").toFile());
		System.setProperty("morena.scanners", klasor.toString());

		HvlSaneManager manager = new HvlSaneManager();
		List<?> tarayicilar = manager.getScannerList();
		assertEquals(List.of(new Scanner("Sane Tarayici", "", true)), tarayicilar);
		manager.prepare((Scanner) tarayicilar.get(0));
		RestScannedPage sayfa = manager.scan();
		BufferedImage resim = ImageIO.read(new ByteArrayInputStream(sayfa.getImage()));
		assertEquals(300, resim.getWidth());
		assertEquals(200, resim.getHeight());

		// No assertions follow; this passes as long as main throws nothing.
		HvlSaneManager.main(new String[0]);
	}
}
