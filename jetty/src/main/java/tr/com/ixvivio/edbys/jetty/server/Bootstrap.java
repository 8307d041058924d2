/*
 * Starts or stops an embedded Jetty server, using a loopback socket on port 9002 as the shutdown
 * channel. On "start", main first pings that port so any running instance stops, waits five
 * seconds, then launches a server thread and a monitor thread. Both threads run Bootstrap
 * instances, and run() picks each thread's role from its name. The monitor blocks until one
 * connection arrives, then stops JettyServer and clears both static thread references. The static
 * start(String[]) and stop(String[]) methods are daemon-style entry points that run the server
 * thread without the monitor.
 */
package tr.com.ixvivio.edbys.jetty.server;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Bootstrap implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(Bootstrap.class);
    private static volatile Thread serverThread;
    private static volatile Thread monitorThread;

    /**
     * Returns null instead of throwing when the argument is absent, so running with no arguments
     * falls to the error branch in main.
     */
    private static String getArg(String args[], int argnum) {
        if (args.length > argnum) {
            return args[argnum];
        }
        return null;
    }

    public static void main(String[] args) throws InterruptedException {
        String arg = getArg(args, 0);
        if ("start".equals(arg)) {
            // If nothing listens on the port, the connection fails and only an error is logged.
            // The five-second sleep gives a stopping instance time to release its ports.
            sendShutDownRequest();
            Thread.sleep(5 * 1000);
            LOGGER.debug("start parametresi gönderildi.");
            createServerThread();
            createMonitorThread();
        } else if ("stop".equals(arg)) {
            LOGGER.debug("stop parametresi gönderildi.");
            sendShutDownRequest();
        } else {
            LOGGER.error("'start' ya da 'stop' parametresi giriniz...");
        }
        // Turns arguments of the form -Dkey=value into system properties; for example
        // "-Devraka.conf=/opt/ec" sets evraka.conf to "/opt/ec".
        for (String parameter : args) {
            if (parameter.contains("-D") && parameter.contains("=")) {
                parameter = parameter.replace("-D", "").trim();
                String[] paramElements = parameter.split("=");
                System.setProperty(paramElements[0], paramElements[1]);
            }
        }
    }

    private static void createServerThread() {
        // The name "serverThread" is what sends run() into startServer, so changing this string
        // changes the thread's role.
        serverThread = new Thread(new Bootstrap());
        serverThread.setName("serverThread");
        serverThread.start();
    }

    public static void createMonitorThread() {
        // Any name other than "serverThread" makes run() take the shutdown-listener branch.
        monitorThread = new Thread(new Bootstrap());
        monitorThread.setName("monitorThread");
        monitorThread.start();
    }

    @Override
    public void run() {
        String threadName = Thread.currentThread().getName();
        LOGGER.debug("Thread: " + threadName + " başlatıldığı dizin: " + System.getProperty("user.dir"));
        if (threadName.equals("serverThread")) {
            startServer();
        } else {
            listenShutDownPort();
        }
    }

    /**
     * JettyServer.start blocks until the server stops. If it throws, the shutdown port is pinged
     * so the monitor thread is released and does not wait forever.
     */
    private void startServer() {
        try {
            JettyServer.start();
        } catch (Exception ex) {
            sendShutDownRequest();
        }
    }

    private static void sendShutDownRequest() {
        try {
            LOGGER.debug("Shutdown isteği gönderiliyor...");
            Socket s = new Socket("127.0.0.1", 9002);
            LOGGER.debug("Shutdown soketi açıldı.");
            s.close();
            LOGGER.debug("Shutdown soketi kapatıldı.");
        } catch (Exception ex) {
            LOGGER.error("Kapatma isteği gönderilemedi.", ex);
        }
    }

    private void listenShutDownPort() {
        try {
            LOGGER.debug("Shutdown listener başlatılıyor...");
            // Binding to the loopback address means only local processes can reach this port. The
            // first accepted connection triggers shutdown, and JettyServer.stop is skipped when
            // the server never finished starting.
            ServerSocket ss = new ServerSocket(9002, 50, InetAddress.getLoopbackAddress());
            Socket s = ss.accept();
            LOGGER.debug("Shutdown listener soket açıldı.");
            if (JettyServer.isServerStarted()) {
                JettyServer.stop();
            }
            s.close();
            ss.close();
            LOGGER.debug("Shutdown listener soket kapatıldı.");
            monitorThread = null;
            serverThread = null;
        } catch (Exception ex) {
            LOGGER.error("Kapatma portu dinlenirken bir hata oluştu.", ex);
        }
    }

    /**
     * Runs only the server thread and blocks the caller until that thread ends. Interrupts are
     * swallowed so the wait continues while the thread is alive.
     */
    public static void start(String[] args) {
        LOGGER.debug("Apache daemon ile sunucu başlatılıyor.");
        serverThread = new Thread(new Bootstrap());
        serverThread.setName("serverThread");
        serverThread.start();
        while (Bootstrap.serverThread.isAlive()) {
            try {
                Bootstrap.serverThread.join();
            } catch (InterruptedException ie) { }
        }
    }

    public static void stop(String[] args) throws Exception {
        // A non-null serverThread is the only sign of a running server here. Stopping Jetty ends
        // server.join, which lets the join loop in start return.
        if (serverThread != null) {
            LOGGER.debug("Apache daemon ile sunucu durduruluyor.");
            JettyServer.stop();
            serverThread = null;
        } else {
            LOGGER.debug("Durdurulacak sunucu yok.");
        }
    }

}
