/*
 * Stand-in for Morena's SaneConnection (SK.gnome.sane): no SANE daemon is asked; the connection
 * lists the folder-backed scanners (see MorenaSource) of this machine.
 */
package SK.gnome.sane;

import java.io.File;

import SK.gnome.morena.MorenaSource;

public class SaneConnection {

	private final String host;

	private SaneConnection(String host) {
		this.host = host;
	}

	public static SaneConnection connect(String host) throws SaneException {
		return new SaneConnection(host);
	}

	public SaneSource[] listSources() {
		File[] folders = MorenaSource.scannerFolders();
		SaneSource[] sources = new SaneSource[folders.length];
		for (int i = 0; i < folders.length; i++) {
			sources[i] = new SaneSource(host, folders[i]);
		}
		return sources;
	}

	public void close() {
	}
}
