/*
 * Serializable response holding a single byte array, p7sImza, which the setter stores and the
 * getter returns by reference without copying.
 */
package tr.com.ixvivio.edbys.common_model.posta;

import java.io.Serializable;

public class KepGirisOzetImzalaWebSocketResponse implements Serializable {

	private static final long serialVersionUID = -1L;

	private byte[] p7sImza;

	public byte[] getP7sImza() {
		return p7sImza;
	}

	public void setP7sImza(final byte[] p7sImza) {
		this.p7sImza = p7sImza;
	}

}
