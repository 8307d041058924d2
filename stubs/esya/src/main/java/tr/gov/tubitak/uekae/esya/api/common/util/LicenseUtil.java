/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.common.util;

import java.io.InputStream;

import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

/**
 * The licence check of the ESYA API. No licence can be made for the stand-in: it refuses every one,
 * so the program stops where the real library would stop without a valid licence.
 */
public final class LicenseUtil {

	private LicenseUtil() {
	}

	public static void setLicenseXml(InputStream licenseXml) throws ESYAException {
		throw new ESYAException("Lisans gecersiz: ESYA yerine gecen kutuphane hicbir lisansi kabul etmez.");
	}
}
