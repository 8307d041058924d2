/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.cmssignature.attribute;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.esf.OtherHashAlgAndValue;
import org.bouncycastle.asn1.esf.SignaturePolicyId;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import tr.gov.tubitak.uekae.esya.api.asn.profile.TurkishESigProfile;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

/** The signature-policy-identifier attribute (RFC 5126), of a Turkish e-signature profile. */
public class SignaturePolicyIdentifierAttr implements IAttribute {

	private final Attribute attribute;

	public SignaturePolicyIdentifierAttr(TurkishESigProfile profile) throws ESYAException {
		try {
			// The profile's document is not here: its hash is taken over the policy identifier's encoding.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(profile.getPolicyId().getEncoded());
			SignaturePolicyId policyId = new SignaturePolicyId(profile.getPolicyId(), new OtherHashAlgAndValue(
					new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256), new DEROctetString(hash)));
			attribute = new Attribute(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId,
					new DERSet(new SignaturePolicyIdentifier(policyId)));
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new ESYAException("Imza politikasi olusturulamadi", e);
		}
	}

	@Override
	public Attribute getAttribute() {
		return attribute;
	}
}
