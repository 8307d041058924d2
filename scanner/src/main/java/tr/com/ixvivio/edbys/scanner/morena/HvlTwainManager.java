/*
 * Drives TWAIN scanners through Morena and streams the scanned pages to a websocket endpoint.
 * prepareAndScanAll runs check, which selects the matching source, copies the scanner's
 * parameters, applies settings and requires a loaded feeder; it then runs produceImage for each
 * page while the source reports more images. It always ends with releaseResources, which closes
 * TWAIN and Morena and clears the selection, user id and parameters. These instance fields are
 * shared by the steps, and the public listing and scanning methods are synchronized on the same
 * object so that they never overlap.
 */
package tr.com.ixvivio.edbys.scanner.morena;

import SK.gnome.morena.Morena;
import SK.gnome.morena.MorenaException;
import SK.gnome.morena.MorenaImage;
import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainManager;
import SK.gnome.twain.TwainSource;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.common_model.request.CommandType;
import tr.com.ixvivio.edbys.common_model.request.RequestModel;
import tr.com.ixvivio.edbys.common_model.scanner.RestScannedPage;
import tr.com.ixvivio.edbys.common_model.scanner.ScanParameters;
import tr.com.ixvivio.edbys.common_model.scanner.Scanner;
import tr.com.ixvivio.edbys.common_model.scanner.ScanningException;
import tr.com.ixvivio.edbys.common_model.util.RequestModelSerializationUtil;
import tr.com.ixvivio.edbys.scanner.util.ScannerUtils;

