/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.asn.profile;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** The profiles of the Turkish electronic signature usage guide, by their policy identifiers. */
public enum TurkishESigProfile {

	P4_1("2.16.792.1.61.0.1.5070.3.4.1");

	private final ASN1ObjectIdentifier policyId;

	TurkishESigProfile(String policyId) {
		this.policyId = new ASN1ObjectIdentifier(policyId);
	}

	public ASN1ObjectIdentifier getPolicyId() {
		return policyId;
	}
}
