/*
 * Stand-in for Morena's TwainManager (SK.gnome.twain): lists the folder-backed scanners
 * (see MorenaSource) as TWAIN sources.
 */
package SK.gnome.twain;

import java.io.File;

import SK.gnome.morena.MorenaSource;

public class TwainManager {

	private TwainManager() {
	}

	public static TwainSource[] listSources() throws TwainException {
		File[] folders = MorenaSource.scannerFolders();
		TwainSource[] sources = new TwainSource[folders.length];
		for (int i = 0; i < folders.length; i++) {
			sources[i] = new TwainSource(folders[i]);
		}
		return sources;
	}

	public static void close() throws TwainException {
	}
}
