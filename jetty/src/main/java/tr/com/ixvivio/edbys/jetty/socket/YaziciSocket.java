/*
 * Routes barcode, address and batch PDF print commands to YaziciCommands, and on connect extends
 * the session idle timeout and passes this connection's remote endpoint to YaziciCommands before
 * notifying it.
 */
package tr.com.ixvivio.edbys.jetty.socket;

import org.eclipse.jetty.websocket.api.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.common_model.request.RequestModel;
import tr.com.ixvivio.edbys.jetty.commands.YaziciCommands;

public class YaziciSocket extends BaseSocket {

    private static final Logger LOGGER = LoggerFactory.getLogger(YaziciSocket.class);
    /**
     * 1000 * 60 * 5 = 300000 milliseconds, the unit Jetty's Session.setIdleTimeout takes.
     */
    private static final long IDLE_TIMEOUT = 1000 * 60 * 5; //5 dakika

    @Override
    public void onMessageEvent(RequestModel rm) {
        switch (rm.getCommandType()) {
            case BARKOD_YAZDIR:
                YaziciCommands.getInstance().barkodYazdir(rm);
                break;
            case ADRES_YAZDIR:
                YaziciCommands.getInstance().adresYazdir(rm);
                break;
            case TOPLU_CIKTI_AL:
                YaziciCommands.getInstance().pdfYazdir(rm);
                break;
        }
    }

    @Override
    public void onOpenEvent() {
        LOGGER.info("printer bağlantısı kuruldu.");
        Session session = getSession();
        session.setIdleTimeout(IDLE_TIMEOUT);

        YaziciCommands.setRemote(getRemote());
        YaziciCommands.getInstance().baglantiKuruldu();
    }

}
