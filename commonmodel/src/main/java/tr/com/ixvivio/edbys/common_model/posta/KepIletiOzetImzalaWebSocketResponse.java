/*
 * Serializable response holding a list of byte arrays, imzaList, kept by reference and null until
 * it is set.
 */
package tr.com.ixvivio.edbys.common_model.posta;

import java.io.Serializable;
import java.util.List;

public class KepIletiOzetImzalaWebSocketResponse implements Serializable {

	private static final long serialVersionUID = -1L;

	private List<byte[]> imzaList;

	public List<byte[]> getImzaList() {
		return imzaList;
	}

	public void setImzaList(final List<byte[]> imzaList) {
		this.imzaList = imzaList;
	}

}
