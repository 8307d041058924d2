/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.asn.cms;

import org.bouncycastle.asn1.DERUTF8String;

/** The MIME type of the signed content (ETSI mime-type attribute). */
public class EMimeType {

	private final DERUTF8String mimeType;

	public EMimeType(String mimeType) {
		this.mimeType = new DERUTF8String(mimeType);
	}

	public DERUTF8String getObject() {
		return mimeType;
	}
}
