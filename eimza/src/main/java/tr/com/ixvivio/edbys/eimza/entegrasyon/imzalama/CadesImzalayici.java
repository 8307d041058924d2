/*
 * Produces CMS BES signatures for CAdES, EYP and EYP_EPES through the ESYA library. The input is
 * first parsed as signed data: if that works, the new signer joins as a parallel top-level signer
 * or as a counter signer at the end of the chain; if it throws NotSignedDataException, a fresh
 * signed data holding the input is built and signed. Library failures become IstemciImzaException
 * with message keys.
 */
package tr.com.ixvivio.edbys.eimza.entegrasyon.imzalama;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.common_model.eimza.ImzaFormati;
import tr.com.ixvivio.edbys.eimza.exception.IstemciImzaException;
import tr.gov.tubitak.uekae.esya.api.asn.cms.EContentHints;
import tr.gov.tubitak.uekae.esya.api.asn.cms.EMimeType;
import tr.gov.tubitak.uekae.esya.api.asn.profile.TurkishESigProfile;
import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.cmssignature.NotSignedDataException;
import tr.gov.tubitak.uekae.esya.api.cmssignature.NullParameterException;
import tr.gov.tubitak.uekae.esya.api.cmssignature.SignableByteArray;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.ContentHintsAttr;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.EParameters;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.IAttribute;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.MimeTypeAttr;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.SignaturePolicyIdentifierAttr;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.SigningTimeAttr;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.ESignatureType;
import tr.gov.tubitak.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureException;

public class CadesImzalayici implements Imzalayici
{
    /**
     * Compared exactly with the message of a SignatureException's cause to tell a cancelled mobile
     * signature from other failures.
     */
    private static final String MOBIL_IMZA_IPTAL_MSG = "tr.gov.tubitak.uekae.esya.api.webservice.mssclient.wrapper.EMSSPException: MSSP Signature is null";
    private static final Logger LOGGER = LoggerFactory.getLogger(CadesImzalayici.class);

    private final ImzaFormati imzaFormati;

    public CadesImzalayici()
    {
        this.imzaFormati = ImzaFormati.CAdES;
    }

    public CadesImzalayici(ImzaFormati imzaFormati)
    {
        this.imzaFormati = imzaFormati;
    }

