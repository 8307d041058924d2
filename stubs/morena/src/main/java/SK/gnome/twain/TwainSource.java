/*
 * Stand-in for Morena's TwainSource (SK.gnome.twain): a folder-backed scanner (see MorenaSource)
 * named after its folder; the settings that a caller makes are kept as the source's settings.
 */
package SK.gnome.twain;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import SK.gnome.morena.MorenaSource;

public class TwainSource extends MorenaSource {

	/**
	 * Settings only land in this map and change no page, unlike Morena, where these setters set
	 * capabilities on the TWAIN driver.
	 */
	private final Map<String, Object> settings = new HashMap<>();

	TwainSource(File folder) {
		super(folder);
	}

	@Override
	public String toString() {
		return folderName();
	}

	public String getSerialNumber() throws TwainException {
		return "";
	}

	/**
	 * Reports whether the folder still has unread files, not a feeder sensor on a device.
	 */
	public boolean getFeederLoaded() throws TwainException {
		return hasPages();
	}

	public boolean hasMoreImages() throws TwainException {
		return hasPages();
	}

	private void set(String name, Object value) throws TwainException {
		settings.put(name, value);
	}

	public void setAutoScan(boolean value) throws TwainException { set("autoScan", value); }
	public void setDuplexEnabled(boolean value) throws TwainException { set("duplexEnabled", value); }
	public void setFeederEnabled(boolean value) throws TwainException { set("feederEnabled", value); }
	public void setAutoFeed(boolean value) throws TwainException { set("autoFeed", value); }
	public void setTransferCount(int value) throws TwainException { set("transferCount", value); }
	public void setImageFileFormat(int value) throws TwainException { set("imageFileFormat", value); }
	public void setCompression(int value) throws TwainException { set("compression", value); }
	public void setAutomaticRotate(boolean value) throws TwainException { set("automaticRotate", value); }
	public void setAutomaticBorderDetection(boolean value) throws TwainException { set("automaticBorderDetection", value); }
	public void setAutoBright(boolean value) throws TwainException { set("autoBright", value); }
	public void setAutomaticDeskew(boolean value) throws TwainException { set("automaticDeskew", value); }
	public void setSupportedSizes(int value) throws TwainException { set("supportedSizes", value); }
	public void setOrientation(int value) throws TwainException { set("orientation", value); }
	public void setXResolution(double value) throws TwainException { set("xResolution", value); }
	public void setYResolution(double value) throws TwainException { set("yResolution", value); }
	public void setColorMode() throws TwainException { set("pixelType", "color"); }
	public void setGrayScaleMode() throws TwainException { set("pixelType", "gray"); }
	public void setThreshold(double value) throws TwainException { set("threshold", value); }
	public void setIndicators(boolean value) throws TwainException { set("indicators", value); }
	public void setVisible(boolean value) throws TwainException { set("visible", value); }
}
