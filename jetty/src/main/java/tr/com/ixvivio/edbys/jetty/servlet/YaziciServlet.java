/*
 * Sets up the /yazici WebSocket endpoint: YaziciSocket handles connections, text messages may be
 * up to Integer.MAX_VALUE characters, and each upgrade passes through OriginKontrolu, which wraps
 * the default creator with the allowed origins from the context.
 */
package tr.com.ixvivio.edbys.jetty.servlet;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

import tr.com.ixvivio.edbys.jetty.socket.YaziciSocket;

public class YaziciServlet extends WebSocketServlet {

    private static final int MAX_TEXT_MESSAGE_SIZE = Integer.MAX_VALUE;

    @Override
    public void configure(WebSocketServletFactory wsf) {
        wsf.getPolicy().setMaxTextMessageSize(MAX_TEXT_MESSAGE_SIZE);
        wsf.register(YaziciSocket.class);
        wsf.setCreator(new OriginKontrolu(wsf.getCreator(), getServletContext().getInitParameter(OriginKontrolu.IZINLI_ORIGINLER)));
    }

}
