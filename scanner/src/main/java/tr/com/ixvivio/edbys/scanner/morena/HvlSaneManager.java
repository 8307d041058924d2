/*
 * Drives a scanner through a SANE connection to localhost: it lists sources, picks the one that
 * matches a requested scanner, pushes scan settings onto it and reads one page into a
 * RestScannedPage. The connection, selected source and selected scanner are instance fields shared
 * by these steps, so prepare must run before scan, and releaseResources clears all three. Sources
 * are identified by parsing their colon-separated names into Scanner objects and comparing them by
 * toString. Settings come from a lazily created ScanParameters, and SANE options are recognised by
 * matching their lower-cased names against fixed alias lists.
 */
package tr.com.ixvivio.edbys.scanner.morena;

import SK.gnome.morena.MorenaException;
import SK.gnome.morena.MorenaImage;
import SK.gnome.sane.SaneConnection;
import SK.gnome.sane.SaneException;
import SK.gnome.sane.SaneOptionDescriptor;
import SK.gnome.sane.SaneSource;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.common_model.scanner.RestScannedPage;
import tr.com.ixvivio.edbys.common_model.scanner.ScanParameters;
import tr.com.ixvivio.edbys.common_model.scanner.Scanner;
import tr.com.ixvivio.edbys.common_model.scanner.ScanningException;
import tr.com.ixvivio.edbys.scanner.util.ScannerUtils;

