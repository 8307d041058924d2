/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.common.crypto;

import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

/** Signs data with a key that it holds (a smart card's key here). */
public interface BaseSigner {

	byte[] sign(byte[] data) throws ESYAException;

	/** The JCA name of the signature algorithm, such as SHA256withRSA. */
	String getSignatureAlgorithmName();
}
