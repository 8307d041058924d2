/*
 * Encodes text as a 300 by 300 pixel QR code image with ZXing. A WriterException, or an
 * IllegalArgumentException such as the one ZXing throws for empty text, is logged and rethrown as
 * YaziciException with err.karekodOlustur.olusturmaHata. The /yazici socket test expects that key
 * back as a BARKOD_YAZDIR_HATA reply for an empty code.
 */
package tr.com.ixvivio.edbys.printer.barkod;

import java.awt.image.BufferedImage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import tr.com.ixvivio.edbys.printer.exception.YaziciException;

/**
 * Karekod (QR code) icin {@link BufferedImage} olusturucu.
 *
 */
public class KarekodOlusturucu implements IBarkodOlusturucu {

    private static final Logger LOGGER = LoggerFactory.getLogger(KarekodOlusturucu.class);
    private static final int KAREKOD_KENAR = 300;

    /**
     * {@inheritDoc}
     */
    @Override
    public BufferedImage barkodOlustur(String codeText) throws YaziciException {
        try {
            return MatrixToImageWriter.toBufferedImage(
                    new QRCodeWriter().encode(codeText, BarcodeFormat.QR_CODE, KAREKOD_KENAR, KAREKOD_KENAR));
        } catch (WriterException | IllegalArgumentException ex) {
            LOGGER.error("Karekod oluşturulamadı.", ex);
            throw new YaziciException("err.karekodOlustur.olusturmaHata");
        }
    }

}
