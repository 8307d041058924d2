/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.cmssignature.attribute;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;

import tr.gov.tubitak.uekae.esya.api.asn.cms.EMimeType;

/** The ETSI mime-type attribute (ETSI TS 101 733). */
public class MimeTypeAttr implements IAttribute {

	private final Attribute attribute;

	public MimeTypeAttr(EMimeType mimeType) {
		attribute = new Attribute(new ASN1ObjectIdentifier("0.4.0.1733.2.1"), new DERSet(mimeType.getObject()));
	}

	@Override
	public Attribute getAttribute() {
		return attribute;
	}
}
