/*
 * Mutable Serializable bean carrying a list of address strings, a printer name and barcode width
 * and height. Each field is a plain getter and setter pair with no checks, and its package matches
 * the common_model.** decode filter.
 */
package tr.com.ixvivio.edbys.common_model.yazici;

import java.io.Serializable;
import java.util.List;

public class AdresYazdirWebSocketRequest implements Serializable {
	/**
	 * Streams written with a different value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1l;

	private List<String> adresList;
	private String yazici;
	/**
	 * Width and height are boxed, so both are null until set.
	 */
	private Double barkodWidth;
	private Double barkodHeight;

	public AdresYazdirWebSocketRequest() {

	}

	public List<String> getAdresList() {
		return adresList;
	}

	public void setAdresList(List<String> adresList) {
		this.adresList = adresList;
	}

	public String getYazici() {
		return yazici;
	}

	public void setYazici(String yazici) {
		this.yazici = yazici;
	}

	public Double getBarkodWidth() {
		return barkodWidth;
	}

	public void setBarkodWidth(Double barkodWidth) {
		this.barkodWidth = barkodWidth;
	}

	public Double getBarkodHeight() {
		return barkodHeight;
	}

	public void setBarkodHeight(Double barkodHeight) {
		this.barkodHeight = barkodHeight;
	}

}
