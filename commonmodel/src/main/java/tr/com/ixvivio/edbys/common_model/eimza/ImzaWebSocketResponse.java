/*
 * Carries a reply as a Serializable bean with no logic: content bytes and signature formats, each
 * in its own map keyed by BigInteger, the same shape as the maps in ImzaWebSocketRequest.
 */
package tr.com.ixvivio.edbys.common_model.eimza;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.HashMap;

public class ImzaWebSocketResponse implements Serializable {
	private static final long serialVersionUID = -1L;
	
	private HashMap<BigInteger, byte[]> icerikVeriMap;
	private HashMap<BigInteger, ImzaFormati> imzaFormatiMap;
	
	public HashMap<BigInteger, byte[]> getIcerikVeriMap() {
		return icerikVeriMap;
	}
	public void setIcerikVeriMap(HashMap<BigInteger, byte[]> icerikVeriMap) {
		this.icerikVeriMap = icerikVeriMap;
	}
	public HashMap<BigInteger, ImzaFormati> getImzaFormatiMap() {
		return imzaFormatiMap;
	}
	public void setImzaFormatiMap(HashMap<BigInteger, ImzaFormati> imzaFormatiMap) {
		this.imzaFormatiMap = imzaFormatiMap;
	}
	
	
}
