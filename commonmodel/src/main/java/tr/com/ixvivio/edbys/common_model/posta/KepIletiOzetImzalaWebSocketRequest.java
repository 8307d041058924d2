/*
 * Serializable request that carries a Sertifika with terminal and pin strings the same way
 * KepGirisOzetImzalaWebSocketRequest does, but holds a list of strings, base64OzetList, in place
 * of one ozet string.
 */
package tr.com.ixvivio.edbys.common_model.posta;

import java.io.Serializable;
import java.util.List;

import tr.com.ixvivio.edbys.common_model.eimza.Sertifika;

public class KepIletiOzetImzalaWebSocketRequest implements Serializable {

	private static final long serialVersionUID = -1L;

	private Sertifika sertifika;
	private String terminal;
	private String pin;
	/**
	 * The list reference is kept as given, so later changes by the caller show through; null and
	 * empty lists are accepted.
	 */
	private List<String> base64OzetList;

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

	public List<String> getBase64OzetList() {
		return base64OzetList;
	}

	public void setBase64OzetList(final List<String> base64OzetList) {
		this.base64OzetList = base64OzetList;
	}

}
