/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.cmssignature;

import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

public class NullParameterException extends ESYAException {

	private static final long serialVersionUID = -1L;

	public NullParameterException(String message) {
		super(message);
	}
}