    @Override
    public byte[] imzala(byte[] dataToBeSigned, ECertificate eCertificate, BaseSigner baseSigner, Calendar signingTime, boolean isParallelSignature, String mimeType) throws IstemciImzaException
    {
        try
        {
            HashMap<String, Object> params = new HashMap<>();
            params.put(EParameters.P_VALIDATE_CERTIFICATE_BEFORE_SIGNING, false);

            // Built as for a non-counter signature, so mime type hints are included; the parallel
            // and new-document paths use this list.
            List<IAttribute> optionalAttributes = getOptionalAttributes(signingTime, mimeType, false, imzaFormati);
            try
            {
                BaseSignedData baseSignedData = new BaseSignedData(dataToBeSigned);
                // Without the flag the signature is chained as a counter signature; with it, only
                // EYP_EPES gives the parallel signer its optional attributes, other formats pass
                // null.
                if (isParallelSignature)
                {
                    // Daha öncesinde imzalanmış bir donuse ekleme yapılıyor.
                    baseSignedData.addSigner(ESignatureType.TYPE_BES, eCertificate, baseSigner, ImzaFormati.EYP_EPES.equals(imzaFormati) ? optionalAttributes : null, params);
                }
                else
                {
                    // Rebuilt with isCounterSignature true, so content hints and mime type are
                    // left out and only the EYP_EPES time and policy attributes remain.
                    optionalAttributes = getOptionalAttributes(signingTime, mimeType, true, imzaFormati);

                    List<Signer> signerList = baseSignedData.getSignerList();
                    // En son imzaya ardışık imza yapması için, en alttaki imzacı bulunuyor.
                    Signer lastSigner = signerList.get(signerList.size() - 1);

                    // Example: last top-level signer B has counter signers [C], and C has [D]; the
                    // loop moves B to C to D and stops because D has none, so the new signature
                    // goes under D.
                    while (lastSigner.getCounterSigners().size() > 0)
                    {
                        lastSigner = lastSigner.getCounterSigners().get(lastSigner.getCounterSigners().size() - 1);
                    }

                    lastSigner.addCounterSigner(ESignatureType.TYPE_BES, eCertificate, baseSigner, optionalAttributes, params);
                }
                return baseSignedData.getEncoded();
            }
            //Daha once imzalanmamis bir belgeyse hata firlatir.
            catch (NotSignedDataException e)
            {
                // An empty signed data receives the input as content, then one top-level signer
                // with the non-counter attribute list.
                BaseSignedData baseSignedData = new BaseSignedData();

                // CAdES treats the input as a ready digest through SignableHash; EYP and EYP_EPES
                // wrap the raw bytes; any other format adds no content before the signer.
                if (imzaFormati.equals(ImzaFormati.CAdES))
                    baseSignedData.addContent(new SignableHash(dataToBeSigned), false);
                else if (imzaFormati.equals(ImzaFormati.EYP_EPES) || imzaFormati.equals(ImzaFormati.EYP))
                    baseSignedData.addContent(new SignableByteArray(dataToBeSigned));

                baseSignedData.addSigner(ESignatureType.TYPE_BES, eCertificate, baseSigner, optionalAttributes, params);

                return baseSignedData.getEncoded();
            }
        }
        catch (SignatureException ex)
        {
            LOGGER.error("Basit (BES) imza atılırken hata oluştu.", ex);
            // Null-checked cause, so only the matching mobile cancellation message maps to
            // err.mobilimza.iptaledildi; any other signature failure maps to
            // err.akilliKart.besImzaHata.
            if ((ex.getCause() != null) && (MOBIL_IMZA_IPTAL_MSG.equals(ex.getCause().getMessage())))
            {
                throw new IstemciImzaException("err.mobilimza.iptaledildi");
            }
            else
            {
                throw new IstemciImzaException("err.akilliKart.besImzaHata");
            }
        }
        catch (ESYAException ex)
        {
            // ESYAException from attribute building or signing lands here unless the catch above
            // took it.
            LOGGER.error("Basit (EPES) imza atılırken hata oluştu.", ex);
            throw new IstemciImzaException("err.akilliKart.epesImzaHata");
        }
    }

    /**
     * Returns a new list per call. A null signingTime is replaced with the current time, though
     * the time is used only for EYP_EPES. Example: "application/pdf", not counter, CAdES gives
     * content hints and mime type; the same with EYP_EPES gives four, adding signing time and the
     * P4_1 policy; a counter signature under EYP_EPES gives just those two.
     */
    public List<IAttribute> getOptionalAttributes(Calendar signingTime, String mimeType, boolean isCounterSignature, ImzaFormati imzaFormati) throws NullParameterException, ESYAException
    {
        List<IAttribute> optionalAttributes = new ArrayList<>();
        if (signingTime == null)
        {
            signingTime = Calendar.getInstance();
        }

        if (mimeType != null && !isCounterSignature)
        {
            EContentHints contentHintAttr = new EContentHints(mimeType, new Asn1ObjectIdentifier(new int[]{1, 2, 840, 113549, 1, 7, 1}));
            EMimeType mimeTypeAttr = new EMimeType(mimeType);
            optionalAttributes.add(new ContentHintsAttr(contentHintAttr));
            optionalAttributes.add(new MimeTypeAttr(mimeTypeAttr));
        }

        if (ImzaFormati.EYP_EPES.equals(imzaFormati))
        {
            optionalAttributes.add(new SigningTimeAttr(signingTime));
            optionalAttributes.add(new SignaturePolicyIdentifierAttr(TurkishESigProfile.P4_1));
        }

        return optionalAttributes;
    }
}
