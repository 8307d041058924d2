/*
 * Shared steps for /scan socket tests, driving a TestSunucusu client through a fixed message
 * order. After connecting, the server's first message is the scanner list. A SCAN request is
 * answered by COMMAND_SENT, followed either by IMAGE messages closed by OK or by a single ERROR
 * carrying a ScanningException.
 */
package tr.com.ixvivio.edbys.jetty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import tr.com.ixvivio.edbys.common_model.request.CommandType;
import tr.com.ixvivio.edbys.common_model.request.RequestModel;
import tr.com.ixvivio.edbys.common_model.scanner.RestScannedPage;
import tr.com.ixvivio.edbys.common_model.scanner.Scanner;
import tr.com.ixvivio.edbys.common_model.scanner.ScanningException;

/** /scan isteklerinin ortak adimlari. */
final class TaramaTest {

	private TaramaTest() {
	}

	@SuppressWarnings("unchecked")
	static List<Scanner> tarayicilar(TestSunucusu.Istemci istemci) throws Exception {
		RequestModel liste = istemci.mesaj();
		assertEquals(CommandType.GET_SCANNER_LIST, liste.getCommandType());
		return (List<Scanner>) liste.getValue();
	}

	/** SCAN gonderir; COMMAND_SENT, sayfalar ve OK bekler, sayfalari JPEG olarak cozer. */
	static List<RestScannedPage> tara(TestSunucusu.Istemci istemci, Scanner tarayici) throws Exception {
		istemci.gonder(new RequestModel(CommandType.SCAN, tarayici));
		assertEquals(CommandType.COMMAND_SENT, istemci.mesaj().getCommandType());
		List<RestScannedPage> sayfalar = new ArrayList<>();
		// Reads until OK; any command other than IMAGE fails the assertion, with its value as the
		// message.
		for (RequestModel rm = istemci.mesaj(); rm.getCommandType() != CommandType.OK; rm = istemci.mesaj()) {
			assertEquals(CommandType.IMAGE, rm.getCommandType(), String.valueOf(rm.getValue()));
			RestScannedPage sayfa = (RestScannedPage) rm.getValue();
			// ImageIO.read returns null for bytes it cannot decode, which makes the next line
			// throw.
			BufferedImage resim = ImageIO.read(new ByteArrayInputStream(sayfa.getImage()));
			// The landscape flag must match the decoded shape, e.g. an image 800 wide by 600 high
			// must be flagged landscape.
			assertEquals(resim.getWidth() > resim.getHeight(), sayfa.isLandscape());
			sayfalar.add(sayfa);
		}
		// 100 * 1024 = 102400 bytes is the largest part the client may have recorded on this
		// connection.
		assertTrue(istemci.getEnBuyukParca() <= 100 * 1024, "Parca 100 KB'tan buyuk: " + istemci.getEnBuyukParca());
		return sayfalar;
	}

	static ScanningException taramaHatasi(TestSunucusu.Istemci istemci, Scanner tarayici) throws Exception {
		istemci.gonder(new RequestModel(CommandType.SCAN, tarayici));
		assertEquals(CommandType.COMMAND_SENT, istemci.mesaj().getCommandType());
		RequestModel hata = istemci.mesaj();
		assertEquals(CommandType.ERROR, hata.getCommandType());
		return (ScanningException) hata.getValue();
	}
}
