/*
 * Runs the e-signature socket end to end against a TestSunucusu, with PKCS#12 files in temporary
 * folders playing the smart cards. Before each connection the esya.smartcard.dir system property
 * is set to a card folder, so the helper that connects decides which cards the server sees. Tests
 * run in @Order sequence and share static state: the server, the card folders, the qualified
 * certificate of kart1 and the algorithms in IstemciImzaConfig, which the fourth test changes and
 * then restores. Returned signatures are parsed with Bouncy Castle, and each signer is verified
 * against the certificate carried inside its CMS structure.
 */
package tr.com.ixvivio.edbys.jetty;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.management.Attribute;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.Iso4217CurrencyCode;
import org.bouncycastle.asn1.x509.qualified.MonetaryValue;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.eclipse.jetty.websocket.api.UpgradeException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import tr.com.ixvivio.edbys.common_model.eimza.ImzaFormati;
import tr.com.ixvivio.edbys.common_model.eimza.ImzaWebSocketRequest;
import tr.com.ixvivio.edbys.common_model.eimza.ImzaWebSocketResponse;
import tr.com.ixvivio.edbys.common_model.eimza.Sertifika;
import tr.com.ixvivio.edbys.common_model.posta.KepGirisOzetImzalaWebSocketRequest;
import tr.com.ixvivio.edbys.common_model.posta.KepGirisOzetImzalaWebSocketResponse;
import tr.com.ixvivio.edbys.common_model.posta.KepIletiOzetImzalaWebSocketRequest;
import tr.com.ixvivio.edbys.common_model.posta.KepIletiOzetImzalaWebSocketResponse;
import tr.com.ixvivio.edbys.common_model.request.CommandType;
import tr.com.ixvivio.edbys.common_model.request.RequestModel;
import tr.com.ixvivio.edbys.eimza.conf.IstemciImzaConfig;
import tr.gov.tubitak.uekae.esya.api.asn.profile.TurkishESigProfile;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.SignatureAlg;

