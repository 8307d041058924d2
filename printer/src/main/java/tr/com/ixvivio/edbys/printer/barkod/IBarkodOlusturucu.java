package tr.com.ixvivio.edbys.printer.barkod;

import java.awt.image.BufferedImage;

import tr.com.ixvivio.edbys.printer.exception.YaziciException;

/**
 * {@link BufferedImage} olusturan araclari tek bir noktadan kontrol edebilmek icin.
 *
 */
public interface IBarkodOlusturucu {

    /**
     * Verilen metne uygun bir barkod iceren {@link BufferedImage} olusturur.
     * 
     * @param codeText
     *            barkoda yazilacak metin
     * @return barkodu iceren {@link BufferedImage} nesnesi
     * @throws YaziciException
     *             barkod olusturulamazsa
     */
    public BufferedImage barkodOlustur(String codeText) throws YaziciException;

}
