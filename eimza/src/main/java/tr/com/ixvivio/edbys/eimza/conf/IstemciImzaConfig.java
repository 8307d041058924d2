/*
 * Loads the e-signature library settings from the directory named by the evraka.conf system
 * property, in a fixed order: the licence XML is handed to LicenseUtil first, then
 * client.properties supplies the digest and signature algorithm names for the static fields, then
 * smartcard-config.xml is parsed and applied to CardType. yukle must finish before any code reads
 * digestAlg or signatureAlg. ESYAException from any step becomes KonfigurasyonYuklemeException
 * with key esya.lisans.hatasi, while a missing property or an unreadable file gives
 * esya.configuration.hatasi.
 */
package tr.com.ixvivio.edbys.eimza.conf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.eimza.exception.KonfigurasyonYuklemeException;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.util.LicenseUtil;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.SignatureAlg;
import tr.gov.tubitak.uekae.esya.api.smartcard.config.CardTypeConfig;
import tr.gov.tubitak.uekae.esya.api.smartcard.config.SmartCardConfigParser;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.CardType;

public class IstemciImzaConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(IstemciImzaConfig.class);

    private static final String DIGEST_ALG = "digest.alg";
    private static final String SIGNATURE_ALG = "signature.alg";

    /**
     * Shared global state written only by yukle; both stay null until it completes, and a later
     * call overwrites them.
     */
    public static DigestAlg digestAlg;
    public static SignatureAlg signatureAlg;

    public static void yukle() throws KonfigurasyonYuklemeException {
        try {
            // Set at launch with -Devraka.conf=<dir>; each file name below is appended after a
            // slash, so /opt/conf gives /opt/conf/lisans.xml.
            String confPath = System.getProperty("evraka.conf");
            if (confPath == null) {
                LOGGER.error(
                        "Konfigurasyon path parametresi hatali, -Devraka.conf parametresinin verildiginden emin olun.");
                throw new KonfigurasyonYuklemeException("esya.configuration.hatasi");
            }

            //ürünün çalışması için gerekli olan lisansın tanıtımını yapıyoruz
            try (InputStream lisansXml = new FileInputStream(confPath + "/lisans.xml")) {
                LicenseUtil.setLicenseXml(lisansXml);
            }
            // Each stream sits in try-with-resources, so it is closed even when loading or parsing
            // fails.
            try (InputStream clientProperties = new FileInputStream(confPath + "/client.properties")) {
                Properties properties = new Properties();
                properties.load(clientProperties);

                // A key absent from client.properties reaches fromName as null.
                digestAlg = DigestAlg.fromName(properties.getProperty(DIGEST_ALG));
                signatureAlg = SignatureAlg.fromName(properties.getProperty(SIGNATURE_ALG));
            }
            //Smartcard sanal sürücü yuklemesi icin configini yapıyoruz
            try (InputStream smartcardConfig = new FileInputStream(confPath + "/smartcard-config.xml")) {
                List<CardTypeConfig> cardTypeConfig = new SmartCardConfigParser().readConfig(smartcardConfig);
                CardType.applyCardTypeConfig(cardTypeConfig);
            }
            LOGGER.debug("Tubitak eimza ayarları başarıyla yüklendi.");
        } catch (ESYAException ex) {
            LOGGER.error("Tubitak eimza ayarları yüklenemedi." + ex);
            throw new KonfigurasyonYuklemeException("esya.lisans.hatasi", ex);
        } catch (IOException ex) {
            LOGGER.error("Tubitak eimza ayarları yüklenemedi." + ex);
            throw new KonfigurasyonYuklemeException("esya.configuration.hatasi", ex);
        }
    }
}
