/*
 * Builds and runs one embedded Jetty server with a plain HTTP connector and a TLS connector on the
 * same host, serving three WebSocket servlets under /eimza, /scan and /yazici. setConfigProperties
 * fills the static fields from evrakaclient.config, found in the directory named by the
 * evraka.conf system property, before any connector is built. All state is static: start must run
 * before stop, and start blocks its calling thread until the server stops. The allowed-origin list
 * reaches the servlets through a context init parameter, which each servlet reads when it
 * configures its WebSocket factory.
 */
package tr.com.ixvivio.edbys.jetty.server;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.eimza.conf.IstemciImzaConfig;
import tr.com.ixvivio.edbys.jetty.servlet.EimzaServlet;
import tr.com.ixvivio.edbys.jetty.servlet.OriginKontrolu;
import tr.com.ixvivio.edbys.jetty.servlet.ScannerServlet;
import tr.com.ixvivio.edbys.jetty.servlet.YaziciServlet;

public class JettyServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(JettyServer.class);
    /**
     * Created by start and set to null by stop, so stop must only be called after start has
     * created it.
     */
    private static Server server;
    /**
     * Becomes true only after server.start() returns. Bootstrap's shutdown listener reads it to
     * decide whether to call stop.
     */
    private static boolean serverStarted = false;
    private final static String EC_CONFIG_PATH = "/evrakaclient.config";
    /**
     * These connection settings are filled by setConfigProperties and read only inside start.
     */
    private static String trustStorePath;
    private static String storePass;
    private static String host;
    private static int port;
    private static int securePort;
    private static String allowedOrigins;

    /**
     *
     * Lokal sunucunun portu ve konfig dosyası ayarlanıyor ve başlatılıyor.
     *
     * @throws Exception
     *
     */
    static public void start() throws Exception {
        try {
            LOGGER.debug("Lokal sunucu başlatılıyor...");
            // Must come first, because every connector and the SSL factory below read the static
            // fields it sets.
            setConfigProperties();
            LOGGER.debug("Konfigurasyon degerleri okundu.");
            HttpConfiguration httpConfiguration = new HttpConfiguration();
            httpConfiguration.setSecureScheme("https");
            // Lets the plain HTTP side know the scheme and port of the TLS connector, for any
            // redirect to the secure side.
            httpConfiguration.setSecurePort(securePort);
            httpConfiguration.setOutputBufferSize(32768);
            httpConfiguration.setRequestHeaderSize(8192);
            httpConfiguration.setResponseHeaderSize(8192);
            httpConfiguration.setSendServerVersion(true);
            httpConfiguration.setSendDateHeader(false);
            server = new Server();
            ServerConnector serverConnector = new ServerConnector(server, new HttpConnectionFactory(httpConfiguration));
            serverConnector.setHost(host);
            serverConnector.setPort(port);
            server.addConnector(serverConnector);
            // The same file and password serve as both key store and trust store, and the same
            // password also unlocks the key manager.
            SslContextFactory sslContextFactory = new SslContextFactory();
            sslContextFactory.setKeyStorePath(trustStorePath);
            sslContextFactory.setKeyStorePassword(storePass);
            sslContextFactory.setKeyManagerPassword(storePass);
            sslContextFactory.setTrustStorePath(trustStorePath);
            sslContextFactory.setTrustStorePassword(storePass);
            // These DES, RC4 and 40-bit export suites are removed from the set the TLS connector
            // may negotiate.
            sslContextFactory.setExcludeCipherSuites("SSL_RSA_WITH_DES_CBC_SHA", "SSL_DHE_RSA_WITH_DES_CBC_SHA", "SSL_DHE_DSS_WITH_DES_CBC_SHA", "SSL_RSA_EXPORT_WITH_RC4_40_MD5", "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA", "SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA", "SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA");
            // Copies the plain settings and adds SecureRequestCustomizer, so requests arriving
            // over TLS carry the secure flag and TLS attributes.
            HttpConfiguration httpsConfiguration = new HttpConfiguration(httpConfiguration);
            httpsConfiguration.addCustomizer(new SecureRequestCustomizer());
            // The SSL factory decrypts traffic and hands HTTP/1.1 to the HTTP factory built from
            // the TLS settings.
            ServerConnector httpsServerConnector = new ServerConnector(server, new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.asString()), new HttpConnectionFactory(httpsConfiguration));
            httpsServerConnector.setPort(securePort);
            httpsServerConnector.setHost(host);
            server.addConnector(httpsServerConnector);
            ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
            context.setContextPath("/");
            // Each servlet's configure reads this parameter to build its OriginKontrolu creator.
            context.setInitParameter(OriginKontrolu.IZINLI_ORIGINLER, allowedOrigins);
            server.setHandler(context);
            ServletHolder holderEimza = new ServletHolder("ws-eimza", EimzaServlet.class);
            ServletHolder holderScanner = new ServletHolder("ws-scanner", ScannerServlet.class);
            ServletHolder holderPrinter = new ServletHolder("ws-yazici", YaziciServlet.class);
            context.addServlet(holderEimza, "/eimza/*");
            context.addServlet(holderScanner, "/scan/*");
            context.addServlet(holderPrinter, "/yazici/*");
            // Runs before server.start, so it completes before any servlet accepts a connection.
            IstemciImzaConfig.yukle();
            server.start();
            serverStarted = true;
            LOGGER.debug("Lokal sunucu başlatıldı.");
            // Blocks until the server is stopped, which keeps Bootstrap's server thread alive for
            // the server's whole lifetime.
            server.join();
        } catch (Exception ex) {
            // The exception is rethrown so Bootstrap.startServer can send the shutdown ping.
            LOGGER.error("Lokal sunucu başlatılamadı.", ex);
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     *
     * Server durduruluyor.
     *
     * @throws Exception
     *
     */
    static public void stop() throws Exception {
        try {
            LOGGER.debug("Lokal sunucu durduruluyor...");
            server.stop();
            // Clearing the reference and the flag lets a later start build a fresh Server.
            server = null;
            serverStarted = false;
            LOGGER.debug("Lokal sunucu durduruldu.");
        } catch (Exception ex) {
            LOGGER.error("Lokal sunucu durdurulamadı.", ex);
            throw ex;
        }
    }

    /**
     *
     * Konfigurasyon değerleri ayarlanıyor.
     *
     */
    private static void setConfigProperties() throws IOException {
        // The same directory prefixes both the config file and the trust store. For example,
        // evraka.conf=/opt/ec with TRUSTSTORE_PATH=/ks.jks gives /opt/ec/evrakaclient.config and
        // /opt/ec/ks.jks.
        final String confPath = System.getProperty("evraka.conf");
        if (confPath == null) {
            LOGGER.error("Konfigurasyon path parametresi hatali, -Devraka.conf parametresinin verildiginden emin olun.");
        }
        final Properties prop = new Properties();
        try (FileInputStream configFileStream = new FileInputStream(confPath + EC_CONFIG_PATH)) {
            prop.load(configFileStream);
            LOGGER.debug("EvrakaClient Version: 4.6.x");
            trustStorePath = confPath + prop.getProperty("TRUSTSTORE_PATH");
            LOGGER.debug("TrustStore Path: {}", trustStorePath);
            storePass = prop.getProperty("STORE_PASS");
            host = prop.getProperty("HOST");
            LOGGER.debug("Host: {}", host);
            // A missing or non-numeric PORT makes parseInt throw NumberFormatException, which is
            // not caught below and leaves start.
            port = Integer.parseInt(prop.getProperty("PORT"));
            LOGGER.debug("Port: {}", port);
            securePort = Integer.parseInt(prop.getProperty("SECURE_PORT"));
            LOGGER.debug("Secure Port: {}", securePort);
            allowedOrigins = prop.getProperty(OriginKontrolu.IZINLI_ORIGINLER);
            LOGGER.debug("Allowed Origins: {}", allowedOrigins);
        } catch (FileNotFoundException e) {
            // Logs only the fixed file name, not the directory it was looked up in.
            LOGGER.error("Konfigurasyon dosyasi bulunamadi! Dosya yolu: {}", EC_CONFIG_PATH, e);
            throw e;
        } catch (IOException e) {
            LOGGER.error("Konfigurasyon dosyasi okunamadi!", e);
            throw e;
        }
    }

    public static boolean isServerStarted() {
        return serverStarted;
    }
}
