package tr.com.ixvivio.edbys.printer.entegrasyon;

import tr.com.ixvivio.edbys.common_model.yazici.BarkodTipi;
import tr.com.ixvivio.edbys.printer.barkod.BarkodOlusturucu;
import tr.com.ixvivio.edbys.printer.barkod.Code39Olusturucu;
import tr.com.ixvivio.edbys.printer.barkod.IBarkodOlusturucu;
import tr.com.ixvivio.edbys.printer.barkod.KarekodOlusturucu;
import tr.com.ixvivio.edbys.printer.yazici.BarkodYazici;
import tr.com.ixvivio.edbys.printer.yazici.IBarkodYazici;
import tr.com.ixvivio.edbys.printer.yazici.KarekodYazici;

/**
 * Barkod tipine gore uygun {@link IBarkodOlusturucu} ve {@link IBarkodYazici}
 * nesnelerini olusturmak icin.
 *
 */
public class BarkodFactory {

    /**
     * Barkod tipine gore {@link IBarkodOlusturucu} nesnesini olusturmak icin.
     * 
     * @param barkodTipi
     *            yazdirilmak istenen barkodun tipi
     * @return barkodOlusturucu
     * @throws IllegalArgumentException
     *             barkod tipi desteklenmiyorsa
     */
    public static IBarkodOlusturucu createBarkodOlusturucu(BarkodTipi barkodTipi) {
        // A null type ends in NullPointerException here, not IllegalArgumentException, since
        // equals is called on the argument itself.
        if (barkodTipi.equals(BarkodTipi.QRCODE)) {
            return new KarekodOlusturucu();
        } else if (barkodTipi.equals(BarkodTipi.CODE39)) {
            return new Code39Olusturucu();
        } else if (barkodTipi.equals(BarkodTipi.BARCODE)) {
            return new BarkodOlusturucu();
        } else {
            // Any type added to BarkodTipi reaches this branch until it is given its own case.
            throw new IllegalArgumentException("bilinmeyen yazici tipi");
        }
    }

    /**
     * Barkod tipine gore {@link IBarkodYazici} nesnesini olusturmak icin.
     * 
     * @param barkodTipi
     *            yazdirilmak istenen barkodun tipi
     * @return barkodYazici
     * @throws IllegalArgumentException
     *             barkod tipi desteklenmiyorsa
     */
    public static IBarkodYazici createBarkodYazici(BarkodTipi barkodTipi) {
        // Only QRCODE and BARCODE have a writer, so CODE39 gets a creator above but ends in
        // IllegalArgumentException here. Both methods should be checked together when a type is
        // added.
        if (barkodTipi.equals(BarkodTipi.QRCODE)) {
            return new KarekodYazici();
        } else if (barkodTipi.equals(BarkodTipi.BARCODE)) {
            return new BarkodYazici();
        } else {
            throw new IllegalArgumentException("bilinmeyen yazici tipi");
        }
    }
}
