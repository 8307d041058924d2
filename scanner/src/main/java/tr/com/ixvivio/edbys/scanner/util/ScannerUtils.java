/*
 * Static helper that turns any AWT image into JPEG bytes by first painting it onto a new RGB
 * buffer and then encoding that buffer in memory.
 */
package tr.com.ixvivio.edbys.scanner.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScannerUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(ScannerUtils.class);

	private ScannerUtils() {

	}

	/**
	 * The image must already be loaded: getWidth(null) and getHeight(null) return -1 while its
	 * size is unknown, and BufferedImage rejects sizes that are not positive.
	 */
	public static byte[] toByteArray(Image image) throws IOException {
		 // Converting the image into a byte array
		 BufferedImage bimg = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB );
		 // Painting onto a TYPE_INT_RGB buffer drops any alpha channel, which the JPEG writer
		 // could not encode.
		 bimg.createGraphics().drawImage(image, 0, 0, null);
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();

		 try {

			ImageIO.write( bimg, "jpg", baos);
		} catch (IOException e) {

			throw new IOException("Imaj byte array'e cevrilemedi.", e);
		}

		 return baos.toByteArray();
	}
}