public class HvlSaneManager implements IScannerManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(HvlSaneManager.class);
	
	/**
	 * Monitor held by prepareAndScanAll across prepare and scanAll, so that another caller cannot
	 * reselect the source between the two steps.
	 */
	private final Object lock = new Object();

	/**
	 * Host of the SANE daemon, used both by the cached connection and by the one-off connection
	 * opened for listing.
	 */
	private static final String host = "localhost";
	private SaneConnection saneConnection;
	private ScanParameters scanParameters;
	private Scanner selectedScanner;
	private SaneSource selectedSource;

	/**
	 * Creates default parameters on first use. Nothing in this class assigns another instance, so
	 * the settings pushed to the scanner are whatever callers changed on this object.
	 */
	public ScanParameters getScanParameters() {
		if (scanParameters == null)
			scanParameters = new ScanParameters();
		return scanParameters;
	}

	/**
	 * Opens the connection lazily and caches it. A failed connect is logged and rethrown as
	 * CONNECTION_NOT_AVAILABLE, leaving the field null so that the next call tries again.
	 */
	private SaneConnection getSaneConnection() throws ScanningException {
		if (saneConnection == null) {
			try {
				saneConnection = SaneConnection.connect(host);
			} catch (Exception e) {
				LOGGER.error("Connection not available", e);
				throw new ScanningException(ScanningException.CONNECTION_NOT_AVAILABLE);
			}
		}
		return saneConnection;
	}

	/**
	 * Close errors are logged and swallowed, so releasing never fails. Callers that own the
	 * saneConnection field set it to null themselves after this call.
	 */
	private void closeConnection(SaneConnection conn) {
		if (conn != null) {
			try {
				conn.close();
				conn = null;
			} catch (Exception e) {
				LOGGER.error("Connection is not closed", e);
				conn = null;
			} finally {
				conn = null; // make sure
			}
		}
	}

	/**
	 * Always drops any previous connection and opens a fresh one before selecting, so each prepare
	 * starts from a new session. A null scanner closes the old connection and then fails with
	 * SCANNER_NOT_SELECTED.
	 */
	public void prepare(Scanner scanner) throws ScanningException {

		// selected Scanner should not be null
		if (scanner == null) {
			closeConnection(saneConnection);
			throw new ScanningException(ScanningException.SCANNER_NOT_SELECTED);
		}
		closeConnection(saneConnection);
		saneConnection = null;

		// make a connection
		getSaneConnection();

		// select the source to get image from
		selectSource(scanner);

		// selectSource leaves selectedSource null when no source name matches the requested
		// scanner, so this is the not-found case.
		if (selectedSource == null) {
			throw new ScanningException(ScanningException.SCANNER_NOT_AVAILABLE);
		}

		// Errors while applying settings are logged inside and not rethrown, so prepare can
		// succeed with the scanner's own defaults.
		setPropertiesToScanner(selectedSource);
	}

	public void releaseResources() {
		// selected source cannot change during scan.
		closeConnection(saneConnection);
		saneConnection = null;
		selectedScanner = null;
		selectedSource = null;
	}

	/**
	 * The lock is held across both calls, so the source chosen by prepare is the one scanAll sees.
	 */
	public void prepareAndScanAll(Scanner scanner, RemoteEndpoint remoteEndpoint)
			throws ScanningException, MorenaException {

		synchronized (lock) {
			prepare(scanner);
			scanAll();
		}
	}

	public synchronized void scanAll() throws MorenaException, ScanningException {

	}

	@Override
	public List getScannerList() throws ScanningException {
		// Passing null makes the listing open and close its own connection instead of using or
		// disturbing the cached one.
		return getScannerListInner(null);
	}

	/**
	 * Builds a scanner from a colon-separated source name; the second part is
	 * the name, the third part without its last character is the serial.
	 */
	private Scanner scannerInfo2Scanner(String info) {
		LOGGER.debug(info);
		// Example: "x:Model:ABC1," splits into name "Model" and serial "ABC1", with the trailing
		// character dropped. A name with fewer than three parts, or an empty third part, throws
		// here, and both callers catch that.
		String[] detail = info.split(":");
		String name = detail[1];
		String serial = detail[2].substring(0, detail[2].length() - 1);
		Scanner scanner = new Scanner(name, serial, true);
		return scanner;
	}

	/**
	 * @return Returns the available scanners; opens and closes its own
	 *         connection when none is given
	 */
	private List getScannerListInner(SaneConnection saneConn) throws ScanningException {
		List scanners = new ArrayList();
		SaneConnection conn = null;
		try {
			conn = saneConn == null ? SaneConnection.connect(host) : saneConn;
		} catch (Exception e) {
			LOGGER.error("Scanner List did not retrieved.", e);
			throw new ScanningException(ScanningException.CONNECTION_NOT_AVAILABLE);
		}
		SaneSource[] sources = conn.listSources();
		LOGGER.debug("Scanner count: " + sources.length);
		// A source whose name cannot be parsed is logged and skipped, so the returned list can be
		// shorter than the source count.
		for (int i = 0; i < sources.length; i++) {
			try {
				Scanner scanner = scannerInfo2Scanner(sources[i].getName());
				scanners.add(scanner);
			} catch (Exception e) {
				LOGGER.error("Scanner didn't created.", e);
			}
		}

		// close connection
		if (saneConn == null)
			closeConnection(conn);

		return scanners;
	}

	/**
	 * Resets the selection and then compares every source with the requested scanner by toString.
	 * The loop does not stop at a match, so the last matching source wins. Unlike listing, a name
	 * that cannot be parsed aborts the whole selection with SCANNER_NOT_SELECTED.
	 */
	private void selectSource(Scanner scanner) throws ScanningException {
		// get connection if needed
		SaneConnection conn = getSaneConnection();
		selectedSource = null;
		SaneSource[] sources = conn.listSources();
		for (int i = 0; i < sources.length; i++) {
			try {
				Scanner scn = scannerInfo2Scanner(sources[i].getName());
				if (scanner.toString().equals(scn.toString())) {
					selectedSource = sources[i];
					selectedScanner = scanner;
				}
			} catch (Exception e) {
				LOGGER.error("Source cannot selected", e);
				throw new ScanningException(ScanningException.SCANNER_NOT_SELECTED);
			}
		}

	}

	/**
	 * Reads one page synchronously from the source chosen by prepare. The image bytes and the read
	 * end timestamp are set only for STATICIMAGEDONE, aborted and error statuses throw, and any
	 * other status returns the page without an image.
	 */
	public RestScannedPage scan() throws ScanningException, IOException {
		Image image;
		RestScannedPage page = new RestScannedPage(selectedScanner);
		MorenaImage morenaImage = new MorenaImage(selectedSource);
		int imageStatus = morenaImage.getStatus();
		if (imageStatus == ImageConsumer.STATICIMAGEDONE) {
			image = Toolkit.getDefaultToolkit().createImage(morenaImage);
			page.setReadEndTimestamp(new Timestamp(System.currentTimeMillis()));
			byte[] bytes = ScannerUtils.toByteArray(image);
			page.setImage(bytes);
		} else if (imageStatus == ImageConsumer.IMAGEABORTED) {
			throw new ScanningException(ScanningException.IMAGEABORTED);
		} else if (imageStatus == ImageConsumer.IMAGEERROR) {
			throw new ScanningException(ScanningException.IMAGEERROR);
		}
		return page;
	}

	/**
	 * Lower-case SANE option names per setting. isInArray lower-cases the option name before
	 * comparing, so entries here must stay lower case.
	 */
	private static final String[] RESOLUTION_X = { "resolution", "x-resolution" };
	private static final String[] RESOLUTION_Y = { "y-resolution" };
	private static final String[] PIXEL_TYPE = { "mode" };
	/**
	 * Matched against the allowed values of the mode option, not against option names.
	 */
	private static final String[] BW_MODE = { "lineart", "bw", "monochrome", "mono", "black-white", "black/white" };
	private static final String[] PAPER_A4 = { "a4-paper", "a4" };
	private static final String[] PAGE_WIDTH = { "page-width", "pagewidth", "page_width", "page width" };
	private static final String[] PAGE_HEIGHT = { "page-height", "pageheight", "page_height", "page height" };

	/**
	 * Exact match after lower-casing with the US locale, which keeps the result independent of the
	 * default locale (for example, the Turkish dotless i).
	 */
	private static boolean isInArray(String name, String[] acceptableNames) {
		String name_lower = name.toLowerCase(Locale.US);
		for (int i = 0; i < acceptableNames.length; ++i)
			if (name_lower.equals(acceptableNames[i])) {
				return true;
			}

		return false;
	}

	/**
	 * Returns the option with its original spelling, and the order of options decides which one
	 * wins. For example, {"Color", "Lineart", "Mono"} yields "Lineart".
	 */
	private static String findMatchingOptionName(String[] options, String[] acceptableNames) {
		for (int i = 0; i < options.length; ++i) {
			if (isInArray(options[i], acceptableNames))
				return options[i];
		}
		return null;
	}

	/**
	 * Walks every option descriptor once. It sets both resolutions to the parameter resolution,
	 * the A4 flag to true, the mode to the first black-and-white value the source allows, and page
	 * width and height to 210 and 297, reading each value back after setting it. A SaneException
	 * or IOException from any set stops the remaining options and is only logged.
	 */
	private void setPropertiesToScanner(SaneSource source) {

		try {
			SaneOptionDescriptor[] optionDescriptors = source.getOptionDescriptors();

			for (int i = 0; i < optionDescriptors.length; i++) {
				SaneOptionDescriptor descriptor = optionDescriptors[i];
				// Parse this option

				// read the value once.
				try {
					// A failed initial read is only logged, so one unreadable option does not end
					// the loop.
					source.getOption(descriptor.name);
				} catch (Exception e) {
					LOGGER.error("Sane error: " + e);
				}

				if (isInArray(descriptor.name, RESOLUTION_X)) {
					source.setOption(descriptor.name, getScanParameters().getResolution());
					source.getOption(descriptor.name);
				} else if (isInArray(descriptor.name, RESOLUTION_Y)) {
					source.setOption(descriptor.name, getScanParameters().getResolution());
					source.getOption(descriptor.name);
				} else if (isInArray(descriptor.name, PAPER_A4)) {
					// if page size, select A4
					source.setOption(descriptor.name, true);
					source.getOption(descriptor.name);

				} else if (isInArray(descriptor.name, PIXEL_TYPE)) {

					// the value types depend on the model.
					if (descriptor.constraint instanceof String[]) {

						// Only modes constrained to a string list are handled. If there is no such
						// list, or no black-and-white entry in it, the mode is left as it is.
						String newValue = findMatchingOptionName((String[]) descriptor.constraint, BW_MODE);

						if (newValue != null) {
							source.setOption(descriptor.name, newValue);
							source.getOption(descriptor.name);
						}
					}

				} else if (isInArray(descriptor.name, PAGE_WIDTH)) {
					source.setOption(descriptor.name, 210.0);
					source.getOption(descriptor.name);
				} else if (isInArray(descriptor.name, PAGE_HEIGHT)) {
					source.setOption(descriptor.name, 297.0);
					source.getOption(descriptor.name);
				}

			}
		} catch (SaneException e1) {
			LOGGER.error("Sane exception: " + e1);
		} catch (IOException e1) {
			LOGGER.error("Sane exception: " + e1);
		}

		LOGGER.debug("scan parameters assigned!..");

	}

	// TEST
	@Override
	public void save2file(Image image) {
		// GENERATE FILE FOR TESTING
		BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
				BufferedImage.TYPE_INT_RGB);
		bufferedImage.createGraphics().drawImage(image, 0, 0, null);

		File file = new File("C:\\Users\\testuser\\Desktop\\morena-6.4.0.12\\examples\\src\\", "testSize.jpg");
		try {
			ImageIO.write(bufferedImage, "jpg", file);
		} catch (IOException e1) {
			LOGGER.error("Dosya kaydedilirken hata oluştu.", e1);
		}
	}

	/**
	 * Manual run: lists the scanners, takes the first one, prepares it and scans a single page. An
	 * empty list makes get(0) throw.
	 */
	public static void main(String[] args) throws ScanningException, IOException {

		HvlSaneManager manager = new HvlSaneManager();

		List scanners = manager.getScannerList();
		Scanner scanner = (Scanner) scanners.get(0);
		manager.prepare(scanner);
		RestScannedPage page = manager.scan();
		LOGGER.debug("Page: " + page);

	}

}
