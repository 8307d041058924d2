/*
 * Serializable request object that carries a Sertifika together with terminal, pin and ozet
 * strings. Each field is set and read through plain accessors with no validation, so any field may
 * still be null when the object is sent.
 */
package tr.com.ixvivio.edbys.common_model.posta;

import java.io.Serializable;

import tr.com.ixvivio.edbys.common_model.eimza.Sertifika;

public class KepGirisOzetImzalaWebSocketRequest implements Serializable {

	private static final long serialVersionUID = -1L;

	private Sertifika sertifika;
	private String terminal;
	private String pin;
	private String ozet;

	public Sertifika getSertifika() {
		return sertifika;
	}

	public void setSertifika(final Sertifika sertifika) {
		this.sertifika = sertifika;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(final String terminal) {
		this.terminal = terminal;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(final String pin) {
		this.pin = pin;
	}

	public String getOzet() {
		return ozet;
	}

	public void setOzet(final String ozet) {
		this.ozet = ozet;
	}

}
