/*
 * Manages one shared smart card session. getInstance hands out a singleton and replaces it when
 * the terminal count reported by SmartOp no longer matches the count recorded by the last
 * getTerminalList call. A caller lists terminals and opens a session on one with
 * akilliKarttaOturumAc. It then reads qualified certificates and obtains a PIN-authenticated
 * signer, and both of these need the session held in baseSmartCard. The signer stays cached with
 * its certificate until the session closes or a different certificate is requested. The instance,
 * the terminal map and the Windows flag are static and shared, and clearTerminals resets the JDK's
 * PC/SC terminal cache through reflection.
 */
package tr.com.ixvivio.edbys.eimza.manager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.security.pkcs11.wrapper.PKCS11Exception;

import tr.com.ixvivio.edbys.common_model.eimza.Sertifika;
import tr.com.ixvivio.edbys.eimza.exception.AkilliKartException;
import tr.com.ixvivio.edbys.eimza.util.EImzaUtils;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.tubitak.uekae.esya.api.common.util.StringUtil;
import tr.gov.tubitak.uekae.esya.api.common.util.bag.Pair;
import tr.gov.tubitak.uekae.esya.api.smartcard.apdu.APDUSmartCard;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.BaseSmartCard;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.CardType;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.LoginException;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.P11SmartCard;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SmartCardException;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SmartOp;

/**
 * Akilli kart oturum, sertifika ve imzalayici islemlerini yonetir.
 *
 */
public class AkilliKartYoneticisi {
    private static final Logger LOGGER = LoggerFactory.getLogger(AkilliKartYoneticisi.class);

    /**
     * Shared instance. getInstance replaces it when the terminal count changes, and callers still
     * holding an older reference keep that object and its session.
     */
    private static AkilliKartYoneticisi INSTANCE;

    /**
     * Guards creation and replacement of INSTANCE and the reset of terminalObjMap. Instance
     * methods lock on the instance itself instead.
     */
    private static Object lockObject = new Object();

    /**
     * The constructor sets this on Windows 8 or 10 and nothing resets it. Every later getInstance
     * call that finds an existing instance clears the PC/SC terminal cache first.
     */
    private static boolean needClearTerminals = false;

    /**
     * Only read in this class, so the APDU card is chosen whenever the terminal supports it.
     */
    private static boolean useAPDU = true;

    protected BaseSmartCard baseSmartCard;

    /**
     * Cached signer, paired with mSignerSertifikasi. Null means getSigner must log in again.
     */
    protected BaseSigner mSigner;

    protected X509Certificate mSignerSertifikasi;

    /**
     * Terminal count from the last getTerminalList call, which getInstance compares with the
     * current count. It stays 0 on a fresh instance until getTerminalList runs.
     */
    private int mSlotCount = 0;

    /**
     * Index-to-name map filled by getTerminalList. getInstance replaces it with an empty map on
     * every call, and isSessionActive compares it with a fresh list.
     */
    private static HashMap<Integer, String> terminalObjMap;

    /**
     * False when SmartOp sees no terminals but the Java smartcardio API lists readers, and
     * isSessionActive then reports no usable session.
     */
    private boolean certAvailable;

    private AkilliKartYoneticisi() {
        // Only the OS name affects the static flag. A fresh instance has no session, no signer and
        // a slot count of 0.
        String osName = System.getProperty("os.name");
        if (osName.contains("Windows 8") || osName.contains("Windows 10")) {
            needClearTerminals = true;
        }
    }

    public static AkilliKartYoneticisi getInstance() {
        synchronized (lockObject) {
            // The map is renewed even when the instance is kept, so entries stored by an earlier
            // getTerminalList are dropped.
            terminalObjMap = new HashMap<>();
            if (INSTANCE == null) {
                INSTANCE = new AkilliKartYoneticisi();
                LOGGER.debug("AkilliKartYoneticisi Instance HashCode: " + INSTANCE.hashCode());
            }
            else {
                try {
                    //Windows 8 ve 10 sistemlerde terminal listesi temizleniyor.
                    if (needClearTerminals) {
                        clearTerminals();
                    }

                    //System disaridan bir akıllı kart takılmıs mı diye kontrol ediliyor.
                    if (INSTANCE.getSlotCount() != SmartOp.getCardTerminals().length) {
                        LOGGER.debug("New card pluged in to system");
                        INSTANCE = new AkilliKartYoneticisi();
                        LOGGER.debug("AkilliKartYoneticisi Instance HashCode: " + INSTANCE.hashCode());
                    }
                }
                catch (SmartCardException ex) {
                    LOGGER.error("getInstance methodunda hata oluştu.", ex);
                }
                catch (Exception ex) {
                    LOGGER.error("getInstance methodunda hata oluştu.", ex);
                }
            }
            return INSTANCE;
        }
    }

