/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.asn.cms;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.ess.ContentHints;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

/** ContentHints (RFC 2634): a description of the content and its type. */
public class EContentHints {

	private final ContentHints contentHints;

	public EContentHints(String description, Asn1ObjectIdentifier contentType) {
		contentHints = new ContentHints(new ASN1ObjectIdentifier(contentType.toString()), new DERUTF8String(description));
	}

	public ContentHints getObject() {
		return contentHints;
	}
}
