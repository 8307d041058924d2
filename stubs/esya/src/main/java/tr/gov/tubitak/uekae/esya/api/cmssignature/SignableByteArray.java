/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.cmssignature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.crypto.exceptions.CryptoException;

public class SignableByteArray implements ISignable {

	private final byte[] data;

	public SignableByteArray(byte[] data) {
		this.data = data;
	}

	@Override
	public byte[] getContentData() {
		return data;
	}

	@Override
	public byte[] getMessageDigest(DigestAlg digestAlg) throws CryptoException {
		try {
			return MessageDigest.getInstance(digestAlg.getName()).digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException("Ozet algoritmasi yok: " + digestAlg.getName(), e);
		}
	}

	@Override
	public InputStream getAsInputStream() {
		return new ByteArrayInputStream(data);
	}
}