    public synchronized List<Sertifika> sertifikalariGetir() throws AkilliKartException {
        List<ECertificate> eCertificateList = oturumAcilanTerminaldenSertifikalariGetir();
        return sertifikaNesneleriOlustur(eCertificateList);
    }

    public synchronized ECertificate secilmisSertifikayiGetir(Sertifika sertifika) throws AkilliKartException {
        ECertificate selectedCertificate = null;
        List<ECertificate> eCertificateList = oturumAcilanTerminaldenSertifikalariGetir();
        // Matches on serial number. When several certificates match the last one wins, and null is
        // returned when none does.
        for (ECertificate eCertificate : eCertificateList) {
            if (eCertificate.getSerialNumber().equals(sertifika.getSeriNo())) {
                selectedCertificate = eCertificate;
            }
        }
        return selectedCertificate;
    }
    /**
     * Akilli kartta oturum acar. APDU destekleniyorsa APDU, aksi halde PKCS11 uzerinden oturum acilir.
     *
     * @throws AkilliKartException
     */
    public synchronized void akilliKarttaOturumAc(String terminal) throws AkilliKartException {
        try {
            // Any earlier session and cached signer are dropped first, so each manager holds at
            // most one session.
            akilliKartOturumunuKapat();
            Pair<Long, CardType> slotAndCardType;
            slotAndCardType = SmartOp.getSlotAndCardType(terminal);

            boolean apduSupport;
            // Any failure while probing APDU support is treated as unsupported, so the PKCS11 card
            // is used instead.
            try {
                apduSupport = APDUSmartCard.isSupported(terminal);
            } catch (Exception ex) {
                LOGGER.error("APDU Smartcard cannot be created. Propably AkisCIF.jar is missing");
                apduSupport = false;
            }
            if (useAPDU && apduSupport) {
                LOGGER.debug("APDU Smartcard will be created");
                baseSmartCard = new APDUSmartCard();
            } else {
                LOGGER.debug("PKCS11 Smartcard will be created");
                baseSmartCard = new P11SmartCard(slotAndCardType.getObject2());
            }
            // Slot 1 is used when SmartOp returns no slot number for the terminal.
            long defaultSlotNumber = 1L;
            if (slotAndCardType.getObject1() != null) {
                defaultSlotNumber = slotAndCardType.getObject1();
            }
            baseSmartCard.openSession(defaultSlotNumber);
            LOGGER.debug("SmartCard session opened." + hashCode());
        }
        catch (SmartCardException ex) {
            LOGGER.error("akilliKarttaOturumAc methodunda hata oluştu.", ex);
            throw new AkilliKartException("err.akilliKart.oturumHata");
        }
        catch (PKCS11Exception ex) {
            LOGGER.error("akilliKarttaOturumAc methodunda hata oluştu.", ex);
            throw new AkilliKartException("err.akilliKart.oturumHata");
        }
        catch (IOException ex) {
            LOGGER.error("akilliKarttaOturumAc methodunda hata oluştu.", ex);
            throw new AkilliKartException("err.akilliKart.oturumHata");
        }

    }

    /**
     * Akilli kart ile olan oturumu sonlandirir.
     *
     */
    public synchronized void akilliKartOturumunuKapat() {
        // Close errors are logged and swallowed. The signer and card are cleared either way, so
        // the next getSigner call logs in afresh and certificate reads need a new session.
        if (baseSmartCard != null && baseSmartCard.isSessionActive()) {
            try {
                baseSmartCard.closeSession();
            }
            catch (SmartCardException ex) {
                LOGGER.error("akilliKartOturumunuKapat methodunda hata oluştu.", ex);
            }
        }
        mSigner = null;
        baseSmartCard = null;
        LOGGER.debug("SmartCard session closed. " + hashCode());
    }

