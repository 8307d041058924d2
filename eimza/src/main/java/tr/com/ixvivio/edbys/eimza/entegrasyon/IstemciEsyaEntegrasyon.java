/*
 * Client-side entry point that drives smart card signing through the AkilliKartYoneticisi
 * singleton. Signing needs calls in order: imzayaHazirla opens a session on the given terminal,
 * picks the chosen certificate and obtains a PIN-bound signer, keeping both in fields; imzala then
 * signs with them, possibly several times; imzalamayiBitir closes the session. sertifikalariGetir
 * opens and closes a session of its own.
 */
package tr.com.ixvivio.edbys.eimza.entegrasyon;

import java.util.Calendar;
import java.util.List;

import tr.com.ixvivio.edbys.common_model.eimza.ImzaFormati;
import tr.com.ixvivio.edbys.common_model.eimza.Sertifika;
import tr.com.ixvivio.edbys.eimza.entegrasyon.imzalama.Imzalayici;
import tr.com.ixvivio.edbys.eimza.exception.AkilliKartException;
import tr.com.ixvivio.edbys.eimza.exception.IstemciImzaException;
import tr.com.ixvivio.edbys.eimza.manager.AkilliKartYoneticisi;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SmartCardException;

public class IstemciEsyaEntegrasyon {

    /**
     * Both stay null until imzayaHazirla succeeds, so imzala called earlier passes null to the
     * chosen signer.
     */
    private ECertificate imzalayanSertifika;
    private BaseSigner baseSigner;
    private AkilliKartYoneticisi akilliKart;

    public IstemciEsyaEntegrasyon() {
        this.akilliKart = AkilliKartYoneticisi.getInstance();
    }

    public void imzayaHazirla(String pin, Sertifika sertifika, String terminal) throws AkilliKartException, SmartCardException {
        akilliKart.akilliKarttaOturumAc(terminal);
        //Secilen sertifika.
        imzalayanSertifika = akilliKart.secilmisSertifikayiGetir(sertifika);
        baseSigner = akilliKart.getSigner(pin, imzalayanSertifika);
    }

    public byte[] imzala(byte[] imzalanacakIcerik, ImzaFormati imzaFormati, Calendar signingTime, boolean isParallelSignature, String mimeType) throws IstemciImzaException, ESYAException {
        // A new signer per call, chosen by format; an unknown format throws
        // IllegalArgumentException here.
        Imzalayici imzalayici = ImzaFactory.createImzalayici(imzaFormati);
        return imzalayici.imzala(imzalanacakIcerik, imzalayanSertifika, baseSigner, signingTime, isParallelSignature, mimeType);
    }

    public void imzalamayiBitir() {
        akilliKart.akilliKartOturumunuKapat();
    }

    public String[] terminalleriGetir() throws AkilliKartException, SmartCardException {
        return akilliKart.getTerminalList();
    }

    public List<Sertifika> sertifikalariGetir(String terminal) throws AkilliKartException {
        try {
            this.akilliKart.akilliKarttaOturumAc(terminal);
            return this.akilliKart.sertifikalariGetir();
        } finally {
            this.akilliKart.akilliKartOturumunuKapat();
        }
    }

    public boolean akilliKartTakiliMi() {
        return akilliKart.isSessionActive();
    }
}
