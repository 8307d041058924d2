/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.cmssignature.signature;

/** The CAdES signature types; the stand-in makes basic electronic signatures (BES). */
public enum ESignatureType {
	TYPE_BES
}
