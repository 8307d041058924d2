/*
 * Stand-in for Morena's scanner source (SK.gnome.morena), which no registry serves. Not the real
 * library: a scanner is a folder under the one that the system property "morena.scanners" names,
 * and the image files in it, in name order, are the pages in its feeder.
 */
package SK.gnome.morena;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public abstract class MorenaSource {

	private final File folder;
	private final List<File> pages = new ArrayList<>();

	protected MorenaSource(File folder) {
		this.folder = folder;
		File[] files = folder.listFiles(File::isFile);
		if (files != null) {
			Arrays.sort(files);
			pages.addAll(Arrays.asList(files));
		}
	}

	public static File[] scannerFolders() {
		String dir = System.getProperty("morena.scanners");
		File[] folders = dir == null ? null : new File(dir).listFiles(File::isDirectory);
		if (folders == null) {
			return new File[0];
		}
		Arrays.sort(folders);
		return folders;
	}

	protected String folderName() {
		return folder.getName();
	}

	protected boolean hasPages() {
		return !pages.isEmpty();
	}

	BufferedImage nextPage() throws IOException {
		if (pages.isEmpty()) {
			throw new IOException("feeder is empty");
		}
		File page = pages.remove(0);
		BufferedImage image = ImageIO.read(page);
		if (image == null) {
			throw new IOException("not an image: " + page);
		}
		return image;
	}
}
