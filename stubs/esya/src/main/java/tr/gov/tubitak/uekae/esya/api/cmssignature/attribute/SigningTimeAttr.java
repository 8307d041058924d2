/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.cmssignature.attribute;

import java.util.Calendar;

import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;

/** The signing-time attribute (RFC 5652). */
public class SigningTimeAttr implements IAttribute {

	private final Attribute attribute;

	public SigningTimeAttr(Calendar signingTime) {
		attribute = new Attribute(CMSAttributes.signingTime, new DERSet(new Time(signingTime.getTime())));
	}

	@Override
	public Attribute getAttribute() {
		return attribute;
	}
}
