// Stands in for the orchestration server: REST on one port and the Thrift CLI connector on another,
// both over TLS with the self-signed key store standin/keystore.p12, on this machine only.
package com.vmware.o11n.standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vmware.o11n.plugin.vcocli.proto.thrift.CliConnector;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TServerSocket;

/**
 * Settings are system properties: standin.restPort (8281), standin.cliPort (8265),
 * standin.username (admin) and standin.password (admin), the one user it accepts.
 */
public class StandInServer {
	private static final String KEYSTORE = "standin/keystore.p12";
	private static final String KEYSTORE_PASSWORD = "changeit";

	private final HttpsServer rest;
	private final ExecutorService restThreads = Executors.newCachedThreadPool();
	private final TServer cli;

	public static void main(String[] args) throws Exception {
		int restPort = Integer.getInteger("standin.restPort", 8281);
		int cliPort = Integer.getInteger("standin.cliPort", 8265);
		String username = System.getProperty("standin.username", "admin");
		start(restPort, cliPort, username, System.getProperty("standin.password", "admin"));
		System.out.println("stand-in server: REST https://localhost:" + restPort + "/api, CLI port " + cliPort
				+ ", user " + username);
	}

	public static StandInServer start(int restPort, int cliPort, String username, String password) throws Exception {
		return new StandInServer(restPort, cliPort, username, password);
	}

	private StandInServer(int restPort, int cliPort, String username, String password) throws Exception {
		Sessions sessions = new Sessions();
		InetAddress localhost = InetAddress.getLoopbackAddress();

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = keyStore()) {
			keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		rest = HttpsServer.create(new InetSocketAddress(localhost, restPort), 0);
		rest.setHttpsConfigurator(new HttpsConfigurator(ssl));
		rest.createContext("/api", new RestApi(sessions, username, password));
		rest.setExecutor(restThreads);
		rest.start();

		TSSLTransportFactory.TSSLTransportParameters params = new TSSLTransportFactory.TSSLTransportParameters();
		params.setKeyStore(keyStore(), KEYSTORE_PASSWORD, KeyManagerFactory.getDefaultAlgorithm(), "PKCS12");
		TServerSocket socket = TSSLTransportFactory.getServerSocket(cliPort, 0, localhost, params);
		cli = new TThreadPoolServer(new TThreadPoolServer.Args(socket)
				.processor(new CliConnector.Processor<>(new CliHandler(sessions)))
				.protocolFactory(new TBinaryProtocol.Factory()));
		Thread serving = new Thread(cli::serve, "cli-connector");
		serving.start();
	}

	private static InputStream keyStore() {
		return StandInServer.class.getClassLoader().getResourceAsStream(KEYSTORE);
	}

	public void stop() {
		cli.stop();
		rest.stop(0);
		restThreads.shutdownNow();
	}
}
