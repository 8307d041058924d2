/*
 * Contract shared by the scanner back ends: listing scanners, scanning every page of a chosen
 * scanner to a websocket endpoint, releasing scanning resources, and writing an image to a file.
 */
package tr.com.ixvivio.edbys.scanner.morena;

import SK.gnome.morena.MorenaException;

import java.awt.Image;
import java.io.IOException;
import java.util.List;

import org.eclipse.jetty.websocket.api.RemoteEndpoint;

import tr.com.ixvivio.edbys.common_model.exception.EdbysClientException;
import tr.com.ixvivio.edbys.common_model.scanner.Scanner;
import tr.com.ixvivio.edbys.common_model.scanner.ScanningException;

public interface IScannerManager {
	/**
	 * Largest piece, in characters, of an encoded page sent in one partial websocket message
	 * (102400).
	 */
	public int maxFileSize = 100 * 1024;

	public List getScannerList() throws ScanningException, MorenaException;

	public void releaseResources() throws ScanningException, MorenaException;
	
	public void prepareAndScanAll(Scanner scanner, RemoteEndpoint remoteEndpoint) throws ScanningException, MorenaException, EdbysClientException, IOException;

	public void save2file(Image image);
	
}
