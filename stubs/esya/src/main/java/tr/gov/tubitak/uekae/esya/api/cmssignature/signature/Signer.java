/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.cmssignature.signature;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;

import tr.gov.tubitak.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.tubitak.uekae.esya.api.cmssignature.attribute.IAttribute;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.tubitak.uekae.esya.api.signature.SignatureException;

/** A signer of a SignedData (RFC 5652 SignerInfo), with its counter-signers. */
public class Signer {

	private final SignerInfo signerInfo;
	private final List<Signer> counterSigners = new ArrayList<>();
	private final BaseSignedData signedData;

	Signer(SignerInfo signerInfo, BaseSignedData signedData) {
		this.signerInfo = signerInfo;
		this.signedData = signedData;
		if (signerInfo.getUnauthenticatedAttributes() != null) {
			for (ASN1Encodable element : signerInfo.getUnauthenticatedAttributes()) {
				Attribute attribute = Attribute.getInstance(element);
				if (CMSAttributes.counterSignature.equals(attribute.getAttrType())) {
					for (ASN1Encodable counter : attribute.getAttrValues()) {
						counterSigners.add(new Signer(SignerInfo.getInstance(counter), signedData));
					}
				}
			}
		}
	}

	public List<Signer> getCounterSigners() {
		return counterSigners;
	}

	/** Counter-signs this signer: the new signature covers this signer's signature value. */
	public void addCounterSigner(ESignatureType type, ECertificate certificate, BaseSigner baseSigner,
			List<IAttribute> optionalAttributes, Map<String, Object> parameters) throws SignatureException {
		// The type and parameters arguments are ignored, as in addSigner: the counter-signer's
		// certificate is never validated. ESYA validates it unless
		// P_VALIDATE_CERTIFICATE_BEFORE_SIGNING is set to false.
		AlgorithmIdentifier digestAlg = digestAlgorithm(baseSigner);
		byte[] digest = digest(digestAlg, signerInfo.getEncryptedDigest().getOctets());
		counterSigners.add(new Signer(create(certificate, baseSigner, digest, null, optionalAttributes), signedData));
		signedData.addCertificate(certificate);
	}

	/** This signer's SignerInfo, its counter-signers' as they stand now among its unsigned attributes. */
	SignerInfo toSignerInfo() {
		ASN1EncodableVector unsigned = new ASN1EncodableVector();
		if (signerInfo.getUnauthenticatedAttributes() != null) {
			for (ASN1Encodable element : signerInfo.getUnauthenticatedAttributes()) {
				if (!CMSAttributes.counterSignature.equals(Attribute.getInstance(element).getAttrType())) {
					unsigned.add(element);
				}
			}
		}
		for (Signer counterSigner : counterSigners) {
			unsigned.add(new Attribute(CMSAttributes.counterSignature, new DERSet(counterSigner.toSignerInfo())));
		}
		return new SignerInfo(signerInfo.getSID(), signerInfo.getDigestAlgorithm(),
				signerInfo.getAuthenticatedAttributes(), signerInfo.getDigestEncryptionAlgorithm(),
				signerInfo.getEncryptedDigest(), unsigned.size() == 0 ? null : new DERSet(unsigned));
	}

	static AlgorithmIdentifier digestAlgorithm(BaseSigner baseSigner) {
		return new DefaultDigestAlgorithmIdentifierFinder().find(signatureAlgorithm(baseSigner));
	}

	static byte[] digest(AlgorithmIdentifier digestAlg, byte[] data) throws SignatureException {
		try {
			return MessageDigest.getInstance(digestAlg.getAlgorithm().getId()).digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new SignatureException("Ozet algoritmasi yok: " + digestAlg.getAlgorithm(), e);
		}
	}

	/**
	 * A signer whose signed attributes hold the content type (none for a counter-signer), the message
	 * digest and the optional attributes, signed by the BaseSigner.
	 */
	static SignerInfo create(ECertificate certificate, BaseSigner baseSigner, byte[] messageDigest,
			ASN1ObjectIdentifier contentType, List<IAttribute> optionalAttributes) throws SignatureException {
		ASN1EncodableVector attributes = new ASN1EncodableVector();
		if (contentType != null) {
			attributes.add(new Attribute(CMSAttributes.contentType, new DERSet(contentType)));
		}
		attributes.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(messageDigest))));
		if (optionalAttributes != null) {
			for (IAttribute attribute : optionalAttributes) {
				attributes.add(attribute.getAttribute());
			}
		}
		ASN1Set signedAttributes = new DERSet(attributes);
		try {
			byte[] signature = baseSigner.sign(signedAttributes.getEncoded(ASN1Encoding.DER));
			BigInteger serial = certificate.getSerialNumber();
			X500Name issuer = X500Name.getInstance(certificate.asX509Certificate().getIssuerX500Principal().getEncoded());
			return new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(issuer, serial)),
					digestAlgorithm(baseSigner), signedAttributes, signatureAlgorithm(baseSigner),
					new DEROctetString(signature), null);
		} catch (IOException | ESYAException e) {
			throw new SignatureException("Imza atilamadi", e);
		}
	}

	private static AlgorithmIdentifier signatureAlgorithm(BaseSigner baseSigner) {
		return new DefaultSignatureAlgorithmIdentifierFinder().find(baseSigner.getSignatureAlgorithmName());
	}
}
