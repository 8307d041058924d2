/*
 * Runs scanner commands for a websocket client: listing the available scanners and scanning with a
 * chosen scanner, both delegated to the manager from ScannerManagerFactory. A scan is bracketed by
 * a COMMAND_SENT message before the work and an OK message after it, or an ERROR message that
 * carries the exception. Unlike the other command classes, the endpoint is an instance field, so
 * setRemote must be called on the object returned by getInstance.
 */
package tr.com.ixvivio.edbys.jetty.commands;

import SK.gnome.morena.MorenaException;
import SK.gnome.twain.TwainException;

import java.io.IOException;
import java.util.List;

import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.common_model.exception.EdbysClientException;
import tr.com.ixvivio.edbys.common_model.request.CommandType;
import tr.com.ixvivio.edbys.common_model.request.RequestModel;
import tr.com.ixvivio.edbys.common_model.scanner.Scanner;
import tr.com.ixvivio.edbys.common_model.scanner.ScanningException;
import tr.com.ixvivio.edbys.common_model.util.RequestModelSerializationUtil;
import tr.com.ixvivio.edbys.scanner.morena.ScannerManagerFactory;

public class ScannerCommands {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScannerCommands.class);

    /**
     * Also passed into prepareAndScanAll, so the scanning code sends to the same endpoint as these
     * replies.
     */
    private RemoteEndpoint remoteEndpoint;

    private static ScannerCommands instance;

    /**
     * Creates the object on the first call, through the default constructor.
     */
    public static ScannerCommands getInstance() {
        if (instance == null)
            instance = new ScannerCommands();

        return instance;
    }

    /**
     * The client gets COMMAND_SENT before scanning starts and OK only if prepareAndScanAll returns
     * normally. Any listed exception is instead sent as ERROR with the exception object.
     */
    public void scan(Scanner scanner) {
        try {
            sendCommand2Server(new RequestModel(CommandType.COMMAND_SENT));
            ScannerManagerFactory.instance().prepareAndScanAll(scanner, remoteEndpoint);
            sendCommand2Server(new RequestModel(CommandType.OK));
        } catch (ScanningException e) {
            // An empty feeder is not logged as an error, but the client still receives ERROR.
            if (e.getErrorCode() != ScanningException.EMPTY_FEEDER) {
                LOGGER.error("Tarama hatasi: ", e);
            }

            sendCommand2Server(new RequestModel(CommandType.ERROR, e));
        } catch (TwainException e) {
            LOGGER.error("Twain Hatasi", e);
            sendCommand2Server(new RequestModel(CommandType.ERROR, e));
        } catch (MorenaException e) {
            LOGGER.error("Morena Hatasi", e);
            sendCommand2Server(new RequestModel(CommandType.ERROR, e));
        } catch (EdbysClientException e) {
            // These two branches log only the exception's text, without a stack trace.
            LOGGER.error("Edbys Client hatasi: " + e);
            sendCommand2Server(new RequestModel(CommandType.ERROR, e));
        } catch (IOException e) {
            LOGGER.error("EvrakaClient IO hatasi: " + e);
            sendCommand2Server(new RequestModel(CommandType.ERROR, e));
        }
    }

    /**
     * Sends the scanner list under GET_SCANNER_LIST. If listing fails, it sends ERROR with the
     * exception.
     */
    public void getScannerList() {
        try {
            List<Scanner> scannerList = ScannerManagerFactory.instance().getScannerList();
            sendCommand2Server(new RequestModel(CommandType.GET_SCANNER_LIST, scannerList));
        } catch (TwainException e) {
            LOGGER.error("ScannerList getirilemedi: ", e);
            sendCommand2Server(new RequestModel(CommandType.ERROR, e));
        } catch (ScanningException e) {
            LOGGER.error("ScannerList getirilemedi: ", e);
            sendCommand2Server(new RequestModel(CommandType.ERROR, e));
        } catch (MorenaException e) {
            LOGGER.error("Morena Hatasi", e);
            sendCommand2Server(new RequestModel(CommandType.ERROR, e));
        }
    }

    /**
     * Encodes and sends the model. A send failure is logged and swallowed.
     */
    public void sendCommand2Server(RequestModel rm) {
        try {
            remoteEndpoint.sendString(RequestModelSerializationUtil.encode(rm));
        } catch (IOException e) {
            LOGGER.error("Lokal sunucu ile iletişim kurulamıyor.", e);
        }
    }

    public void setRemote(RemoteEndpoint remote) {
        remoteEndpoint = remote;
    }

}
