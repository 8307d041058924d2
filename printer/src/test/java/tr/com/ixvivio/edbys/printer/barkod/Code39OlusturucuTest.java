/*
 * Checks that Code39Olusturucu's image reads back through ZXing's Code39Reader as the same text.
 * The text uses only capitals, digits and hyphens, which the basic Code 39 set holds. The test
 * also checks that text with a non-ASCII letter fails with the Code 39 error key.
 */
package tr.com.ixvivio.edbys.printer.barkod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code39Reader;

import tr.com.ixvivio.edbys.printer.exception.YaziciException;

class Code39OlusturucuTest {

	@Test
	void barkodOkunurKodlanamayanMetinHataVerir() throws Exception {
		BinaryBitmap barkod = new BinaryBitmap(new HybridBinarizer(
				new BufferedImageLuminanceSource(new Code39Olusturucu().barkodOlustur("E-2026-42"))));
		assertEquals("E-2026-42", new Code39Reader().decode(barkod).getText());

		YaziciException hata = assertThrows(YaziciException.class, () -> new Code39Olusturucu().barkodOlustur("Evrak ğ"));
		assertEquals("err.code39Olustur.olusturmaHata", hata.getCode());
	}
}
