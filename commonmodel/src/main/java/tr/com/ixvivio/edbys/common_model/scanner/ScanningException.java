/*
 * Checked exception for scanning failures that carries either a free message or an integer code.
 * For most named codes, getMessage returns a fixed key in place of the text.
 */
package tr.com.ixvivio.edbys.common_model.scanner;

public class ScanningException extends Exception {

	private static final long serialVersionUID = 4726207043030761046L;

	public static final int SCANNER_NOT_SELECTED = -1;
	public static final int SCANNER_NOT_AVAILABLE = -2;
	public static final int CONNECTION_NOT_AVAILABLE = -3;
	public static final int INVALID_ID = -4;
	public static final int EMPTY_FEEDER = -5;
	public static final int CONNECTION_NOT_CLOSED = -6;
	public static final int SCANNER_NOT_LISTED = -7;
	public static final int IMAGEABORTED = 4;
	public static final int IMAGEERROR = 1;
	public static final int SERVER_NOT_REACHABLE = -8;
	/**
	 * Integer.MIN_VALUE marks an exception built from a message alone, since no named code uses
	 * that value.
	 */
	private int errorCode = Integer.MIN_VALUE;

	/**
	 * The String constructor builds the base text first and the code is assigned after. For
	 * example, code 4 stores "Image status code: 4".
	 */
	public ScanningException(final int errorCode) {
		this("Image status code: " + errorCode);
		this.errorCode = errorCode;
	}

	public ScanningException(final String msg) {
		super(msg);
	}

	@Override
	public String getMessage() {
		String s = null;
		if (errorCode == IMAGEABORTED) {
			s = "imageAborted";
		} else if (errorCode == IMAGEERROR) {
			s = "imageError";
		} else if (errorCode == SCANNER_NOT_SELECTED) {
			s = "scannerNotSelected";
		} else if (errorCode == SCANNER_NOT_AVAILABLE) {
			s = "scannerNotAvailable";
		} else if (errorCode == CONNECTION_NOT_AVAILABLE) {
			s = "connectionNotAvailable";
		} else if (errorCode == EMPTY_FEEDER) {
			s = "emptyFeeder";
		} else if (errorCode == CONNECTION_NOT_CLOSED) {
			s = "connectionNotClosed";
		} else if (errorCode == SCANNER_NOT_LISTED) {
			s = "scannerNotListed";
		}

		if (s != null) {
			return s;
		} else {
			return super.getMessage();
		}
	}

	public int getErrorCode() {
		return errorCode;
	}
}
