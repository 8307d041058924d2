/*
 * Tests the startup and shutdown paths of the local server. Two tests point the evraka.conf system
 * property at a copied configuration whose lisans.xml holds only an empty element, then check that
 * startup, whether direct or through Bootstrap, ends without the server running. The third starts
 * the shutdown listener and checks that it ends after a "stop" command. The system property set
 * here stays in place for any later test in the same JVM.
 */
package tr.com.ixvivio.edbys.jetty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ConnectException;
import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import tr.com.ixvivio.edbys.eimza.exception.KonfigurasyonYuklemeException;
import tr.com.ixvivio.edbys.jetty.server.Bootstrap;
import tr.com.ixvivio.edbys.jetty.server.JettyServer;

class BaslatmaDurdurmaTest {

	@Test
	void baslatmaLisansKontrolundeDurur() throws Exception {
		lisansliConf();
		// The licence check surfaces as KonfigurasyonYuklemeException whose code is the message
		// key esya.lisans.hatasi.
		KonfigurasyonYuklemeException hata = assertThrows(KonfigurasyonYuklemeException.class, JettyServer::start);
		assertEquals("esya.lisans.hatasi", hata.getCode());
		assertFalse(JettyServer.isServerStarted());
	}

	@Test
	void daemonBaslatmasiSunucuyuDenerVeBiter() throws Exception {
		lisansliConf();
		// Bootstrap.start must return on its own; the 30 second limit turns a hang into a failure.
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> Bootstrap.start(new String[0]));
		assertFalse(JettyServer.isServerStarted());
	}

	@Test
	void durdurmaIstegiDinleyiciyiKapatir() throws Exception {
		Bootstrap.createMonitorThread();
		Thread dinleyici = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> "monitorThread".equals(t.getName())).findFirst().orElseThrow();
		// Gives the listener time to open port 9002 before the probes below.
		Thread.sleep(500);
		// Makinenin ag adreslerinden kapatma portuna ulasilamaz; yalnizca bu makinedeki "stop" durdurur.
		NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses)
				.filter(a -> a instanceof Inet4Address && !a.isLoopbackAddress())
				.forEach(a -> assertThrows(ConnectException.class, () -> new Socket(a, 9002).close()));
		assertTrue(dinleyici.isAlive());
		Bootstrap.main(new String[] { "stop" });
		// Waits up to 10 seconds for the listener to exit after the stop command.
		dinleyici.join(10_000);
		assertFalse(dinleyici.isAlive());
	}

	/** Depodaki conf klasorunun bir kopyasi, icinde bir lisans dosyasiyla. */
	private static void lisansliConf() throws Exception {
		Path conf = Files.createTempDirectory("conf");
		FileUtils.copyDirectory(new File("../conf"), conf.toFile());
		Files.writeString(conf.resolve("lisans.xml"), "<lisans/>");
		System.setProperty("evraka.conf", conf.toString());
	}
}