    /**
     * Terminal listesini dondurur. Eger hic terminal bulunamaz ise istisna firlatilir.
     *
     * @return terminal adlari
     * @throws AkilliKartException
     */
    public synchronized String[] getTerminalList() throws AkilliKartException, SmartCardException {

        String[] terminals = SmartOp.getCardTerminals();
        // Each SmartOp name is stored by its index. Entries are overwritten but never removed, so
        // if the count drops, higher indexes keep stale names until getInstance renews the map.
        for (int i = 0; i < terminals.length; i++) {
            terminalObjMap.put(i, terminals[i]);
        }
        // Assumed true, and only the fallback below can turn it off.
        certAvailable = true;
        // When SmartOp finds nothing, the PC/SC cache is reset and the smartcardio list is used
        // instead. Example: SmartOp returns 0 names and smartcardio lists 1 reader, so
        // certAvailable becomes false and that one reader name is returned with mSlotCount 1.
        if (terminals == null || terminals.length == 0) {
            try {
                clearTerminals();
                TerminalFactory terminalFactory = TerminalFactory.getDefault();
                List<CardTerminal> cardTerminalList = terminalFactory.terminals().list();

                if (terminals.length == 0 && cardTerminalList.size() > 0) {
                    certAvailable = false;
                }

                terminals = new String[cardTerminalList.size()];
                for (int i = 0; i < cardTerminalList.size(); i++) {
                    terminals[i] = cardTerminalList.get(i).getName();
                }
            }
            catch (CardException ex) {
                throw new AkilliKartException("err.akilliKart.terminalBulunamadi", ex);
            }
            catch (Exception ex) {
                LOGGER.error("Clear Terminal işlemi sırasında hata oluştu!");
                throw new AkilliKartException("err.akilliKart.terminalBulunamadi", ex);
            }

            if (terminals == null || terminals.length == 0) {
                throw new AkilliKartException("err.akilliKart.terminalBulunamadi");
            }
        }
        // Recorded for getInstance's change detection. Execution only reaches this line when at
        // least one name is returned.
        mSlotCount = terminals.length;
        return terminals;
    }

    /**
     * Oturum acilan terminaldeki sertifikalari doner. Eger bulunamazsa istisna firlatilir.
     *
     * @return nitelikli sertifikalar
     * @throws AkilliKartException
     */
    private List<ECertificate> oturumAcilanTerminaldenSertifikalariGetir() throws AkilliKartException {
        try {

            // Requires an open session. An empty list fails at once.
            List<byte[]> allCerts = baseSmartCard.getSignatureCertificates();
            if (allCerts != null && allCerts.size() == 0) {
                throw new AkilliKartException("err.akilliKart.sertifikalarAlinamadi");
            }

            List<ECertificate> mSignatureCertList = new ArrayList<>();
            for (byte[] bs : allCerts) {
                ECertificate cert = new ECertificate(bs);
                // Only qualified certificates are kept, so a card holding only other signature
                // certificates also fails below.
                if (cert.isQualifiedCertificate())
                    mSignatureCertList.add(cert);
            }
            LOGGER.debug("Sertifika sayisi: " + mSignatureCertList.size());

            if (mSignatureCertList.isEmpty()) {
                throw new AkilliKartException("err.akilliKart.sertifikalarAlinamadi");
            }
            return mSignatureCertList;
        }
        catch (SmartCardException ex) {
            throw new AkilliKartException("err.akilliKart.sertifikalarAlinamadi");
        }
        catch (ESYAException ex) {
            throw new AkilliKartException("err.akilliKart.sertifikalarAlinamadi");
        }
    }

    /**
     * Imzalama isleminde kullanilacak olan Signer nesnesini dondurur. Akilli karta oturum
     * acmis olmak gerekir. Imzalama isleminde kullanilacak PIN kodu gereklidir.
     *
     * @param aCardPIN
     * @return BaseSigner object
     * @throws AkilliKartException
     */
    public synchronized BaseSigner getSigner(String aCardPIN, ECertificate eCertificate) throws AkilliKartException, SmartCardException {
        try {
            // The cached signer is reused only when the requested certificate equals the one it
            // was built for. In that case no login happens and the PIN argument is not used.
            if (mSigner == null || !eCertificate.asX509Certificate().equals(mSignerSertifikasi)) {
                // The algorithm comes from EImzaUtils for this certificate and is passed with it
                // when the card builds the signer.
                String signatureAlg = EImzaUtils.getAcikAnahtarAlgoritma(eCertificate);
                baseSmartCard.login(aCardPIN);
                mSigner = baseSmartCard.getSigner(eCertificate.asX509Certificate(), signatureAlg);
                mSignerSertifikasi = eCertificate.asX509Certificate();
            }
            return mSigner;

        }

        catch (LoginException ex) {
            if (ex.isFinalTry()) {
                throw new AkilliKartException("err.akilliKart.pinHataliSon");
            }
            else if (ex.isPinLocked()) {
                throw new AkilliKartException("err.akilliKart.pinBloke");
            }
            throw new AkilliKartException("err.akilliKart.pinHatali");
        }
    }

