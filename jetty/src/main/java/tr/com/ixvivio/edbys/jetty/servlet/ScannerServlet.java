/*
 * Registers ScannerSocket for /scan and wraps the default creator in OriginKontrolu with the
 * allowed origins; unlike the other two endpoints, it keeps the factory's default text message
 * size limit.
 */
package tr.com.ixvivio.edbys.jetty.servlet;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

import tr.com.ixvivio.edbys.jetty.socket.ScannerSocket;

public class ScannerServlet extends WebSocketServlet {

    @Override
    public void configure(WebSocketServletFactory wsf) {
        wsf.register(ScannerSocket.class);
        wsf.setCreator(new OriginKontrolu(wsf.getCreator(), getServletContext().getInitParameter(OriginKontrolu.IZINLI_ORIGINLER)));
    }
}
