/*
 * Stand-in for Morena's SaneSource (SK.gnome.sane): a folder-backed scanner (see MorenaSource)
 * named "<host>:<folder>:<serial>;" (the serial is empty), with the options of a plain flatbed scanner.
 */
package SK.gnome.sane;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import SK.gnome.morena.MorenaSource;

public class SaneSource extends MorenaSource {

	/**
	 * Fixed options, unlike a SANE backend, which reports its own device's options.
	 */
	private static final SaneOptionDescriptor[] OPTIONS = {
			new SaneOptionDescriptor("resolution", null),
			new SaneOptionDescriptor("mode", new String[] { "Color", "Gray", "Lineart" }),
			new SaneOptionDescriptor("page-width", null),
			new SaneOptionDescriptor("page-height", null) };

	private final String host;
	private final Map<String, Object> options = new HashMap<>();

	SaneSource(String host, File folder) {
		super(folder);
		this.host = host;
	}

	public String getName() {
		return host + ":" + folderName() + ":" + ";";
	}

	public SaneOptionDescriptor[] getOptionDescriptors() throws SaneException, IOException {
		return OPTIONS.clone();
	}

	/**
	 * An option never set gives null here, not the device's current value.
	 */
	public Object getOption(String name) throws SaneException, IOException {
		descriptor(name);
		return options.get(name);
	}

	public void setOption(String name, Object value) throws SaneException, IOException {
		SaneOptionDescriptor descriptor = descriptor(name);
		if (descriptor.constraint instanceof String[] && !Arrays.asList((String[]) descriptor.constraint).contains(value)) {
			throw new SaneException("invalid value for " + name + ": " + value);
		}
		options.put(name, value);
	}

	private SaneOptionDescriptor descriptor(String name) throws SaneException {
		for (SaneOptionDescriptor descriptor : OPTIONS) {
			if (descriptor.name.equals(name)) {
				return descriptor;
			}
		}
		throw new SaneException("unknown option: " + name);
	}
}
