/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.cmssignature;

import java.io.IOException;
import java.io.InputStream;

import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.crypto.exceptions.CryptoException;

/** Content to be signed: its data and its digest, which the signed attributes carry. */
public interface ISignable {

	byte[] getContentData();

	byte[] getMessageDigest(DigestAlg digestAlg) throws CryptoException, IOException;

	InputStream getAsInputStream() throws IOException;
}
