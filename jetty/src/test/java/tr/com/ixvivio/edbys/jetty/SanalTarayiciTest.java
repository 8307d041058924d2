/*
 * Starts a server with edbys.environment set to test, then uses the shared TaramaTest steps to
 * check that the /scan socket lists one scanner and that a scan yields 12 pages.
 */
package tr.com.ixvivio.edbys.jetty;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import tr.com.ixvivio.edbys.common_model.scanner.RestScannedPage;
import tr.com.ixvivio.edbys.common_model.scanner.Scanner;

/** -Dedbys.environment=test altinda sanal test tarayicisi. */
class SanalTarayiciTest {

	@Test
	void testTarayicisiOnIkiSayfaGonderir() throws Exception {
		System.setProperty("edbys.environment", "test");
		try (TestSunucusu sunucu = new TestSunucusu()) {
			TestSunucusu.Istemci istemci = sunucu.baglan("/scan");
			List<Scanner> tarayicilar = TaramaTest.tarayicilar(istemci);
			// Scanner equality compares only name and serial, so the expected feeder flag of true
			// is not actually checked.
			assertEquals(List.of(new Scanner("Test Tarayicisi", "", true)), tarayicilar);
			List<RestScannedPage> sayfalar = TaramaTest.tara(istemci, tarayicilar.get(0));
			assertEquals(12, sayfalar.size());
		}
	}
}
