/*
 * Presents bytes that already are a digest as library signable content: getMessageDigest returns
 * them unchanged for any requested algorithm, so no hashing happens here and the caller must
 * supply a digest matching the signature's algorithm. The array reference is kept, not copied.
 */
package tr.com.ixvivio.edbys.eimza.entegrasyon.imzalama;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import tr.gov.tubitak.uekae.esya.api.cmssignature.ISignable;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.crypto.exceptions.CryptoException;

public class SignableHash
        implements ISignable
{
    private byte[] icerikHash;

    public SignableHash(byte[] icerikHash)
    {
        this.icerikHash = icerikHash;
    }

    public byte[] getContentData()
    {
        return this.icerikHash;
    }

    public byte[] getMessageDigest(DigestAlg digestAlg)
            throws CryptoException, IOException
    {
        return this.icerikHash;
    }

    public InputStream getAsInputStream()
            throws IOException
    {
        return new ByteArrayInputStream(this.icerikHash);
    }
}
