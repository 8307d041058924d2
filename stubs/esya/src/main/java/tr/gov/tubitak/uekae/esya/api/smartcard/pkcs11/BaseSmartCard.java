/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sun.security.pkcs11.wrapper.PKCS11Exception;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.crypto.BaseSigner;

/**
 * A session with a card of the stand-in (see SmartOp): a PKCS#12 file whose certificates can be read
 * without the PIN, and whose password is the PIN. A card is locked after three wrong PINs in a row.
 */
public abstract class BaseSmartCard {

	private static final int PIN_TRIES = 3;
	/**
	 * The wrong-PIN count is kept only in this JVM's memory, keyed by the card file's absolute
	 * path, so it starts again at zero on each run; with a real card, the PIN retry counter is
	 * held on the card itself.
	 */
	private static final Map<String, Integer> WRONG_TRIES = Collections.synchronizedMap(new HashMap<>());

	private File card;
	private KeyStore keyStore;
	private char[] pin;

	/**
	 * No PKCS#11 module is called, so the declared PKCS11Exception never arises here; slot 1 is
	 * the first file that SmartOp.cards() returns.
	 */
	public void openSession(long slot) throws SmartCardException, PKCS11Exception, IOException {
		File[] cards = SmartOp.cards();
		if (slot < 1 || slot > cards.length) {
			throw new SmartCardException("Slot bulunamadi: " + slot);
		}
		card = cards[(int) slot - 1];
		keyStore = load(null);
		pin = null;
	}

	public void closeSession() throws SmartCardException {
		card = null;
		keyStore = null;
		pin = null;
	}

	public boolean isSessionActive() {
		return card != null;
	}

	public List<byte[]> getSignatureCertificates() throws SmartCardException {
		try {
			List<byte[]> certificates = new ArrayList<>();
			for (String alias : Collections.list(session().aliases())) {
				Certificate certificate = keyStore.getCertificate(alias);
				if (certificate != null) {
					certificates.add(certificate.getEncoded());
				}
			}
			return certificates;
		} catch (GeneralSecurityException e) {
			throw new SmartCardException("Sertifikalar okunamadi", e);
		}
	}

	public void login(String pin) throws LoginException, SmartCardException {
		session();
		String key = card.getAbsolutePath();
		int wrong = WRONG_TRIES.getOrDefault(key, 0);
		if (wrong >= PIN_TRIES) {
			throw new LoginException("PIN bloke", 0);
		}
		try {
			this.pin = pin == null ? new char[0] : pin.toCharArray();
			keyStore = load(this.pin);
			WRONG_TRIES.remove(key);
		} catch (IOException e) {
			this.pin = null;
			WRONG_TRIES.put(key, wrong + 1);
			throw new LoginException("PIN hatali", PIN_TRIES - wrong - 1);
		}
	}

	public BaseSigner getSigner(X509Certificate certificate, String signatureAlg) throws SmartCardException {
		if (pin == null) {
			throw new SmartCardException("Once PIN ile giris yapilmali");
		}
		try {
			for (String alias : Collections.list(session().aliases())) {
				if (certificate.equals(keyStore.getCertificate(alias)) && keyStore.isKeyEntry(alias)) {
					return new KeySigner((PrivateKey) keyStore.getKey(alias, pin), signatureAlg);
				}
			}
		} catch (GeneralSecurityException e) {
			throw new SmartCardException("Anahtar okunamadi", e);
		}
		throw new SmartCardException("Sertifikanin anahtari kartta yok");
	}

	private KeyStore session() throws SmartCardException {
		if (card == null) {
			throw new SmartCardException("Kart oturumu acik degil");
		}
		return keyStore;
	}

	private KeyStore load(char[] password) throws IOException, SmartCardException {
		try (InputStream in = new FileInputStream(card)) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, password);
			return store;
		} catch (GeneralSecurityException e) {
			throw new SmartCardException("Kart okunamadi", e);
		}
	}

	private static final class KeySigner implements BaseSigner {

		private final PrivateKey key;
		private final String algorithm;

		KeySigner(PrivateKey key, String algorithm) {
			this.key = key;
			this.algorithm = algorithm;
		}

		@Override
		public byte[] sign(byte[] data) throws ESYAException {
			try {
				Signature signature = Signature.getInstance(algorithm);
				signature.initSign(key);
				signature.update(data);
				return signature.sign();
			} catch (GeneralSecurityException e) {
				throw new ESYAException("Imza atilamadi", e);
			}
		}

		@Override
		public String getSignatureAlgorithmName() {
			return algorithm;
		}
	}
}
