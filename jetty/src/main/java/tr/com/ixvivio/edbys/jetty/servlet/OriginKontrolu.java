/*
 * Wraps another WebSocketCreator and screens each upgrade request by its Origin header before
 * delegating. The allowed list is parsed once in the constructor and never changes afterwards.
 */
package tr.com.ixvivio.edbys.jetty.servlet;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Soket baglantisini, tarayicidan geliyorsa yalnizca ayardaki (ALLOWED_ORIGINS) web uygulamasi
 * adreslerinden kabul eder; baska bir sayfanin baglantisi 403 ile reddedilir. Origin basligi
 * gondermeyen (tarayici disi) istemciler denetlenmez.
 */
public class OriginKontrolu implements WebSocketCreator {

    /**
     * Key of the setting that holds the comma-separated origin list.
     */
    public static final String IZINLI_ORIGINLER = "ALLOWED_ORIGINS";

    private static final Logger LOGGER = LoggerFactory.getLogger(OriginKontrolu.class);

    private final WebSocketCreator creator;
    private final List<String> izinliOriginler;

    public OriginKontrolu(WebSocketCreator creator, String izinliOriginler) {
        this.creator = creator;
        this.izinliOriginler = izinliOriginler == null ? Collections.emptyList()
                : Arrays.asList(izinliOriginler.trim().split("\\s*,\\s*"));
    }

    @Override
    public Object createWebSocket(ServletUpgradeRequest req, ServletUpgradeResponse resp) {
        String origin = req.getOrigin();
        // Matching is exact string equality, so a differing scheme, port, letter case or trailing
        // slash is refused.
        if (origin != null && !izinliOriginler.contains(origin)) {
            LOGGER.error("İzin verilmeyen adresten gelen bağlantı reddedildi: " + origin);
            try {
                resp.sendForbidden("Origin izinli degil");
            } catch (IOException e) {
                LOGGER.error("Bağlantı reddedilemedi.", e);
            }
            // Null creates no socket for this request; the 403 already sent is the whole answer.
            return null;
        }
        return creator.createWebSocket(req, resp);
    }
}
