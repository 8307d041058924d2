/*
 * Encodes text as a Code 39 barcode with ZXing and turns the bit matrix into an image. Text Code
 * 39 cannot hold, such as a non-ASCII letter, makes ZXing throw IllegalArgumentException. That
 * exception is logged and rethrown as YaziciException carrying the error key.
 */
package tr.com.ixvivio.edbys.printer.barkod;

import java.awt.image.BufferedImage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.oned.Code39Writer;

import tr.com.ixvivio.edbys.printer.exception.YaziciException;

/**
 * Code 39 barkod icin {@link BufferedImage} olusturucu.
 *
 */
public class Code39Olusturucu implements IBarkodOlusturucu {

    private static final Logger LOGGER = LoggerFactory.getLogger(Code39Olusturucu.class);
    /**
     * ZXing treats these as minimum sizes, so a long text can produce a wider image than 400
     * pixels.
     */
    private static final int BARKOD_GENISLIK = 400;
    private static final int BARKOD_YUKSEKLIK = 100;

    /**
     * {@inheritDoc}
     */
    @Override
    public BufferedImage barkodOlustur(String codeText) throws YaziciException {
        try {
            return MatrixToImageWriter.toBufferedImage(
                    new Code39Writer().encode(codeText, BarcodeFormat.CODE_39, BARKOD_GENISLIK, BARKOD_YUKSEKLIK));
        } catch (IllegalArgumentException ex) {
            LOGGER.error("Code 39 barkod oluşturulamadı.", ex);
            throw new YaziciException("err.code39Olustur.olusturmaHata");
        }
    }

}
