/*
 * Mutable Serializable bean for a barcode print request: a list of BarkodParametre entries,
 * printer name, copy count, barcode kind, size and the ciftliBarkod flag. Its nested types are
 * serializable too, so the graph can serialize.
 */
package tr.com.ixvivio.edbys.common_model.yazici;

import java.io.Serializable;
import java.util.List;

public class BarkodYazdirWebSocketRequest implements Serializable {
	private static final long serialVersionUID = -1l;

	/**
	 * The list is kept by reference, and its implementation must be Serializable for the request
	 * to serialize.
	 */
	private List<BarkodParametre> barkodParametreList;
	private String yazici;
	/**
	 * This is a primitive, so it is 0 when never set, unlike the boxed fields that default to
	 * null. There is no range check.
	 */
	private int kopyaSayisi;
	private BarkodTipi barkodTipi;
	private Double barkodWidth;
	private Double barkodHeight;
	/**
	 * This is boxed, so null means unset, and unboxing a null value throws NullPointerException.
	 */
	private Boolean ciftliBarkod;

	public BarkodYazdirWebSocketRequest() {
		super();
	}

	public List<BarkodParametre> getBarkodParametreList() {
		return barkodParametreList;
	}

	public void setBarkodParametreList(List<BarkodParametre> barkodParametreList) {
		this.barkodParametreList = barkodParametreList;
	}

	public String getYazici() {
		return yazici;
	}

	public void setYazici(String yazici) {
		this.yazici = yazici;
	}

	public int getKopyaSayisi() {
		return kopyaSayisi;
	}

	public void setKopyaSayisi(int kopyaSayisi) {
		this.kopyaSayisi = kopyaSayisi;
	}

	public BarkodTipi getBarkodTipi() {
		return barkodTipi;
	}

	public void setBarkodTipi(BarkodTipi barkodTipi) {
		this.barkodTipi = barkodTipi;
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

	public Boolean getCiftliBarkod() {
		return ciftliBarkod;
	}

	public void setCiftliBarkod(Boolean ciftliBarkod) {
		this.ciftliBarkod = ciftliBarkod;
	}

}
