/*
 * Plain-barcode creator that BarkodFactory returns for BarkodTipi.BARCODE; barkodOlustur throws
 * the unchecked UnsupportedOperationException for any input instead of a YaziciException.
 */
package tr.com.ixvivio.edbys.printer.barkod;

import java.awt.image.BufferedImage;

import tr.com.ixvivio.edbys.printer.exception.YaziciException;

/**
 * Duz barkod icin {@link BufferedImage} olusturucu; henuz desteklenmiyor.
 *
 */
public class BarkodOlusturucu implements IBarkodOlusturucu {

    /**
     * {@inheritDoc}
     */
    @Override
    public BufferedImage barkodOlustur(String codeText) throws YaziciException {
        throw new UnsupportedOperationException("not implemented yet");
    }

}
