/*
 * Holds the data for one barcode: a document barcode number, a date kept both as a Date and as
 * preformatted text, and an optional kareKod text. The two date forms are set independently and
 * are never checked against each other.
 */
package tr.com.ixvivio.edbys.common_model.yazici;

import java.io.Serializable;
import java.util.Date;

public class BarkodParametre implements Serializable {
	private static final long serialVersionUID = -1l;

	private String belgeBarkodNo;
	private String formatliTarih;
	/**
	 * The same Date instance is stored and returned without a copy, so a caller that mutates it
	 * changes this object.
	 */
	private Date tarih;
	private String kareKod;

	public BarkodParametre() {
		super();
	}

	/**
	 * kareKod stays null with this constructor.
	 */
	public BarkodParametre(String belgeBarkodNo, String formatliTarih, Date tarih) {
		super();
		this.belgeBarkodNo = belgeBarkodNo;
		this.formatliTarih = formatliTarih;
		this.tarih = tarih;
	}

	/**
	 * Sets all four fields, including kareKod.
	 */
	public BarkodParametre(String belgeBarkodNo, String formatliTarih, Date tarih, String kareKod) {
		super();
		this.belgeBarkodNo = belgeBarkodNo;
		this.formatliTarih = formatliTarih;
		this.tarih = tarih;
		this.kareKod = kareKod;
	}

	public String getBelgeBarkodNo() {
		return belgeBarkodNo;
	}

	public void setBelgeBarkodNo(String belgeBarkodNo) {
		this.belgeBarkodNo = belgeBarkodNo;
	}

	public Date getTarih() {
		return tarih;
	}

	public void setTarih(Date tarih) {
		this.tarih = tarih;
	}

	public String getFormatliTarih() {
		return formatliTarih;
	}

	public void setFormatliTarih(String formatliTarih) {
		this.formatliTarih = formatliTarih;
	}

	public String getKareKod() {
		return kareKod;
	}

	public void setKareKod(String kareKod) {
		this.kareKod = kareKod;
	}
}
