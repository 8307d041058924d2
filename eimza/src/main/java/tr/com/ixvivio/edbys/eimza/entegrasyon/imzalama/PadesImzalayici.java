/*
 * PAdES entry returned by ImzaFactory; every call throws UnsupportedOperationException without
 * looking at its arguments, so choosing PAdES yields that runtime exception and no signature.
 */
package tr.com.ixvivio.edbys.eimza.entegrasyon.imzalama;

import java.util.Calendar;

import tr.com.ixvivio.edbys.eimza.exception.IstemciImzaException;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.common.crypto.BaseSigner;

public class PadesImzalayici implements Imzalayici {
    @Override
    public byte[] imzala(byte[] imzalanacakIcerik, ECertificate eCertificate, BaseSigner baseSigner, Calendar signingTime, boolean isParallelSign, String mimeType) throws IstemciImzaException {
        throw new UnsupportedOperationException("Not implemented yet.");
    }
}
