/*
 * Carries one signing request as a Serializable bean with no logic: a terminal name, a
 * certificate, a PIN, and content bytes with their signature formats in two maps keyed by
 * BigInteger. It also holds a signing time, a parallel-signature flag and a MIME type. Getters
 * return the stored objects themselves, so changing a returned map changes the request.
 */
package tr.com.ixvivio.edbys.common_model.eimza;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.HashMap;

public class ImzaWebSocketRequest implements Serializable{
	private static final long serialVersionUID = -1L;

	private String terminal;
	private Sertifika sertifika;
	/**
	 * Content bytes and formats sit in separate maps under BigInteger keys; nothing in this class
	 * checks that both maps hold the same keys.
	 */
	private HashMap<BigInteger, byte[]> icerikVeriMap;
	private HashMap<BigInteger, ImzaFormati> imzaFormatiMap;
	private String pin;
	
	private Calendar signingTime;
	private boolean parallelSignature;
	private String mimeType;
	
	public String getTerminal() {
		return terminal;
	}
	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
	public Sertifika getSertifika() {
		return sertifika;
	}
	public void setSertifika(Sertifika sertifika) {
		this.sertifika = sertifika;
	}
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
	public String getPin() {
		return pin;
	}
	public void setPin(String pin) {
		this.pin = pin;
	}
	public Calendar getSigningTime() {
		return signingTime;
	}
	public void setSigningTime(Calendar signingTime) {
		this.signingTime = signingTime;
	}
	public boolean isParallelSignature() {
		return parallelSignature;
	}
	public void setParallelSignature(boolean parallelSignature) {
		this.parallelSignature = parallelSignature;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	
}
