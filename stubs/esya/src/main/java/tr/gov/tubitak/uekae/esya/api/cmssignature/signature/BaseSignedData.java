/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.cmssignature.signature;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.cmssignature.ISignable;
import tr.gov.tubitak.uekae.esya.api.cmssignature.NotSignedDataException;
import tr.gov.tubitak.uekae.esya.api.cmssignature.SignableByteArray;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.IAttribute;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.tubitak.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureException;

/**
 * A CMS SignedData (RFC 5652): a new one, whose content is added with addContent, or one parsed from
 * its encoding, to which parallel signers and counter-signers are added.
 */
public class BaseSignedData {

	private ISignable content;
	private boolean encapsulated = true;
	private final Set<AlgorithmIdentifier> digestAlgorithms = new LinkedHashSet<>();
	private final Set<ASN1Encodable> certificates = new LinkedHashSet<>();
	private final List<Signer> signers = new ArrayList<>();

	public BaseSignedData() {
	}

	public BaseSignedData(byte[] encoded) throws NotSignedDataException {
		SignedData signedData;
		try {
			ContentInfo contentInfo = ContentInfo.getInstance(ASN1Primitive.fromByteArray(encoded));
			if (!CMSObjectIdentifiers.signedData.equals(contentInfo.getContentType())) {
				throw new NotSignedDataException("Imzali veri degil: " + contentInfo.getContentType());
			}
			signedData = SignedData.getInstance(contentInfo.getContent());
		} catch (IOException | RuntimeException e) {
			throw new NotSignedDataException("Imzali veri degil", e);
		}
		ASN1Encodable eContent = signedData.getEncapContentInfo().getContent();
		if (eContent != null) {
			content = new SignableByteArray(ASN1OctetString.getInstance(eContent).getOctets());
		} else {
			encapsulated = false;
		}
		signedData.getDigestAlgorithms().forEach(a -> digestAlgorithms.add(AlgorithmIdentifier.getInstance(a)));
		if (signedData.getCertificates() != null) {
			signedData.getCertificates().forEach(certificates::add);
		}
		signedData.getSignerInfos().forEach(s -> signers.add(new Signer(SignerInfo.getInstance(s), this)));
	}

	public void addContent(ISignable signable) {
		addContent(signable, true);
	}

	/** The content to be signed; not encapsulated, the SignedData is detached from it. */
	public void addContent(ISignable signable, boolean encapsulate) {
		content = signable;
		encapsulated = encapsulate;
	}

	/** Adds a parallel signer over the content. */
	public void addSigner(ESignatureType type, ECertificate certificate, BaseSigner baseSigner,
			List<IAttribute> optionalAttributes, Map<String, Object> parameters) throws SignatureException {
		// The type and parameters arguments are ignored here: every signer is BES and no
		// certificate is validated. ESYA itself validates the signer's certificate unless
		// P_VALIDATE_CERTIFICATE_BEFORE_SIGNING is set to false.
		if (content == null) {
			throw new SignatureException("Imzalanacak icerik yok");
		}
		AlgorithmIdentifier digestAlg = Signer.digestAlgorithm(baseSigner);
		byte[] messageDigest;
		try {
			messageDigest = content.getMessageDigest(DigestAlg.fromName(digestAlg.getAlgorithm().getId()));
		} catch (ESYAException | IOException e) {
			throw new SignatureException("Icerigin ozeti alinamadi", e);
		}
		signers.add(new Signer(Signer.create(certificate, baseSigner, messageDigest, CMSObjectIdentifiers.data,
				optionalAttributes), this));
		digestAlgorithms.add(digestAlg);
		addCertificate(certificate);
	}

	void addCertificate(ECertificate certificate) throws SignatureException {
		try {
			certificates.add(Certificate.getInstance(certificate.asX509Certificate().getEncoded()));
		} catch (CertificateEncodingException e) {
			throw new SignatureException("Sertifika eklenemedi", e);
		}
	}

	public List<Signer> getSignerList() {
		return signers;
	}

	public byte[] getEncoded() throws ESYAException {
		ASN1EncodableVector signerInfos = new ASN1EncodableVector();
		signers.forEach(s -> signerInfos.add(s.toSignerInfo()));
		ContentInfo encapContentInfo = new ContentInfo(CMSObjectIdentifiers.data,
				encapsulated ? new DEROctetString(content.getContentData()) : null);
		SignedData signedData = new SignedData(new DERSet(digestAlgorithms.toArray(new ASN1Encodable[0])),
				encapContentInfo, new DERSet(certificates.toArray(new ASN1Encodable[0])), null, new DERSet(signerInfos));
		try {
			return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encoding.DER);
		} catch (IOException e) {
			throw new ESYAException("Imzali veri kodlanamadi", e);
		}
	}
}
