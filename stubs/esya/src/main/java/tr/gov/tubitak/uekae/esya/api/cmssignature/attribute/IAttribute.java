/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.cmssignature.attribute;

import org.bouncycastle.asn1.cms.Attribute;

/** A signed attribute that goes into a signer's signed attributes. */
public interface IAttribute {

	Attribute getAttribute();
}
