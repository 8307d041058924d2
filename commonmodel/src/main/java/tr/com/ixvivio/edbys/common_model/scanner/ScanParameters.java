/*
 * Serializable set of scanner settings whose defaults are filled in by the no-argument
 * constructor. A RestScannedPage built from a Scanner reads the colour type from the scanner's
 * parameters. Every setter stores its value as given with no range checks, so callers must keep
 * the numbers sensible themselves.
 */
package tr.com.ixvivio.edbys.common_model.scanner;

import java.io.Serializable;

import tr.com.ixvivio.edbys.common_model.repository.RestUrl;

public class ScanParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * restUrl is the only field the constructor leaves unset, so it stays null until setRestUrl is
	 * called.
	 */
	private RestUrl restUrl;
	private boolean multiPage;
	private boolean duplex;
	private int blankDocumentMaxSize;
	private boolean thumbnailsVisible;
	private int resolution;
	private boolean saveInDifferentFolders;
	private int maxDocumentIndex;
	private boolean twainGUIVisible;
	/**
	 * outputType is a free string, separate from the ColorType enum. No setter updates the other
	 * field, and the defaults pair "BW" with COLOR, so code reading one must not assume the other
	 * matches.
	 */
	private String outputType;
	private int sourceTreshold;
	private boolean sizeForced;
	/**
	 * a4 and pageSize are separate fields that no setter keeps in step. Setting pageSize to
	 * another value leaves a4 true unless setA4 is also called.
	 */
	private boolean a4;
	private boolean autoEdit;
	private String pageSize;
	private ColorType colorType;

	/**
	 * Any caller that builds ScanParameters without setting each field relies on these defaults.
	 * Multi-page is on; duplex, thumbnails, folder split and the TWAIN GUI are off; the numeric
	 * limits start at 6, 200, 10000 and 128; sizeForced, a4 and autoEdit are on.
	 */
	public ScanParameters() {
		super();
		multiPage = true;
		duplex = false;
		blankDocumentMaxSize = 6;
		thumbnailsVisible = false;
		resolution = 200;
		saveInDifferentFolders = false;
		maxDocumentIndex = 10000;
		twainGUIVisible = false;
		outputType = "BW";
		sourceTreshold = 128;
		sizeForced = true;
		a4 = true;
		autoEdit = true;
		pageSize = "A4";
		colorType = ColorType.COLOR;
	}

	public boolean isMultiPage() {
		return multiPage;
	}

	public void setMultiPage(final boolean multiPage) {
		this.multiPage = multiPage;
	}

	public boolean isDuplex() {
		return duplex;
	}

	public void setDuplex(final boolean duplex) {
		this.duplex = duplex;
	}

	public int getBlankDocumentMaxSize() {
		return blankDocumentMaxSize;
	}

	public void setBlankDocumentMaxSize(final int blankDocumentMaxSize) {
		this.blankDocumentMaxSize = blankDocumentMaxSize;
	}

	public boolean isThumbnailsVisible() {
		return thumbnailsVisible;
	}

	public void setThumbnailsVisible(final boolean thumbnailsVisible) {
		this.thumbnailsVisible = thumbnailsVisible;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(final int resolution) {
		this.resolution = resolution;
	}

	public boolean isSaveInDifferentFolders() {
		return saveInDifferentFolders;
	}

	public void setSaveInDifferentFolders(final boolean saveInDifferentFolders) {
		this.saveInDifferentFolders = saveInDifferentFolders;
	}

	public int getMaxDocumentIndex() {
		return maxDocumentIndex;
	}

	public void setMaxDocumentIndex(final int maxDocumentIndex) {
		this.maxDocumentIndex = maxDocumentIndex;
	}

	public boolean isTwainGUIVisible() {
		return twainGUIVisible;
	}

	public void setTwainGUIVisible(final boolean twainGUIVisible) {
		this.twainGUIVisible = twainGUIVisible;
	}

	public String getOutputType() {
		return outputType;
	}

	public void setOutputType(final String outputType) {
		this.outputType = outputType;
	}

	public int getSourceTreshold() {
		return sourceTreshold;
	}

	public void setSourceTreshold(final int sourceTreshold) {
		this.sourceTreshold = sourceTreshold;
	}

	public boolean isSizeForced() {
		return sizeForced;
	}

	public void setSizeForced(final boolean sizeForced) {
		this.sizeForced = sizeForced;
	}

	public boolean isA4() {
		return a4;
	}

	public void setA4(final boolean a4) {
		this.a4 = a4;
	}

	public RestUrl getRestUrl() {
		return restUrl;
	}

	public void setRestUrl(final RestUrl restUrl) {
		this.restUrl = restUrl;
	}

	public boolean isAutoEdit() {
		return autoEdit;
	}

	public void setAutoEdit(final boolean autoEdit) {
		this.autoEdit = autoEdit;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(final String pageSize) {
		this.pageSize = pageSize;
	}

	public ColorType getColorType() {
		return colorType;
	}

	public void setColorType(final ColorType colorType) {
		this.colorType = colorType;
	}

}
