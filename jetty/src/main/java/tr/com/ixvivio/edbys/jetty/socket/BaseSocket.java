package tr.com.ixvivio.edbys.jetty.socket;

import java.io.IOException;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.common_model.request.CommandType;
import tr.com.ixvivio.edbys.common_model.request.RequestModel;
import tr.com.ixvivio.edbys.common_model.util.RequestModelSerializationUtil;

/**
 * Decodes each text message and hands it to the subclass. Each connection gets its own instance.
 */
public abstract class BaseSocket extends WebSocketAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseSocket.class);

    /**
     * Called when socket connection is opened.
     */
    public abstract void onOpenEvent();

    /**
     * Called when socket client get a message from the server.
     * @param requestModel Request model decoded from the message sent by the server
     */
    public abstract void onMessageEvent(RequestModel requestModel);

    /**
     * Called when socket is connected.
     * @param session Connected session instance
     */
    @Override
    public void onWebSocketConnect(Session session) {
        super.onWebSocketConnect(session);
        // Called after super, which stores the session, so getSession and getRemote work inside
        // onOpenEvent.
        this.onOpenEvent();
        LOGGER.debug("Socket connected: " + session);
    }

    /**
     * Called when a text message is received; decodes it into a request model.
     * @param request encoded request model
     */
    @Override
    public void onWebSocketText(String request) {
        try {
            // Decode and handler failures are only logged. No reply is sent and the connection
            // stays open.
            final RequestModel rm = RequestModelSerializationUtil.decode(request);
            onMessageEvent(rm);
            // Logged after handling. SCAN commands and null command types are not logged.
            if (rm.getCommandType() != null && rm.getCommandType() != CommandType.SCAN) {
                LOGGER.debug("Received command: " + rm.getCommandType());
            }
        } catch (Exception e) {
            LOGGER.error("Bilinmeyen hata ", e);
        }
    }

    @Override
    public void onWebSocketClose(int statusCode, String reason) {
        super.onWebSocketClose(statusCode, reason);
        LOGGER.debug("Socket Closed: [" + statusCode + "] " + reason);
    }

    @Override
    public void onWebSocketError(Throwable cause) {
        super.onWebSocketError(cause);
        LOGGER.debug("Socket Error: " + cause);
    }

    /**
     * Replies on this connection's own remote, not on a stored endpoint.
     */
    public void sendCommand2Server(RequestModel rm) {
        try {
            getRemote().sendString(RequestModelSerializationUtil.encode(rm));
        } catch (IOException e) {
            LOGGER.error("Lokal sunucu ile iletişim kurulamıyor.", e);
        }
    }
}
