/*
 * Holds the details of one certificate in plain fields, mostly strings, plus two dates and a
 * BigInteger serial number. getSertifikaBilgileriList turns eighteen of these fields into ordered
 * label/value pairs with Turkish labels, formatting the dates as text. equals and hashCode use a
 * different set of twelve fields, so two objects that differ only in, say, the public key or the
 * issuer text still count as equal. Being Serializable lets it travel inside ImzaWebSocketRequest.
 */
package tr.com.ixvivio.edbys.common_model.eimza;

import java.io.Serializable;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.management.Attribute;

public class Sertifika implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized objects be read back only while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -1L;
	
	private String sertifikaSahibi;
	private String tcKimlikNo;
	private String kullanimAmaci;
	private String nitelikliSertifikaIbare;
	private String maddiSinir;
	/**
	 * Serial number kept as a BigInteger; equals, hashCode and the list all use the number itself,
	 * not formatted text.
	 */
	private BigInteger seriNo;
	private String uretici;
	/**
	 * Validity start and end may be null; the list then shows a null value instead of calling the
	 * formatter.
	 */
	private Date baslangicTarihi;
	private Date bitisTarihi;
	private String surum;
	private String imzalamaAlgoritmasi;
	private String sertifikayiVeren;
	private String sertifikaVerilen;
	private String acikAnahtar;
	private String ureticiAnahtarKimligi;
	private String sertifikaSahibiAnahtarKimligi;
	private String sertifikaPolitikasi;
	private String temelSinirlamalar;
	private String crlDagitimNoktalari;
	private String ureticiBilgiErisimi;
	/**
	 * Result seen through ISonucTipi; equals and hashCode delegate to the implementing type, so
	 * their outcome depends on how that type compares.
	 */
	private ISonucTipi sertifikaSonuc;
	private String sertifikaDogrulamaSonucuMesaji;
	
	/**
	 * Builds a new list on each call, so callers may change it without affecting this object. Each
	 * entry is a javax.management.Attribute used only as a label/value pair, and the order is
	 * fixed. The "Sertifika Sahibi" entry reads sertifikaVerilen and the "Üretici" entry reads
	 * sertifikayiVeren; the fields sertifikaSahibi, uretici, sertifikaSonuc and
	 * sertifikaDogrulamaSonucuMesaji appear in no entry. Any value may be null.
	 */
	public List<Attribute> getSertifikaBilgileriList() {
		List<Attribute> sertifikaBilgileriList = new ArrayList<Attribute>();
		Attribute attribute = new Attribute("Sertifika Sahibi", sertifikaVerilen); 
		sertifikaBilgileriList.add(attribute);

		attribute = new Attribute("Sertifika Sahibi Tc No", tcKimlikNo); 
		sertifikaBilgileriList.add(attribute);
		
		attribute = new Attribute("Kullanım Amacı", kullanimAmaci); 
		sertifikaBilgileriList.add(attribute);
		
		attribute = new Attribute("Üretici", sertifikayiVeren); 
		sertifikaBilgileriList.add(attribute);
		
		// A new SimpleDateFormat on each call, because that class keeps internal state and is not
		// thread-safe. The pattern writes two-digit day and month, a four-digit year and a 24-hour
		// time separated by colons, in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		// The null check keeps a missing date from reaching format, which would throw on null.
		attribute = new Attribute("Geçerlilik Başlangıç Tarihi", baslangicTarihi!=null ? sdf.format(baslangicTarihi) : null); 
		sertifikaBilgileriList.add(attribute);
		
		attribute = new Attribute("Geçerlilik Bitiş Tarihi", bitisTarihi!=null ? sdf.format(bitisTarihi) : null); 
		sertifikaBilgileriList.add(attribute);
		
		// Unlike its neighbours, this value goes in as a BigInteger, not a String.
		attribute = new Attribute("Seri No", seriNo); 
		sertifikaBilgileriList.add(attribute);
		
		attribute = new Attribute("Maddi Sınır", maddiSinir); 
		sertifikaBilgileriList.add(attribute);
		
		attribute = new Attribute("Nes İbaresi", nitelikliSertifikaIbare); 
		sertifikaBilgileriList.add(attribute);
		
		attribute = new Attribute("Sürüm", surum); 
		sertifikaBilgileriList.add(attribute);
		
		attribute = new Attribute("İmzalama Algoritması", imzalamaAlgoritmasi); 
		sertifikaBilgileriList.add(attribute);
		
		attribute = new Attribute("Açık Anahtar", acikAnahtar); 
		sertifikaBilgileriList.add(attribute);
		
		attribute = new Attribute("Üretici Anahtar Kimliği", ureticiAnahtarKimligi); 
		sertifikaBilgileriList.add(attribute);
		
		attribute = new Attribute("Sertifika Sahibi Anahtar Kimliği", sertifikaSahibiAnahtarKimligi); 
		sertifikaBilgileriList.add(attribute);
		
		attribute = new Attribute("Sertifika Politikası", sertifikaPolitikasi); 
		sertifikaBilgileriList.add(attribute);
		
		attribute = new Attribute("Temel Sınırlamalar", temelSinirlamalar); 
		sertifikaBilgileriList.add(attribute);
		
		attribute = new Attribute("CRL Dağıtım Noktaları", crlDagitimNoktalari); 
		sertifikaBilgileriList.add(attribute);
		
		attribute = new Attribute("Üretici Bilgi Erişimi", ureticiBilgiErisimi); 
		sertifikaBilgileriList.add(attribute);
		
		return sertifikaBilgileriList;
	}
	
	public String getSertifikaSahibi() {
		return sertifikaSahibi;
	}
	public void setSertifikaSahibi(String sertifikaSahibi) {
		this.sertifikaSahibi = sertifikaSahibi;
	}
	public String getTcKimlikNo() {
		return tcKimlikNo;
	}
	public void setTcKimlikNo(String tcKimlikNo) {
		this.tcKimlikNo = tcKimlikNo;
	}
	public String getKullanimAmaci() {
		return kullanimAmaci;
	}
	public void setKullanimAmaci(String kullanimAmaci) {
		this.kullanimAmaci = kullanimAmaci;
	}
	public String getNitelikliSertifikaIbare() {
		return nitelikliSertifikaIbare;
	}
	public void setNitelikliSertifikaIbare(String nitelikliSertifikaIbare) {
		this.nitelikliSertifikaIbare = nitelikliSertifikaIbare;
	}
	public String getMaddiSinir() {
		return maddiSinir;
	}
	public void setMaddiSinir(String maddiSinir) {
		this.maddiSinir = maddiSinir;
	}
	public BigInteger getSeriNo() {
		return seriNo;
	}
	public void setSeriNo(BigInteger seriNo) {
		this.seriNo = seriNo;
	}
	public String getUretici() {
		return uretici;
	}
	public void setUretici(String uretici) {
		this.uretici = uretici;
	}
	public Date getBaslangicTarihi() {
		return baslangicTarihi;
	}
	public void setBaslangicTarihi(Date baslangicTarihi) {
		this.baslangicTarihi = baslangicTarihi;
	}
	public Date getBitisTarihi() {
		return bitisTarihi;
	}
	public void setBitisTarihi(Date bitisTarihi) {
		this.bitisTarihi = bitisTarihi;
	}
	public String getSurum() {
		return surum;
	}
	public void setSurum(String surum) {
		this.surum = surum;
	}
	public ISonucTipi getSertifikaSonuc() {
		return sertifikaSonuc;
	}
	public void setSertifikaSonuc(ISonucTipi sertifikaSonuc) {
		this.sertifikaSonuc = sertifikaSonuc;
	}
	public String getSertifikaDogrulamaSonucuMesaji() {
		return sertifikaDogrulamaSonucuMesaji;
	}
	public void setSertifikaDogrulamaSonucuMesaji(
			String sertifikaDogrulamaSonucuMesaji) {
		this.sertifikaDogrulamaSonucuMesaji = sertifikaDogrulamaSonucuMesaji;
	}
	
	public String getImzalamaAlgoritmasi() {
		return imzalamaAlgoritmasi;
	}
	public void setImzalamaAlgoritmasi(String imzalamaAlgoritmasi) {
		this.imzalamaAlgoritmasi = imzalamaAlgoritmasi;
	}
	public String getSertifikayiVeren() {
		return sertifikayiVeren;
	}
	public void setSertifikayiVeren(String sertifikayiVeren) {
		this.sertifikayiVeren = sertifikayiVeren;
	}
	public String getSertifikaVerilen() {
		return sertifikaVerilen;
	}
	public void setSertifikaVerilen(String sertifikaVerilen) {
		this.sertifikaVerilen = sertifikaVerilen;
	}
	public String getAcikAnahtar() {
		return acikAnahtar;
	}
	public void setAcikAnahtar(String acikAnahtar) {
		this.acikAnahtar = acikAnahtar;
	}
	public String getUreticiAnahtarKimligi() {
		return ureticiAnahtarKimligi;
	}
	public void setUreticiAnahtarKimligi(String ureticiAnahtarKimligi) {
		this.ureticiAnahtarKimligi = ureticiAnahtarKimligi;
	}
	public String getSertifikaSahibiAnahtarKimligi() {
		return sertifikaSahibiAnahtarKimligi;
	}
	public void setSertifikaSahibiAnahtarKimligi(
			String sertifikaSahibiAnahtarKimligi) {
		this.sertifikaSahibiAnahtarKimligi = sertifikaSahibiAnahtarKimligi;
	}
	public String getSertifikaPolitikasi() {
		return sertifikaPolitikasi;
	}
	public void setSertifikaPolitikasi(String sertifikaPolitikasi) {
		this.sertifikaPolitikasi = sertifikaPolitikasi;
	}
	public String getTemelSinirlamalar() {
		return temelSinirlamalar;
	}
	public void setTemelSinirlamalar(String temelSinirlamalar) {
		this.temelSinirlamalar = temelSinirlamalar;
	}
	public String getCrlDagitimNoktalari() {
		return crlDagitimNoktalari;
	}
	public void setCrlDagitimNoktalari(String crlDagitimNoktalari) {
		this.crlDagitimNoktalari = crlDagitimNoktalari;
	}
	public String getUreticiBilgiErisimi() {
		return ureticiBilgiErisimi;
	}
	public void setUreticiBilgiErisimi(String ureticiBilgiErisimi) {
		this.ureticiBilgiErisimi = ureticiBilgiErisimi;
	}
	/**
	 * Compares twelve fields and skips the other ten: algorithm, issuer and subject text, public
	 * key, both key identifiers, policy, basic constraints, CRL points and issuer access. Adding a
	 * field here without adding it to hashCode would break the rule that equal objects share a
	 * hash.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// instanceof also accepts subclasses, and it returns false for null, so equals(null) is
		// false.
		if (!(o instanceof Sertifika)) return false;

		Sertifika sertifika = (Sertifika) o;

		// Each check treats two nulls as equal and null against non-null as unequal; a non-null
		// field uses its own equals.
		if (sertifikaSahibi != null ? !sertifikaSahibi.equals(sertifika.sertifikaSahibi) : sertifika.sertifikaSahibi != null)
			return false;
		if (tcKimlikNo != null ? !tcKimlikNo.equals(sertifika.tcKimlikNo) : sertifika.tcKimlikNo != null) return false;
		if (kullanimAmaci != null ? !kullanimAmaci.equals(sertifika.kullanimAmaci) : sertifika.kullanimAmaci != null)
			return false;
		if (nitelikliSertifikaIbare != null ? !nitelikliSertifikaIbare.equals(sertifika.nitelikliSertifikaIbare) : sertifika.nitelikliSertifikaIbare != null)
			return false;
		if (maddiSinir != null ? !maddiSinir.equals(sertifika.maddiSinir) : sertifika.maddiSinir != null) return false;
		if (seriNo != null ? !seriNo.equals(sertifika.seriNo) : sertifika.seriNo != null) return false;
		if (uretici != null ? !uretici.equals(sertifika.uretici) : sertifika.uretici != null) return false;
		// Date.equals compares the exact millisecond instant, so dates that differ by less than a
		// second count as different.
		if (baslangicTarihi != null ? !baslangicTarihi.equals(sertifika.baslangicTarihi) : sertifika.baslangicTarihi != null)
			return false;
		if (bitisTarihi != null ? !bitisTarihi.equals(sertifika.bitisTarihi) : sertifika.bitisTarihi != null)
			return false;
		if (surum != null ? !surum.equals(sertifika.surum) : sertifika.surum != null) return false;
		if (sertifikaSonuc != null ? !sertifikaSonuc.equals(sertifika.sertifikaSonuc) : sertifika.sertifikaSonuc != null)
			return false;
		// The last field's comparison is returned directly instead of ending with a separate
		// return true.
		return sertifikaDogrulamaSonucuMesaji != null ? sertifikaDogrulamaSonucuMesaji.equals(sertifika.sertifikaDogrulamaSonucuMesaji) : sertifika.sertifikaDogrulamaSonucuMesaji == null;

	}

	/**
	 * Uses the same twelve fields as equals, in the same order, so equal objects get equal hashes.
	 */
	@Override
	public int hashCode() {
		// Each step multiplies by 31 and adds the next field's hash, treating null as 0, and int
		// overflow simply wraps. With every field null the result is 0; with only tcKimlikNo set
		// to hash h, the result is h multiplied by 31 ten times.
		int result = sertifikaSahibi != null ? sertifikaSahibi.hashCode() : 0;
		result = 31 * result + (tcKimlikNo != null ? tcKimlikNo.hashCode() : 0);
		result = 31 * result + (kullanimAmaci != null ? kullanimAmaci.hashCode() : 0);
		result = 31 * result + (nitelikliSertifikaIbare != null ? nitelikliSertifikaIbare.hashCode() : 0);
		result = 31 * result + (maddiSinir != null ? maddiSinir.hashCode() : 0);
		result = 31 * result + (seriNo != null ? seriNo.hashCode() : 0);
		result = 31 * result + (uretici != null ? uretici.hashCode() : 0);
		result = 31 * result + (baslangicTarihi != null ? baslangicTarihi.hashCode() : 0);
		result = 31 * result + (bitisTarihi != null ? bitisTarihi.hashCode() : 0);
		result = 31 * result + (surum != null ? surum.hashCode() : 0);
		result = 31 * result + (sertifikaSonuc != null ? sertifikaSonuc.hashCode() : 0);
		result = 31 * result + (sertifikaDogrulamaSonucuMesaji != null ? sertifikaDogrulamaSonucuMesaji.hashCode() : 0);
		return result;
	}
}
