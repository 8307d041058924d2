/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.cmssignature.attribute;

import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

import tr.gov.tubitak.uekae.esya.api.asn.cms.EContentHints;

/** The content-hints attribute (RFC 2634). */
public class ContentHintsAttr implements IAttribute {

	private final Attribute attribute;

	public ContentHintsAttr(EContentHints contentHints) {
		attribute = new Attribute(PKCSObjectIdentifiers.id_aa_contentHint, new DERSet(contentHints.getObject()));
	}

	@Override
	public Attribute getAttribute() {
		return attribute;
	}
}
