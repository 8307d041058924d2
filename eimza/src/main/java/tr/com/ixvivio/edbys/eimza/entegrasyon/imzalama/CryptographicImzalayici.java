/*
 * Produces a raw signature: the bytes go straight to BaseSigner.sign with no CMS wrapping, and
 * signing time, parallel flag and mime type are ignored. Null content, certificate or signer is
 * rejected with IllegalArgumentException before signing; library errors are logged and rethrown
 * unchanged.
 */
package tr.com.ixvivio.edbys.eimza.entegrasyon.imzalama;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.crypto.BaseSigner;

public class CryptographicImzalayici implements Imzalayici {
    private static final Logger LOGGER = LoggerFactory.getLogger(CryptographicImzalayici.class);
    @Override
    public byte[] imzala(byte[] imzalanacakIcerik, ECertificate eCertificate, BaseSigner baseSigner, Calendar signingTime, boolean isParallelSign, String mimeType) throws ESYAException {
        if (imzalanacakIcerik != null && eCertificate != null && baseSigner != null) {
            try {
                return baseSigner.sign(imzalanacakIcerik);
            } catch (ESYAException ex) {
                LOGGER.error("Kriptografik imza atılırken hata oluştu." + ex.getMessage(), ex);
                throw ex;
            }
        } else {
            throw new IllegalArgumentException("Arguments must not be null");
        }
    }
}
