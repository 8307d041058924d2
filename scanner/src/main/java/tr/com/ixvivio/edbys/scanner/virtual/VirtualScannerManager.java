/*
 * Stands in for a physical scanner. It reports one fixed test scanner and, on a scan request,
 * sends twelve bundled JPEG resources to a websocket endpoint as if they were scanned pages.
 * prepareAndScanAll stores the scanner and its user id in fields. It then hands each decoded image
 * to produceImage, which re-encodes it, marks its orientation, serializes it as an IMAGE request
 * model and sends it in fragments. releaseResources and save2file do nothing.
 */
package tr.com.ixvivio.edbys.scanner.virtual;

import SK.gnome.morena.MorenaException;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.common_model.request.CommandType;
import tr.com.ixvivio.edbys.common_model.request.RequestModel;
import tr.com.ixvivio.edbys.common_model.scanner.RestScannedPage;
import tr.com.ixvivio.edbys.common_model.scanner.Scanner;
import tr.com.ixvivio.edbys.common_model.scanner.ScanningException;
import tr.com.ixvivio.edbys.common_model.util.RequestModelSerializationUtil;
import tr.com.ixvivio.edbys.scanner.morena.IScannerManager;
import tr.com.ixvivio.edbys.scanner.util.ScannerUtils;

public class VirtualScannerManager implements IScannerManager {
	private static final Logger LOGGER = LoggerFactory.getLogger(VirtualScannerManager.class);

	private List scannerList;
    private Scanner selectedScanner;
    private Long userId;

    @Override
	public List getScannerList() throws ScanningException, MorenaException {
		// The list is created on the first call, or again whenever it is empty. Later calls return
		// the same instance, so changes a caller makes to it persist.
		if (scannerList == null || scannerList.isEmpty()) {
			scannerList = new ArrayList<>();
			scannerList.add(new Scanner("Test Tarayicisi", "", true));
		}
		return scannerList;
	}

	@Override
	public void releaseResources() throws ScanningException, MorenaException {}


	@Override
	public void prepareAndScanAll(Scanner scanner, RemoteEndpoint remoteEndpoint) throws IOException, ScanningException, MorenaException {
        selectedScanner = scanner;
        userId = scanner.getUserId();
        int imageCount = 12;
        for (int i = 0; i < imageCount; i++) {
        	// (i % 12) + 1 maps indexes 0–11 to the names 1.jpg through 12.jpg. The path is
        	// resolved relative to this class's package.
        	byte [] bytes = IOUtils.toByteArray(VirtualScannerManager.class.getResource("images/" + ((i % 12)+1) + ".jpg"));
            Image image = ImageIO.read(new ByteArrayInputStream(bytes));

            produceImage(selectedScanner, remoteEndpoint, image);
        }

	}

	private void produceImage(Scanner scanner, RemoteEndpoint remoteEndpoint, Image image) throws ScanningException, MorenaException, IOException{
		RestScannedPage restScannedPage = new RestScannedPage(scanner);
		byte[] bytes = ScannerUtils.toByteArray(image);
		restScannedPage.setImage(bytes);
		restScannedPage.setReadEndTimestamp(new Timestamp(System.currentTimeMillis()));

		// Only a strictly wider image is marked landscape; a square page keeps the default.
		if (image.getWidth(null) > image.getHeight(null)) {
			restScannedPage.setLandscape(true);
		}


		RequestModel rm = new RequestModel(CommandType.IMAGE);
		rm.setValue(restScannedPage);


		String encode = RequestModelSerializationUtil.encode(rm);

		// Splits by characters, not bytes. With a limit of 100000, a 250000-character message goes
		// out as two non-final fragments of 100000, then a final one of 50000.
		while (encode.length() > IScannerManager.maxFileSize) { // 100 KB
			remoteEndpoint.sendPartialString(encode.substring(0, IScannerManager.maxFileSize), false);
			encode = encode.substring(IScannerManager.maxFileSize);
		}

		// Because the loop runs only while the text is longer than the limit, this last fragment
		// is never empty unless the whole encoded text is. Sending it with isLast true completes
		// the websocket message.
		remoteEndpoint.sendPartialString(encode, true);

	}

	private void waitHalfSecond() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			LOGGER.error("Thread Sleep Error", e1);
		}

	}

	@Override
	public void save2file(Image image) {

	}
}