    public boolean isSessionActive() {
        try {
            // getTerminalList rewrites terminalObjMap before the comparison. Example: the map
            // holds 3 entries from before and the list now has 2, so the sizes differ and the
            // result is false. A name that differs at the same position, or a false certAvailable,
            // also gives false.
            String[] terminalList = getTerminalList();
            if (terminalList.length != terminalObjMap.size()) {
                return false;
            }
            int i = 0;
            for (Map.Entry<Integer, String> terminalObj : terminalObjMap.entrySet()) {
                if (!terminalObj.getValue().equals(terminalList[i])) {
                    return false;
                }
                i++;
            }
            return certAvailable;
        }
        catch (SmartCardException | AkilliKartException e) {
            return false;
        }
    }


    private List<Sertifika> sertifikaNesneleriOlustur(List<ECertificate> certs) {
        // Converts each certificate with EImzaUtils and keeps the order. An empty input gives an
        // empty list.
        List<Sertifika> sertifikaList = new ArrayList<>();
        for (ECertificate eCertificate : certs) {
            Sertifika sertifika = EImzaUtils.sertifikaNesnesiOlustur(eCertificate);
            sertifikaList.add(sertifika);
        }
        return sertifikaList;
    }

    /**
     * PC/SC baglamini yeniden olusturup smartcardio'nun tuttugu terminal listesini temizler.
     *
     * @throws Exception
     */
    private static void clearTerminals() throws Exception {
        // Reaches JDK-internal smartcardio classes by reflection, so it depends on those private
        // fields and methods existing in the running JDK.
        Class pcscterminal = Class.forName("sun.security.smartcardio.PCSCTerminals");
        Field contextId = pcscterminal.getDeclaredField("contextId");
        contextId.setAccessible(true);

        // contextId is static, so the Class object passed as the target is ignored. When the id is
        // zero, nothing is reset.
        if (contextId.getLong(pcscterminal) != 0L) {
            Class pcsc = Class.forName("sun.security.smartcardio.PCSC");
            Method SCardEstablishContext = pcsc.getDeclaredMethod("SCardEstablishContext", Integer.TYPE);
            SCardEstablishContext.setAccessible(true);
            Field SCARD_SCOPE_USER = pcsc.getDeclaredField("SCARD_SCOPE_USER");
            SCARD_SCOPE_USER.setAccessible(true);
            // A new user-scope PC/SC context id replaces the old one. Then the terminal map held
            // by the default factory's CardTerminals is emptied, dropping its cached terminal
            // objects.
            long newId = (Long) SCardEstablishContext.invoke(pcsc, SCARD_SCOPE_USER.getInt(pcsc));
            contextId.setLong(pcscterminal, newId);
            TerminalFactory factory = TerminalFactory.getDefault();
            CardTerminals terminals = factory.terminals();
            Field fieldTerminals = pcscterminal.getDeclaredField("terminals");
            fieldTerminals.setAccessible(true);
            // clear is invoked through the Map interface method, so it works whatever Map type the
            // field holds.
            Method clearMap = Map.class.getDeclaredMethod("clear");
            clearMap.invoke(fieldTerminals.get(terminals));
        }
    }

    public synchronized void writeATRValue2Console() {
        try {
            TerminalFactory terminalFactory = TerminalFactory.getDefault();
            List<CardTerminal> cardTerminalList = terminalFactory.terminals().list();
            for (int i = 0; i < cardTerminalList.size(); i++) {
                // Connects to each reader in turn with any protocol. A reader without a card
                // throws a CardException, which ends the loop for all remaining readers.
                Card card = cardTerminalList.get(i).connect("*");
                String atrHex = StringUtil.toString(card.getATR().getBytes());
                System.out.println("Card " + (i + 1) + " ATR Hex: " + atrHex);
                // Passing false disconnects without resetting the card.
                card.disconnect(false);
            }
        }
        catch (CardException e) {
            System.err.println(e);
        }
    }

    /**
     * Used only by getInstance to detect a changed terminal count.
     */
    private int getSlotCount() {
        return mSlotCount;
    }

}