public class HvlTwainManager implements IScannerManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(HvlTwainManager.class);

	/**
	 * Rebuilt from scratch on every getScannerList call.
	 */
	private List scannerList;
	private TwainSource selectedSource;
	private ScanParameters scanParameters;
	private Scanner selectedScanner;
	/**
	 * Taken from the requested scanner in check and cleared by releaseResources.
	 */
	private Long userId;

	private void closeTwainManager() throws TwainException {
		TwainManager.close();
	}

	private void closeMorena() throws MorenaException {
		Morena.close();
	}

	public ScanParameters getScanParameters() {
		if (scanParameters == null)
			scanParameters = new ScanParameters();
		return scanParameters;
	}

	/**
	 * With the GUI property off, configures unattended feeder scanning. Duplex comes from the
	 * parameters, auto-edit options are set only when requested, page size and orientation only
	 * for A3, A4 and A5, and resolution only when it is positive. With the GUI property on, it
	 * shows the driver's own dialog and indicators instead. Returns false only on a
	 * TwainException, which is logged. A null page size throws NullPointerException from the
	 * string switch, and that is not caught here.
	 */
	private boolean setPropertiesToScanner(TwainSource twainSource) {
		try {
			boolean guiEnabled = isGuiEnabled();
			if (!guiEnabled) {
				twainSource.setAutoScan(true);
				twainSource.setDuplexEnabled(getScanParameters().isDuplex());
				twainSource.setFeederEnabled(true);
				twainSource.setAutoFeed(true);
				twainSource.setTransferCount(-1);
				twainSource.setImageFileFormat(0);
				twainSource.setCompression(0);
				if (getScanParameters().isAutoEdit()) {
					twainSource.setAutomaticRotate(true);
					twainSource.setAutomaticBorderDetection(true);
					twainSource.setAutoBright(true);
					twainSource.setAutomaticDeskew(true);
				}
				switch (getScanParameters().getPageSize()) {
				case "A3":
					twainSource.setSupportedSizes(11);
					twainSource.setOrientation(1);
					break;
				case "A4":
					twainSource.setSupportedSizes(1);
					twainSource.setOrientation(1);
					break;
				case "A5":
					twainSource.setSupportedSizes(5);
					twainSource.setOrientation(1);
					break;
				default:
					break;
				}
				if (getScanParameters().getResolution() > 0) {
					twainSource.setXResolution(getScanParameters().getResolution());
					twainSource.setYResolution(getScanParameters().getResolution());
				}
				switch (getScanParameters().getColorType()) {
				case COLOR:
					twainSource.setColorMode();
					break;
				case GRAY:
					twainSource.setGrayScaleMode();
					break;
				// Black-and-white also selects grayscale mode; the threshold set below applies to
				// every color type.
				case B_W:
					twainSource.setGrayScaleMode();
					break;
				default:
					break;
				}
				twainSource.setThreshold(getThreshold());
			} else {
				twainSource.setIndicators(guiEnabled);
				twainSource.setVisible(guiEnabled);
			}
			return true;
		} catch (TwainException e) {
			LOGGER.error("Tarayıcı seçilemedi", e);
		}
		return false;
	}

	/**
	 * Defaults to 64. A non-empty sc.threshold system property overrides it, and a non-numeric
	 * value throws NumberFormatException.
	 */
	private double getThreshold() {
		double threshold = 64d;
		String sysThreshold = System.getProperty("sc.threshold");
		if (sysThreshold != null && sysThreshold.length() > 0) {
			threshold = Double.parseDouble(sysThreshold);
		}
		LOGGER.info("Threshold: " + threshold);
		return threshold;
	}

	/**
	 * True only when sc.isGuiEnabled parses as true, which is case-insensitive "true"; absent or
	 * any other value means no GUI.
	 */
	private boolean isGuiEnabled() {
		boolean isGuiEnabled = false;
		String property = System.getProperty("sc.isGuiEnabled");
		if (property != null && Boolean.parseBoolean(property))
			isGuiEnabled = true;
		LOGGER.info("Gui: " + isGuiEnabled);
		return isGuiEnabled;
	}

	/**
	 * Builds a Scanner from each source's display name, serial and feeder state. A source that
	 * fails any of these reads is logged and skipped. TWAIN and Morena are always closed
	 * afterwards, which also clears the selection; being synchronized keeps this from running in
	 * the middle of prepareAndScanAll.
	 */
	public synchronized List getScannerList() throws MorenaException, ScanningException {
		scannerList = new ArrayList<>();
		try {
			TwainSource[] sources = TwainManager.listSources();
			LOGGER.debug("Bulunan tarayicilar:");
			for (int i = 0; i < sources.length; i++) {

				String name = "";
				String serial = "";
				try {
					TwainSource source = sources[i];
					name = source.toString();
					serial = source.getSerialNumber();

					Boolean feederLoaded = source.getFeederLoaded();

					LOGGER.debug("Tarayici: " + name + " Serial: " + serial);
					Scanner scanner = new Scanner(name, serial, feederLoaded);
					scannerList.add(scanner);
				} catch (Exception e) {
					LOGGER.error("Source'a ulasilamadi: " + name, e);
				}
			}
		} finally {
			releaseResources();
		}
		return scannerList;
	}

	/**
	 * Builds each candidate the same way getScannerList does and compares it with equals, so a
	 * scanner taken from the list can match. The first equal source wins and is stored together
	 * with the caller's scanner. Returns false when nothing matches.
	 */
	private synchronized boolean selectScanner(Scanner scanner) throws ScanningException, MorenaException {

		selectedSource = null;
		if (selectedSource != null) {
			if (selectedScanner != null && userId != null)
				return false;
		}
		TwainSource[] sources = TwainManager.listSources();
		for (TwainSource source : sources) {
			Scanner sourceScanner = new Scanner(source.toString(), source.getSerialNumber(), source.getFeederLoaded());
			if (sourceScanner.equals(scanner)) {
				selectedSource = source;
				selectedScanner = scanner;

				LOGGER.debug("Selected scanner: " + scanner.toString());
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads one page. Only STATICIMAGEDONE yields an image; every other status throws, and unknown
	 * statuses carry their raw code.
	 */
	private Image scanPage(TwainSource source) throws ScanningException, MorenaException {

		MorenaImage morenaImage = new MorenaImage(source);
		switch (morenaImage.getStatus()) {
		case ImageConsumer.STATICIMAGEDONE:
			return Toolkit.getDefaultToolkit().createImage(morenaImage);
		case ImageConsumer.IMAGEABORTED:
			throw new ScanningException(ScanningException.IMAGEABORTED);
		case ImageConsumer.IMAGEERROR:
			throw new ScanningException(ScanningException.IMAGEERROR);
		default:
			throw new ScanningException(morenaImage.getStatus());
		}
	}

	// TEST
	@Override
	public void save2file(Image image) {
		// GENERATE FILE FOR TESTING
		BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
				BufferedImage.TYPE_INT_RGB);
		bufferedImage.createGraphics().drawImage(image, 0, 0, null);

		File file = new File("C:\\Users\\testuser\\Desktop\\jpg\\", System.currentTimeMillis() + ".jpg");

		try {
			ImageIO.write(bufferedImage, "jpg", file);
		} catch (IOException e1) {
			LOGGER.error("Dosya kaydedilirken hata oluştu.", e1);
		}
	}

	/**
	 * The do-while scans at least one page before asking hasMoreImages. An exception on any page
	 * ends the loop, and resources are still released.
	 */
	public synchronized void prepareAndScanAll(Scanner scanner, RemoteEndpoint remoteEndpoint)
			throws MorenaException, ScanningException, IOException {

		try {
			// make the checks
			check(scanner);

			do {
				// scan the page
				produceImage(scanner, remoteEndpoint);
			} while (selectedSource.hasMoreImages());
		} finally {
			releaseResources();
		}

	}

	private void produceImage(Scanner scanner, RemoteEndpoint remoteEndpoint)
			throws ScanningException, MorenaException, IOException {

		Image image = scanPage(selectedSource);

		RestScannedPage restScannedPage = new RestScannedPage(scanner);

		byte[] bytes = ScannerUtils.toByteArray(image);
		restScannedPage.setImage(bytes);
		restScannedPage.setReadEndTimestamp(new Timestamp(System.currentTimeMillis()));

		// A page wider than it is tall is flagged as landscape.
		if (image.getWidth(null) > image.getHeight(null))
			restScannedPage.setLandscape(true);

		RequestModel rm = new RequestModel(CommandType.IMAGE);
		rm.setValue(restScannedPage);

		// send the encoded page in chunks of at most maxFileSize characters
		String encode = RequestModelSerializationUtil.encode(rm);
		// Example with maxFileSize 102400: a 250000-character encoding is sent as 102400 and
		// 102400 characters, then a final piece of 45200 marked last. An encoding of exactly
		// 102400 characters goes out as a single final piece.
		while (encode.length() > IScannerManager.maxFileSize) {
			remoteEndpoint.sendPartialString(encode.substring(0, IScannerManager.maxFileSize), false);
			encode = encode.substring(IScannerManager.maxFileSize);
		}
		remoteEndpoint.sendPartialString(encode, true);
	}

	/**
	 * Order matters here. The parameters are copied after selection and before
	 * setPropertiesToScanner, which reads them; if the scanner carries none, getScanParameters
	 * creates defaults. The feeder check runs last, so an empty feeder fails even after settings
	 * were applied.
	 */
	private void check(Scanner scanner) throws MorenaException, ScanningException {

		// selected Scanner should not be null
		if (scanner == null) {
			throw new ScanningException(ScanningException.SCANNER_NOT_SELECTED);
		}

		this.userId = scanner.getUserId();

		if (!selectScanner(scanner)) {
			throw new ScanningException(ScanningException.SCANNER_NOT_AVAILABLE);
		}

		this.scanParameters = scanner.getScanParameters();

		setPropertiesToScanner(selectedSource);

		if (selectedSource == null) {
			throw new ScanningException(ScanningException.SCANNER_NOT_AVAILABLE);
		}

		if (!selectedSource.getFeederLoaded()) {
			throw new ScanningException(ScanningException.EMPTY_FEEDER);
		}
	}

	/**
	 * Clears the selection, user id and parameters, so the next call starts from nothing. Close
	 * failures propagate before those fields are reset.
	 */
	public void releaseResources() throws MorenaException {
		closeTwainManager();
		// always after closing twain connection.
		closeMorena();
		
		selectedScanner = null;
		selectedSource = null;
		userId = null;
		scanParameters = null;
	}

}