/** /eimza isleri, ESYA yerine gecen kutuphanenin PKCS#12 kartlariyla. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EimzaSoketTest {

	/**
	 * Store and key password of every generated card, also sent as the correct PIN.
	 */
	private static final String PIN = "1234";
	/**
	 * Document bytes signed in several tests, also supplied when verifying detached signatures.
	 */
	private static final byte[] BELGE = "Resmi yazi icerigi".getBytes(StandardCharsets.UTF_8);

	private static TestSunucusu sunucu;
	private static Path kartlar;
	private static Path kartsiz;
	private static Path nitelikliOlmayan;
	/**
	 * Qualified certificate of kart1, used to check serial numbers and raw signatures.
	 */
	private static X509Certificate nitelikli;

	@BeforeAll
	static void baslat() throws Exception {
		// Static settings the server signs with, shared across the JVM; SHA256withRSA matches the
		// 2048-bit RSA keys on the cards.
		IstemciImzaConfig.signatureAlg = SignatureAlg.fromName("SHA256withRSA");
		IstemciImzaConfig.digestAlg = DigestAlg.fromName("SHA-256");
		kartlar = Files.createTempDirectory("kartlar");
		kartsiz = Files.createTempDirectory("kartsiz");
		nitelikliOlmayan = Files.createTempDirectory("nitelikliOlmayan");
		// kart1 and kart2 each get a qualified entry and a non-qualified one, the nitelikliOlmayan
		// folder gets only the non-qualified entry, and kartsiz stays empty.
		nitelikli = kartYap(kartlar.resolve("kart1.p12"), true);
		kartYap(kartlar.resolve("kart2.p12"), true);
		kartYap(nitelikliOlmayan.resolve("kimlik.p12"), false);
		// Shared by every test until durdur closes it.
		sunucu = new TestSunucusu();
	}

	@AfterAll
	static void durdur() throws Exception {
		sunucu.close();
	}

	/**
	 * A new connection is greeted with TERMINAL_GETIR listing one terminal per .p12 file name,
	 * e.g. kart1.p12 gives kart1.
	 */
	@Test
	@Order(1)
	void baglanincaTerminallerGelir() throws Exception {
		RequestModel terminaller = baglan(kartlar).mesaj();
		assertEquals(CommandType.TERMINAL_GETIR, terminaller.getCommandType());
		assertArrayEquals(new String[] { "kart1", "kart2" }, (String[]) terminaller.getValue());

		// Tarayicida yalnizca ayardaki web uygulamasinin sayfasi baglanir, baska bir sayfa reddedilir.
		assertEquals(CommandType.TERMINAL_GETIR, sunucu.baglan("/eimza", TestSunucusu.WEB_UYGULAMASI).mesaj().getCommandType());
		// A foreign Origin is refused at the upgrade: the connect future fails, and its cause
		// carries status 403.
		ExecutionException red = assertThrows(ExecutionException.class, () -> sunucu.baglan("/eimza", "https://baska.site.test"));
		assertEquals(403, ((UpgradeException) red.getCause()).getResponseStatusCode());

		// An empty card folder turns the greeting into TERMINAL_GETIR_HATA, with a message key as
		// the value.
		terminaller = baglan(kartsiz).mesaj();
		assertEquals(CommandType.TERMINAL_GETIR_HATA, terminaller.getCommandType());
		assertEquals("err.akilliKart.terminalBulunamadi", terminaller.getValue());
	}

	/**
	 * On this socket SCAN is answered with a plain text message that is read raw: "active" with
	 * the kartlar folder and "passive" with the empty one.
	 */
	@Test
	@Order(2)
	void kartKontroluOturumuBildirir() throws Exception {
		TestSunucusu.Istemci istemci = baglan(kartlar);
		// Discards the terminal greeting so the next read is the SCAN answer.
		istemci.mesaj();
		istemci.gonder(new RequestModel(CommandType.SCAN));
		assertEquals("SESSION: active", istemci.hamMesaj());

		istemci = baglan(kartsiz);
		istemci.mesaj();
		istemci.gonder(new RequestModel(CommandType.SCAN));
		assertEquals("SESSION: passive", istemci.hamMesaj());
	}

	/**
	 * SERTIFIKA_GETIR yields only the qualified certificate; a card holding only the non-qualified
	 * entry gets an error instead.
	 */
	@Test
	@Order(3)
	void sertifikalarYalnizcaNitelikliOlanlardir() throws Exception {
		Sertifika sertifika = sertifika();
		assertEquals(nitelikli.getSerialNumber(), sertifika.getSeriNo());
		// The identity number comes from SERIALNUMBER in the subject, and the limit from
		// MonetaryValue TRY with amount 1000 and exponent 0, i.e. 1000 x 10^0 = 1000 TRY.
		assertEquals("12345678901", sertifika.getTcKimlikNo());
		assertEquals("Ayse Yilmaz", sertifika.getSertifikaSahibi());
		assertEquals("1000 TRY", sertifika.getMaddiSinir());
		// The first detail entry is a javax.management.Attribute whose string value must contain
		// the subject CN.
		Attribute sahibi = sertifika.getSertifikaBilgileriList().get(0);
		assertTrue(((String) sahibi.getValue()).contains("CN=Ayse Yilmaz"), String.valueOf(sahibi.getValue()));

		TestSunucusu.Istemci istemci = baglan(nitelikliOlmayan);
		istemci.mesaj();
		// A card with no qualified certificate answers SERTIFIKA_GETIR_HATA rather than an empty
		// list.
		istemci.gonder(new RequestModel(CommandType.SERTIFIKA_GETIR, "kimlik"));
		RequestModel cevap = istemci.mesaj();
		assertEquals(CommandType.SERTIFIKA_GETIR_HATA, cevap.getCommandType());
		assertEquals("err.akilliKart.sertifikalarAlinamadi", cevap.getValue());
	}

	/**
	 * Signs four entries in one IMZA request, with each key mapping an input to its format, then
	 * checks each output by that key.
	 */
	@Test
	@Order(4)
	void birIstekteHerBicimImzalanir() throws Exception {
		// For CAdES the input sent is already a SHA-256 digest, not the document itself.
		byte[] ozet = MessageDigest.getInstance("SHA-256").digest(BELGE);
		HashMap<BigInteger, byte[]> icerikler = new HashMap<>();
		HashMap<BigInteger, ImzaFormati> bicimler = new HashMap<>();
		ekle(icerikler, bicimler, 1, ozet, ImzaFormati.CAdES);
		ekle(icerikler, bicimler, 2, BELGE, ImzaFormati.EYP);
		ekle(icerikler, bicimler, 3, BELGE, ImzaFormati.EYP_EPES);
		ekle(icerikler, bicimler, 4, BELGE, ImzaFormati.CryptographicSignature);
		ImzaWebSocketResponse cevap = imzala(icerikler, bicimler, false, PIN, "kart1");

		// The CAdES result is detached, with no content inside, so BELGE is supplied alongside to
		// verify it; its messageDigest attribute must equal the digest that was sent.
		assertEquals(null, new CMSSignedData(cevap.getIcerikVeriMap().get(BigInteger.ONE)).getSignedContent());
		CMSSignedData cades = new CMSSignedData(new CMSProcessableByteArray(BELGE), cevap.getIcerikVeriMap().get(BigInteger.ONE));
		SignerInformation cadesImzaci = dogrula(cades).iterator().next();
		assertArrayEquals(ozet, ASN1OctetString.getInstance(cadesImzaci.getSignedAttributes()
				.get(CMSAttributes.messageDigest).getAttrValues().getObjectAt(0)).getOctets());

		// EYP output encapsulates the document itself and carries a contentHint signed attribute.
		CMSSignedData eyp = new CMSSignedData(cevap.getIcerikVeriMap().get(BigInteger.TWO));
		assertArrayEquals(BELGE, (byte[]) eyp.getSignedContent().getContent());
		assertNotNull(dogrula(eyp).iterator().next().getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_contentHint));

		// EYP_EPES adds a signing time and the P4_1 policy id, yet the returned format map reports
		// it as plain EYP.
		CMSSignedData epes = new CMSSignedData(cevap.getIcerikVeriMap().get(BigInteger.valueOf(3)));
		AttributeTable epesNitelikleri = dogrula(epes).iterator().next().getSignedAttributes();
		assertNotNull(epesNitelikleri.get(CMSAttributes.signingTime));
		assertEquals(TurkishESigProfile.P4_1.getPolicyId(), SignaturePolicyIdentifier.getInstance(epesNitelikleri
				.get(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId).getAttrValues().getObjectAt(0)).getSignaturePolicyId().getSigPolicyId());
		assertEquals(ImzaFormati.EYP, cevap.getImzaFormatiMap().get(BigInteger.valueOf(3)));

		// CryptographicSignature is a bare SHA256withRSA signature over the document, checked with
		// the public key of kart1's qualified certificate.
		Signature kriptografik = Signature.getInstance("SHA256withRSA");
		kriptografik.initVerify(nitelikli);
		kriptografik.update(BELGE);
		assertTrue(kriptografik.verify(cevap.getIcerikVeriMap().get(BigInteger.valueOf(4))));

		// Ayardaki algoritma kartin anahtarina uymazsa imza atilamaz: cevap imzasiz bir basari degil, hatadir.
		IstemciImzaConfig.signatureAlg = SignatureAlg.fromName("SHA256withECDSA");
		// An ECDSA algorithm cannot use the RSA key, so the request must come back as IMZA_HATA;
		// the finally block restores RSA for the later ordered tests.
		try {
			icerikler.clear();
			bicimler.clear();
			ekle(icerikler, bicimler, 1, BELGE, ImzaFormati.CryptographicSignature);
			RequestModel hata = imzaGonder(kartlar, "kart1", icerikler, bicimler, false, PIN);
			assertEquals(CommandType.IMZA_HATA, hata.getCommandType());
			assertEquals("err.imzalama.hata", hata.getValue());
		} finally {
			IstemciImzaConfig.signatureAlg = SignatureAlg.fromName("SHA256withRSA");
		}
	}

	/**
	 * Adds kart2's signature to an EYP already signed by kart1, once in parallel and once
	 * serially.
	 */
	@Test
	@Order(5)
	void ikinciImzaParalelYaDaSeriEklenir() throws Exception {
		HashMap<BigInteger, byte[]> icerikler = new HashMap<>();
		HashMap<BigInteger, ImzaFormati> bicimler = new HashMap<>();
		ekle(icerikler, bicimler, 1, BELGE, ImzaFormati.EYP);
		byte[] imzali = imzala(icerikler, bicimler, false, PIN, "kart1").getIcerikVeriMap().get(BigInteger.ONE);

		// Putting key 1 again replaces the plain document with kart1's signed output, so the next
		// request signs that.
		ekle(icerikler, bicimler, 1, imzali, ImzaFormati.EYP);
		CMSSignedData paralel = new CMSSignedData(imzala(icerikler, bicimler, true, PIN, "kart2").getIcerikVeriMap().get(BigInteger.ONE));
		Collection<SignerInformation> imzacilar = dogrula(paralel);
		// Parallel: kart2 becomes a second top-level signer beside kart1, and neither signer
		// carries a counter signature.
		assertEquals(2, imzacilar.size());
		assertTrue(imzacilar.stream().allMatch(i -> i.getCounterSignatures().size() == 0));

		ekle(icerikler, bicimler, 1, imzali, ImzaFormati.EYP);
		// Serial: the structure keeps a single top-level signer, and kart2 is attached to it as a
		// counter signature. That counter signature is verified separately because dogrula checks
		// only top-level signers.
		CMSSignedData seri = new CMSSignedData(imzala(icerikler, bicimler, false, PIN, "kart2").getIcerikVeriMap().get(BigInteger.ONE));
		SignerInformation ilk = dogrula(seri).iterator().next();
		assertEquals(1, seri.getSignerInfos().size());
		assertEquals(1, ilk.getCounterSignatures().size());
		SignerInformation seriImzaci = ilk.getCounterSignatures().iterator().next();
		assertTrue(seriImzaci.verify(new JcaSimpleSignerInfoVerifierBuilder().build(sertifikaOf(seri, seriImzaci))));
	}

	/**
	 * Three wrong PINs step through pinHatali, pinHataliSon and pinBloke; after that, even the
	 * right PIN gets pinBloke.
	 */
	@Test
	@Order(6)
	void yanlisPinDenemeleriKartiKilitler() throws Exception {
		// A fresh kart3 in its own folder, so the wrong attempts land on a card no other test
		// uses.
		Path kilitlenecek = Files.createTempDirectory("kilit");
		kartYap(kilitlenecek.resolve("kart3.p12"), true);
		HashMap<BigInteger, byte[]> icerikler = new HashMap<>();
		HashMap<BigInteger, ImzaFormati> bicimler = new HashMap<>();
		String[] beklenen = { "err.akilliKart.pinHatali", "err.akilliKart.pinHataliSon", "err.akilliKart.pinBloke" };
		for (String hata : beklenen) {
			ekle(icerikler, bicimler, 1, BELGE, ImzaFormati.EYP);
			assertEquals(hata, imzaHatasi(kilitlenecek, icerikler, bicimler, "0000"));
		}
		ekle(icerikler, bicimler, 1, BELGE, ImzaFormati.EYP);
		assertEquals("err.akilliKart.pinBloke", imzaHatasi(kilitlenecek, icerikler, bicimler, PIN));
	}

	@Test
	@Order(7)
	void kepOzetleriImzalanir() throws Exception {
		// kart1's qualified certificate, used by both KEP requests at first.
		Sertifika sertifika = sertifika();
		byte[] ozet1 = MessageDigest.getInstance("SHA-256").digest(BELGE);
		byte[] ozet2 = MessageDigest.getInstance("SHA-256").digest("ek".getBytes(StandardCharsets.UTF_8));
		KepIletiOzetImzalaWebSocketRequest ileti = new KepIletiOzetImzalaWebSocketRequest();
		ileti.setSertifika(sertifika);
		ileti.setTerminal("kart1");
		ileti.setPin(PIN);
		// KEP message signing takes a list of Base64 digests and returns one signature per digest,
		// in the same order.
		ileti.setBase64OzetList(List.of(Base64.getEncoder().encodeToString(ozet1), Base64.getEncoder().encodeToString(ozet2)));
		TestSunucusu.Istemci istemci = baglan(kartlar);
		istemci.mesaj();
		// Asked for before any KEP call, so kart2's certificate is on hand for the last step, and
		// its reply is consumed before the next send.
		Sertifika ikinciKart = sertifikaBul(istemci, "kart2");
		istemci.gonder(new RequestModel(CommandType.KEP_ILETI_OZET_IMZALA, ileti));
		RequestModel cevap = istemci.mesaj();
		assertEquals(CommandType.KEP_ILETI_OZET_IMZALA, cevap.getCommandType(), String.valueOf(cevap.getValue()));
		List<byte[]> imzalar = ((KepIletiOzetImzalaWebSocketResponse) cevap.getValue()).getImzaList();
		// Each signature is detached and carries the digest as messageDigest, so verifying it
		// against the original bytes shows the right digest was signed.
		dogrula(new CMSSignedData(new CMSProcessableByteArray(BELGE), imzalar.get(0)));
		dogrula(new CMSSignedData(new CMSProcessableByteArray("ek".getBytes(StandardCharsets.UTF_8)), imzalar.get(1)));

		KepGirisOzetImzalaWebSocketRequest giris = new KepGirisOzetImzalaWebSocketRequest();
		giris.setSertifika(sertifika);
		giris.setTerminal("kart1");
		giris.setPin(PIN);
		// KEP login signs a single Base64 digest and returns one p7s signature.
		giris.setOzet(Base64.getEncoder().encodeToString(ozet1));
		istemci.gonder(new RequestModel(CommandType.KEP_GIRIS_OZET_IMZALA, giris));
		cevap = istemci.mesaj();
		assertEquals(CommandType.KEP_GIRIS_OZET_IMZALA, cevap.getCommandType(), String.valueOf(cevap.getValue()));
		dogrula(new CMSSignedData(new CMSProcessableByteArray(BELGE), ((KepGirisOzetImzalaWebSocketResponse) cevap.getValue()).getP7sImza()));

		// Sonraki istek baska bir kartin sertifikasiyla gelirse o kartin anahtariyla imzalanir.
		giris.setSertifika(ikinciKart);
		// The same connection now names kart2 and its certificate; the signer's serial must then
		// match kart2's, not kart1's.
		giris.setTerminal("kart2");
		istemci.gonder(new RequestModel(CommandType.KEP_GIRIS_OZET_IMZALA, giris));
		cevap = istemci.mesaj();
		assertEquals(CommandType.KEP_GIRIS_OZET_IMZALA, cevap.getCommandType(), String.valueOf(cevap.getValue()));
		CMSSignedData ikinciImza = new CMSSignedData(new CMSProcessableByteArray(BELGE), ((KepGirisOzetImzalaWebSocketResponse) cevap.getValue()).getP7sImza());
		assertEquals(ikinciKart.getSeriNo(), sertifikaOf(ikinciImza, dogrula(ikinciImza).iterator().next()).getSerialNumber());
	}

	/**
	 * Sets the card folder before connecting; the setting is a JVM-wide system property, so it
	 * stays until the next call changes it.
	 */
	private static TestSunucusu.Istemci baglan(Path kartKlasoru) throws Exception {
		System.setProperty("esya.smartcard.dir", kartKlasoru.toString());
		return sunucu.baglan("/eimza");
	}

	/**
	 * Opens a kart1 connection, skips the greeting and returns the single certificate that
	 * SERTIFIKA_GETIR must yield.
	 */
	@SuppressWarnings("unchecked")
	private static Sertifika sertifika() throws Exception {
		TestSunucusu.Istemci istemci = baglan(kartlar);
		istemci.mesaj();
		istemci.gonder(new RequestModel(CommandType.SERTIFIKA_GETIR, "kart1"));
		RequestModel cevap = istemci.mesaj();
		assertEquals(CommandType.SERTIFIKA_GETIR, cevap.getCommandType(), String.valueOf(cevap.getValue()));
		List<Sertifika> sertifikalar = (List<Sertifika>) cevap.getValue();
		assertEquals(1, sertifikalar.size());
		return sertifikalar.get(0);
	}

	/**
	 * Puts content and format under the same key; an existing key is overwritten, not duplicated.
	 */
	private static void ekle(HashMap<BigInteger, byte[]> icerikler, HashMap<BigInteger, ImzaFormati> bicimler, int no,
			byte[] icerik, ImzaFormati bicim) {
		icerikler.put(BigInteger.valueOf(no), icerik);
		bicimler.put(BigInteger.valueOf(no), bicim);
	}

	/**
	 * Does not check the command, so an error reply, whose value is a String, surfaces as a
	 * ClassCastException at the cast.
	 */
	@SuppressWarnings("unchecked")
	private static Sertifika sertifikaBul(TestSunucusu.Istemci istemci, String terminal) throws Exception {
		istemci.gonder(new RequestModel(CommandType.SERTIFIKA_GETIR, terminal));
		return ((List<Sertifika>) istemci.mesaj().getValue()).get(0);
	}

	/**
	 * Always signs on the shared kartlar folder; if signing fails, the assertion message shows the
	 * returned error key.
	 */
	private static ImzaWebSocketResponse imzala(HashMap<BigInteger, byte[]> icerikler, HashMap<BigInteger, ImzaFormati> bicimler,
			boolean paralel, String pin, String terminal) throws Exception {
		RequestModel cevap = imzaGonder(kartlar, terminal, icerikler, bicimler, paralel, pin);
		assertEquals(CommandType.IMZA, cevap.getCommandType(), String.valueOf(cevap.getValue()));
		return (ImzaWebSocketResponse) cevap.getValue();
	}

	/**
	 * Always targets kart3 in the given folder and returns the error key carried by IMZA_HATA.
	 */
	private static Object imzaHatasi(Path kartKlasoru, HashMap<BigInteger, byte[]> icerikler,
			HashMap<BigInteger, ImzaFormati> bicimler, String pin) throws Exception {
		RequestModel cevap = imzaGonder(kartKlasoru, "kart3", icerikler, bicimler, false, pin);
		assertEquals(CommandType.IMZA_HATA, cevap.getCommandType());
		return cevap.getValue();
	}

	/** Terminaldeki nitelikli sertifikayla IMZA istegi gonderir, cevabi doner. */
	private static RequestModel imzaGonder(Path kartKlasoru, String terminal, HashMap<BigInteger, byte[]> icerikler,
			HashMap<BigInteger, ImzaFormati> bicimler, boolean paralel, String pin) throws Exception {
		// Every call opens a new connection and discards its greeting before asking for the
		// terminal's certificate.
		TestSunucusu.Istemci istemci = baglan(kartKlasoru);
		istemci.mesaj();
		ImzaWebSocketRequest istek = new ImzaWebSocketRequest();
		istek.setTerminal(terminal);
		istek.setPin(pin);
		istek.setSertifika(sertifikaBul(istemci, terminal));
		istek.setIcerikVeriMap(icerikler);
		istek.setImzaFormatiMap(bicimler);
		istek.setParallelSignature(paralel);
		istek.setMimeType("application/pdf");
		istemci.gonder(new RequestModel(CommandType.IMZA, istek));
		return istemci.mesaj();
	}

	/** Her imzacinin imzasini kendi sertifikasiyla dogrular. */
	private static Collection<SignerInformation> dogrula(CMSSignedData imza) throws Exception {
		Collection<SignerInformation> imzacilar = imza.getSignerInfos().getSigners();
		// Counter signatures are not walked here; only top-level signers are verified.
		for (SignerInformation imzaci : imzacilar) {
			assertTrue(imzaci.verify(new JcaSimpleSignerInfoVerifierBuilder().build(sertifikaOf(imza, imzaci))));
		}
		return imzacilar;
	}

	@SuppressWarnings("unchecked")
	private static X509Certificate sertifikaOf(CMSSignedData imza, SignerInformation imzaci) throws Exception {
		// Takes the first certificate in the CMS store that matches the signer's id; with no
		// match, next() throws NoSuchElementException.
		return new JcaX509CertificateConverter().getCertificate(
				(org.bouncycastle.cert.X509CertificateHolder) imza.getCertificates().getMatches(imzaci.getSID()).iterator().next());
	}

	/**
	 * PIN'i {@link #PIN} olan bir kart (PKCS#12) yazar: nitelikliyse QcCompliance ve 1000 TRY sinirli
	 * QCStatements tasiyan bir sertifika, her durumda bir de nitelikli olmayan sertifika.
	 */
	private static X509Certificate kartYap(Path dosya, boolean nitelikliEkle) throws Exception {
		// Makes the JDK PKCS12 store write certificate entries without encryption.
		System.setProperty("keystore.pkcs12.certProtectionAlgorithm", "NONE");
		KeyStore kart = KeyStore.getInstance("PKCS12");
		kart.load(null, null);
		X509Certificate nitelikliSertifika = null;
		if (nitelikliEkle) {
			nitelikliSertifika = anahtarEkle(kart, "nitelikli", true);
		}
		anahtarEkle(kart, "kimlik", false);
		try (FileOutputStream out = new FileOutputStream(dosya.toFile())) {
			// The PIN protects both the store and, through setKeyEntry, each private key.
			kart.store(out, PIN.toCharArray());
		}
		// Null when nitelikliEkle is false, as for the nitelikliOlmayan card.
		return nitelikliSertifika;
	}

	private static X509Certificate anahtarEkle(KeyStore kart, String ad, boolean nitelikliMi) throws Exception {
		KeyPairGenerator uretici = KeyPairGenerator.getInstance("RSA");
		uretici.initialize(2048);
		KeyPair anahtar = uretici.generateKeyPair();
		// Every certificate shares this subject, so tests tell them apart by serial number.
		X500Name sahip = new X500Name("CN=Ayse Yilmaz,SERIALNUMBER=12345678901,C=TR");
		// The serial comes from System.nanoTime and so differs per call; validity runs from now
		// for 86,400,000 ms, i.e. 24 hours.
		JcaX509v3CertificateBuilder yapici = new JcaX509v3CertificateBuilder(new X500Name("CN=Test ESHS,C=TR"),
				BigInteger.valueOf(System.nanoTime()), new Date(), new Date(System.currentTimeMillis() + 86_400_000L), sahip,
				anahtar.getPublic());
		if (nitelikliMi) {
			// A non-critical qCStatements extension holding QcCompliance and a 1000 TRY limit;
			// certificates without it are the ones SERTIFIKA_GETIR leaves out.
			yapici.addExtension(Extension.qCStatements, false, new DERSequence(new QCStatement[] {
					new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance),
					new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_LimiteValue,
							new MonetaryValue(new Iso4217CurrencyCode("TRY"), 1000, 0)) }));
		}
		// Signed with the key pair's own private key, even though the issuer name differs from the
		// subject.
		X509Certificate sertifika = new JcaX509CertificateConverter().getCertificate(
				yapici.build(new JcaContentSignerBuilder("SHA256withRSA").build(anahtar.getPrivate())));
		kart.setKeyEntry(ad, anahtar.getPrivate(), PIN.toCharArray(), new Certificate[] { sertifika });
		return sertifika;
	}
}
