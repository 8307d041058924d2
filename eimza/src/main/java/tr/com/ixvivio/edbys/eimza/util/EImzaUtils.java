/*
 * Builds a Sertifika model from an ESYA ECertificate by copying its subject, issuer, validity, key
 * and extension data. It also picks a signature algorithm name from a certificate's elliptic-curve
 * public key, falling back to the configured IstemciImzaConfig default. Both public methods are
 * static and keep no state. getAcikAnahtarAlgoritma first searches the key's text for the three
 * curve identifiers and only then parses an identifier out of parentheses and hands it to the
 * private switch helper.
 */
package tr.com.ixvivio.edbys.eimza.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.common_model.eimza.Sertifika;
import tr.com.ixvivio.edbys.eimza.conf.IstemciImzaConfig;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.crypto.Algorithms;

public class EImzaUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(EImzaUtils.class);

	/**
	 * These three curve identifiers map to the ECDSA variant of matching strength: 256 to SHA256,
	 * 384 to SHA384 and 521 to SHA512. They are used both as substrings of the key text and as
	 * exact switch labels.
	 */
	private static final String ELLIPTIC_CURVE_256_OID = "1.2.840.10045.3.1.7";
	private static final String ELLIPTIC_CURVE_384_OID = "1.3.132.0.34";
	private static final String ELLIPTIC_CURVE_521_OID = "1.3.132.0.35";

	/**
	 * Each target field is set only when its source part is present, so a certificate without,
	 * say, CRL distribution points leaves that field at whatever Sertifika holds by default.
	 */
	public static Sertifika sertifikaNesnesiOlustur(ECertificate eCertificate){
		Sertifika sertifika = new Sertifika();
		try {
			// A null certificate yields an empty Sertifika rather than an exception.
			if(eCertificate == null) return sertifika;
			if(eCertificate.getTBSCertificate() != null && eCertificate.getTBSCertificate().getExtensions() != null && eCertificate.getTBSCertificate().getExtensions().getKeyUsage() != null)
				sertifika.setKullanimAmaci(eCertificate.getTBSCertificate().getExtensions().getKeyUsage().toString());
			// The QCStatements extension feeds two fields: its text form here and its money limit
			// below.
			if(eCertificate.getExtensions() != null && eCertificate.getExtensions().getQCStatements() != null)
				sertifika.setNitelikliSertifikaIbare(eCertificate.getExtensions().getQCStatements().toString());
			if(eCertificate.getExtensions() != null && eCertificate.getExtensions().getQCStatements() != null)
				sertifika.setMaddiSinir(eCertificate.getExtensions().getQCStatements().getMoneyString());
			sertifika.setSertifikaSahibi(eCertificate.getSubject() != null ? eCertificate.getSubject().getCommonNameAttribute() : null);
			sertifika.setTcKimlikNo(eCertificate.getSubject() != null ? eCertificate.getSubject().getSerialNumberAttribute() : null);
			sertifika.setUretici(eCertificate.getIssuer() != null ? eCertificate.getIssuer().getCommonNameAttribute() : null);
			// Validity bounds are stored through getTime, and each becomes null when the
			// certificate lacks it.
			sertifika.setBaslangicTarihi(eCertificate.getNotBefore() != null ? eCertificate.getNotBefore().getTime() : null);
			sertifika.setBitisTarihi(eCertificate.getNotAfter() != null ? eCertificate.getNotAfter().getTime() : null);
			sertifika.setSurum(eCertificate.getVersionStr());
			sertifika.setSeriNo(eCertificate.getSerialNumber());
			if(eCertificate.asX509Certificate() != null && eCertificate.asX509Certificate().getSigAlgName() != null)
				sertifika.setImzalamaAlgoritmasi(eCertificate.asX509Certificate().getSigAlgName());
			sertifika.setSertifikayiVeren(eCertificate.getIssuer() != null && eCertificate.getIssuer().stringValue() != null ? eCertificate.getIssuer().stringValue() : null);
			sertifika.setSertifikaVerilen(eCertificate.getSubject() != null && eCertificate.getSubject().stringValue() != null ? eCertificate.getSubject().stringValue() : null);
			if(eCertificate.asX509Certificate() != null && eCertificate.asX509Certificate().getPublicKey() != null)
				sertifika.setAcikAnahtar(eCertificate.asX509Certificate().getPublicKey().toString());
			if(eCertificate.getExtensions() != null && eCertificate.getExtensions().getAuthorityKeyIdentifier() != null)
				sertifika.setUreticiAnahtarKimligi(eCertificate.getExtensions().getAuthorityKeyIdentifier().toString());
			if(eCertificate.getExtensions() != null && eCertificate.getExtensions().getSubjectKeyIdentifier() != null && eCertificate.getExtensions().getSubjectKeyIdentifier().getObject() != null)
				sertifika.setSertifikaSahibiAnahtarKimligi(eCertificate.getExtensions().getSubjectKeyIdentifier().getObject().toString());
			if(eCertificate.getExtensions() != null && eCertificate.getExtensions().getCertificatePolicies() != null)
				sertifika.setSertifikaPolitikasi(eCertificate.getExtensions().getCertificatePolicies().toString());
			if(eCertificate.getExtensions() != null && eCertificate.getExtensions().getBasicConstraints() != null)
				sertifika.setTemelSinirlamalar(eCertificate.getExtensions().getBasicConstraints().toString());
			if(eCertificate.getExtensions() != null && eCertificate.getExtensions().getCRLDistributionPoints() != null)
				sertifika.setCrlDagitimNoktalari(eCertificate.getExtensions().getCRLDistributionPoints().toString());
			if(eCertificate.getExtensions() != null && eCertificate.getExtensions().getAuthorityInfoAccessSyntax() != null)
				sertifika.setUreticiBilgiErisimi(eCertificate.getExtensions().getAuthorityInfoAccessSyntax().toString());
		} catch (ESYAException ex){
			// An ESYAException stops the copy at the failing step; fields set before it stay, and
			// the partly filled object is still returned below.
			LOGGER.error("[ECertificate] objesi [Sertifika] objesine dönüştürülemedi.", ex);
		}
		return sertifika;
	}

	/**
	 * Verilen sertifikanın açık anahtarına göre kullanılacak algoritması bulunur.
	 * Eğer açık anahtarın algoritması elliptic curve değil ya da açık anahtar daki algoritma yukarda tanımlanan sabitlerin
	 * hiçbirine uymuyorsa varsayılan algoritma olan {@link IstemciImzaConfig#signatureAlg} geri döndürülür.
	 */
	public static String getAcikAnahtarAlgoritma(ECertificate eCert){
		// The default is resolved up front so that every non-EC or unmatched path returns the same
		// configured name.
		String defaultAlgorithm = IstemciImzaConfig.signatureAlg.getName();
		// Only keys whose algorithm is exactly "EC" are examined; RSA and other key types go
		// straight to the default. eCert itself must be non-null because it is dereferenced here
		// without a check.
		if ( eCert.asX509Certificate().getPublicKey() != null && "EC".equals(eCert.asX509Certificate().getPublicKey().getAlgorithm()) ) {
			String pubKeyStr = eCert.asX509Certificate().getPublicKey().toString();

			// Matching uses contains on the key's toString text, so an identifier printed anywhere
			// in that text selects the algorithm, and the branches are tried in the order 256,
			// 384, 521.
			if (pubKeyStr.contains (ELLIPTIC_CURVE_256_OID) ) {
				return Algorithms.SIGNATURE_ECDSA_SHA256;
			} else if ( pubKeyStr.contains (ELLIPTIC_CURVE_384_OID)) {
				return Algorithms.SIGNATURE_ECDSA_SHA384;
			} else if ( pubKeyStr.contains (ELLIPTIC_CURVE_521_OID) ){
				return Algorithms.SIGNATURE_ECDSA_SHA512;
			} else {
				// Takes the text between the last '(' and the last ')', for example "...
				// (1.3.132.0.34)" gives "1.3.132.0.34".
				String algorithmOID = pubKeyStr.substring(pubKeyStr.lastIndexOf("(") + 1, pubKeyStr.lastIndexOf(")"));
				// A null result from the helper means the identifier is unknown, and the default
				// is returned instead.
				return acikAnahtarAlgoritmaBelirle( algorithmOID ) != null ? acikAnahtarAlgoritmaBelirle( algorithmOID ) : defaultAlgorithm;
			}
		} else return defaultAlgorithm;
	}

	/**
	 * Exact-match lookup that returns null for any string other than the three constants, leaving
	 * the fallback choice to the caller.
	 */
	private static String acikAnahtarAlgoritmaBelirle(String oid){
		switch(oid){
			case ELLIPTIC_CURVE_256_OID: return Algorithms.SIGNATURE_ECDSA_SHA256;
			case ELLIPTIC_CURVE_384_OID: return Algorithms.SIGNATURE_ECDSA_SHA384;
			case ELLIPTIC_CURVE_521_OID: return Algorithms.SIGNATURE_ECDSA_SHA512;
		}
		return null;
	}

}
