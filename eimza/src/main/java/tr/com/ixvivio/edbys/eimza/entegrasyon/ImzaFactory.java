/*
 * Maps an ImzaFormati to a fresh Imzalayici on every call; CAdES, EYP and EYP_EPES all share
 * CadesImzalayici, which keeps the format to choose the content form and attributes.
 */
package tr.com.ixvivio.edbys.eimza.entegrasyon;

import tr.com.ixvivio.edbys.common_model.eimza.ImzaFormati;
import tr.com.ixvivio.edbys.eimza.entegrasyon.imzalama.CadesImzalayici;
import tr.com.ixvivio.edbys.eimza.entegrasyon.imzalama.CryptographicImzalayici;
import tr.com.ixvivio.edbys.eimza.entegrasyon.imzalama.Imzalayici;
import tr.com.ixvivio.edbys.eimza.entegrasyon.imzalama.PadesImzalayici;
import tr.com.ixvivio.edbys.eimza.entegrasyon.imzalama.XadesImzalayici;

public class ImzaFactory {
    public static Imzalayici createImzalayici(ImzaFormati imzaFormati) {
        if (ImzaFormati.CAdES.equals(imzaFormati)) {
            return new CadesImzalayici();
        } else if (ImzaFormati.PAdES.equals(imzaFormati)) {
            return new PadesImzalayici();
        } else if (ImzaFormati.XAdES.equals(imzaFormati)) {
            return new XadesImzalayici();
        } else if (ImzaFormati.EYP.equals(imzaFormati)) {
            // EYP variants pass their format so CadesImzalayici wraps the raw bytes as content
            // instead of treating them as a hash.
            return new CadesImzalayici(ImzaFormati.EYP);
        } else if (ImzaFormati.EYP_EPES.equals(imzaFormati)) {
            return new CadesImzalayici(ImzaFormati.EYP_EPES);
        } else if (ImzaFormati.CryptographicSignature.equals(imzaFormati)) {
            return new CryptographicImzalayici();
        }
        else {
            // Also reached for a null argument, since each check calls equals on the constant.
            throw new IllegalArgumentException("Bilinmeyen imza formatı");
        }
    }
}
