/*
 * Serializable record of one scanned page: the Scanner it came from, start and end times of the
 * read, raw, compressed and thumbnail image bytes, a barcode, a ColorType and a landscape flag.
 * The Scanner constructor stamps the start time and takes the colour type from the scanner's
 * parameters; the end time and images are filled in later through setters.
 */
package tr.com.ixvivio.edbys.common_model.scanner;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

public class RestScannedPage implements Serializable {

	private static final long serialVersionUID = -1L;

	private Scanner scanner;
	private Date readStartTimestamp;
	private Date readEndTimestamp;
	private byte[] image;
	private byte[] compressedImage;
	private byte[] thumbnailImage;
	private String barcode;
	private ColorType colorType;
	private boolean landscape;

	public RestScannedPage() {
		super();
	}

	/**
	 * Stamps readStartTimestamp with the current time as a java.sql.Timestamp, a Date subclass.
	 * colorType is copied only when scanner, its parameters and their colour type are all
	 * non-null; otherwise it stays null.
	 */
	public RestScannedPage(final Scanner scanner) {
		this();
		this.scanner = scanner;
		readStartTimestamp = new Timestamp(System.currentTimeMillis());
		if (scanner != null && scanner.getScanParameters() != null && scanner.getScanParameters().getColorType() != null) {
			this.colorType = scanner.getScanParameters().getColorType();
		}
	}

	public Scanner getScanner() {
		return scanner;
	}

	public void setScanner(final Scanner scanner) {
		this.scanner = scanner;
	}

	public Date getReadStartTimestamp() {
		return readStartTimestamp;
	}

	public void setReadStartTimestamp(final Date readStartTimestamp) {
		this.readStartTimestamp = readStartTimestamp;
	}

	public Date getReadEndTimestamp() {
		return readEndTimestamp;
	}

	public void setReadEndTimestamp(final Date readEndTimestamp) {
		this.readEndTimestamp = readEndTimestamp;
	}

	public byte[] getImage() {
		return image;
	}

	/**
	 * The raw image may be assigned only once: a second call while image is non-null throws. A
	 * null argument leaves image unassigned, so a later call still succeeds.
	 */
	public void setImage(final byte[] image) {
		if (this.image != null) {
			throw new RuntimeException("Image already assigned");
		}
		this.image = image;
	}

	public byte[] getCompressedImage() {
		return compressedImage;
	}

	public void setCompressedImage(final byte[] compressedImage) {
		this.compressedImage = compressedImage;
	}

	public byte[] getThumbnailImage() {
		return thumbnailImage;
	}

	public void setThumbnailImage(final byte[] thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(final String barcode) {
		this.barcode = barcode;
	}

	public ColorType getColorType() {
		return colorType;
	}

	public void setColorType(final ColorType colorType) {
		this.colorType = colorType;
	}

	public boolean isLandscape() {
		return landscape;
	}

	public void setLandscape(final boolean landscape) {
		this.landscape = landscape;
	}

}
