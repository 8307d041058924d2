/*
 * Starts an embedded Jetty server with the three WebSocket servlets under /eimza, /scan and
 * /yazici, plus one WebSocket client that tests use to talk to them. The constructor starts the
 * server and then the client, so baglan can be called right away, and close stops them in the
 * reverse order. Each Istemci returned by baglan joins incoming text frames into whole messages
 * and puts them in a queue. hamMesaj and mesaj take messages from that queue in arrival order.
 * gonder works only once onWebSocketConnect has stored the session, which has happened by the time
 * baglan returns.
 */
package tr.com.ixvivio.edbys.jetty;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketConnectionListener;
import org.eclipse.jetty.websocket.api.WebSocketPartialListener;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;

import tr.com.ixvivio.edbys.common_model.request.RequestModel;
import tr.com.ixvivio.edbys.common_model.util.RequestModelSerializationUtil;
import tr.com.ixvivio.edbys.jetty.servlet.EimzaServlet;
import tr.com.ixvivio.edbys.jetty.servlet.OriginKontrolu;
import tr.com.ixvivio.edbys.jetty.servlet.ScannerServlet;
import tr.com.ixvivio.edbys.jetty.servlet.YaziciServlet;

/**
 * Uc servleti JettyServer'in bagladigi gibi (lisans kontrolu olmadan) bos bir loopback portunda
 * baslatir; istemcisi kodlanmis RequestModel gonderir, gelen mesajlari parca parca toplar.
 */
public final class TestSunucusu implements AutoCloseable {

	/**
	 * Used both as the connect timeout in baglan and as the wait for each message in hamMesaj, so
	 * a silent server fails a test after one minute instead of hanging it.
	 */
	private static final long BEKLEME_SN = 60;
	/** ALLOWED_ORIGINS ayarindaki web uygulamasi. */
	public static final String WEB_UYGULAMASI = "https://edbys.kurum.test";

	private final Server server = new Server();
	private final WebSocketClient client = new WebSocketClient();
	private final int port;

	public TestSunucusu() throws Exception {
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 makes the operating system pick a free port, so several runs on one machine do
		// not clash. The actual port is known only after server.start(), which is why it is read
		// afterwards.
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		server.setHandler(context);
		// Registers WEB_UYGULAMASI under the init parameter named by
		// OriginKontrolu.IZINLI_ORIGINLER before the server starts, so the servlets see it from
		// their first connection.
		context.setInitParameter(OriginKontrolu.IZINLI_ORIGINLER, WEB_UYGULAMASI);
		context.addServlet(new ServletHolder("ws-eimza", EimzaServlet.class), "/eimza/*");
		context.addServlet(new ServletHolder("ws-scanner", ScannerServlet.class), "/scan/*");
		context.addServlet(new ServletHolder("ws-yazici", YaziciServlet.class), "/yazici/*");
		server.start();
		port = connector.getLocalPort();
		// Jetty's client rejects text messages above a small default size, and scanned pages can
		// far exceed it, so the limit is lifted completely.
		client.getPolicy().setMaxTextMessageSize(Integer.MAX_VALUE);
		client.start();
	}

	public Istemci baglan(String yol) throws Exception {
		// Sends no Origin header at all, as a non-browser client would.
		return baglan(yol, null);
	}

	/** Tarayicidaki bir sayfa gibi, verilen Origin basligiyla baglanir. */
	public Istemci baglan(String yol, String origin) throws Exception {
		Istemci istemci = new Istemci();
		ClientUpgradeRequest istek = new ClientUpgradeRequest();
		if (origin != null) {
			istek.setHeader("Origin", origin);
		}
		client.connect(istemci, URI.create("ws://127.0.0.1:" + port + yol), istek).get(BEKLEME_SN, TimeUnit.SECONDS);
		return istemci;
	}

	@Override
	public void close() throws Exception {
		client.stop();
		server.stop();
	}

	/** Bir soketin istemcisi: gelen mesajlari parcalarini birlestirerek sirayla verir. */
	public static final class Istemci implements WebSocketPartialListener, WebSocketConnectionListener {

		/**
		 * Holds complete messages only. The queue is unbounded, so a reply the test never reads
		 * just stays here and is returned by the next hamMesaj call.
		 */
		private final BlockingQueue<String> mesajlar = new LinkedBlockingQueue<>();
		/**
		 * Collects the fragments of the message in progress until a frame with fin set arrives.
		 */
		private final StringBuilder parcalar = new StringBuilder();
		/**
		 * Written by Jetty's thread in onWebSocketConnect and read by the test thread in gonder,
		 * hence volatile.
		 */
		private volatile Session session;
		private volatile int enBuyukParca;
		private volatile int parcaliMesajSayisi;
		/**
		 * Not volatile, because it is touched only inside the synchronized onWebSocketPartialText.
		 */
		private int parcaSayisi;

		public void gonder(RequestModel rm) throws Exception {
			session.getRemote().sendString(RequestModelSerializationUtil.encode(rm));
		}

		public String hamMesaj() throws InterruptedException {
			// poll gives null on timeout instead of throwing, so the null is turned into an
			// AssertionError that fails the test.
			String mesaj = mesajlar.poll(BEKLEME_SN, TimeUnit.SECONDS);
			if (mesaj == null) {
				throw new AssertionError("Sunucudan mesaj gelmedi");
			}
			return mesaj;
		}

		public RequestModel mesaj() throws InterruptedException {
			return RequestModelSerializationUtil.decode(hamMesaj());
		}

		/** En uzun parcanin uzunlugu. */
		public int getEnBuyukParca() {
			return enBuyukParca;
		}

		/** Birden cok parcada gelen mesajlarin sayisi. */
		public int getParcaliMesajSayisi() {
			return parcaliMesajSayisi;
		}

		@Override
		public synchronized void onWebSocketPartialText(String payload, boolean fin) {
			enBuyukParca = Math.max(enBuyukParca, payload.length());
			parcalar.append(payload);
			parcaSayisi++;
			if (fin) {
				if (parcaSayisi > 1) {
					parcaliMesajSayisi++;
				}
				mesajlar.add(parcalar.toString());
				// Clears the buffer and the count so the next message starts empty.
				parcalar.setLength(0);
				parcaSayisi = 0;
			}
		}

		@Override
		public void onWebSocketPartialBinary(java.nio.ByteBuffer payload, boolean fin) {
		}

		@Override
		public void onWebSocketConnect(Session session) {
			this.session = session;
		}

		@Override
		public void onWebSocketClose(int statusCode, String reason) {
		}

		@Override
		public void onWebSocketError(Throwable cause) {
		}
	}
}
