/*
 * Handles only SCAN commands by passing the request's Scanner value to ScannerCommands, and on
 * connect gives ScannerCommands this connection's remote endpoint before requesting the scanner
 * list.
 */
package tr.com.ixvivio.edbys.jetty.socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.common_model.request.RequestModel;
import tr.com.ixvivio.edbys.common_model.scanner.Scanner;
import tr.com.ixvivio.edbys.jetty.commands.ScannerCommands;

public class ScannerSocket extends BaseSocket {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScannerSocket.class);

    /**
     * Called when a {@link tr.com.ixvivio.edbys.common_model.request.CommandType} is sent from server
     * @param requestModel Request model decoded from the message sent by server.
     *
     */
    @Override
    public synchronized void onMessageEvent(RequestModel requestModel) {
        switch (requestModel.getCommandType()) {
            case SCAN:
                // The request value must be a Scanner; any other type fails this cast, and
                // BaseSocket.onWebSocketText catches and logs the exception.
                Scanner scanner = (Scanner) requestModel.getValue();
                ScannerCommands.getInstance().scan(scanner);
                break;
        }
    }

    @Override
    public void onOpenEvent() {
        ScannerCommands.getInstance().setRemote(getRemote());
        ScannerCommands.getInstance().getScannerList();
    }
}
