/*
 * Builds a Thrift TSocket over a TLS client socket whose trust manager performs no checks on
 * certificate chains, and applies a read timeout to it.
 */
package com.vmware.o11n.plugin.vcocli.proto.thrift;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;

/**
 * Opens SSL client sockets that accept any server certificate, as the server's
 * is self-signed.
 */
public class IgnoringExceptionsTSSLTransportFactory {

	/**
	 * Any failure in getting the context, initialising it, resolving the host or connecting
	 * becomes a TTransportException naming host and port, with the cause kept. The timeout goes to
	 * setSoTimeout in milliseconds, so it limits reads, not the connect done by createSocket.
	 */
	public static TSocket getClientSocket(String host, int port, int timeout) throws TTransportException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered; a null random source makes
			// the context use its default.
			context.init(null, new TrustManager[] { new TrustingManager() }, null);
			SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(host, port);
			socket.setSoTimeout(timeout);
			// The socket is already connected when TSocket wraps it.
			return new TSocket(socket);
		} catch (Exception e) {
			throw new TTransportException("Could not connect to " + host + " on port " + port, e);
		}
	}

	/**
	 * Both check methods return without throwing, so every chain passes, and the accepted issuer
	 * list is empty.
	 */
	private static class TrustingManager implements X509TrustManager {
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}
}
