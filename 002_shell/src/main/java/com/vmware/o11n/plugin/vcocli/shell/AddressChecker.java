package com.vmware.o11n.plugin.vcocli.shell;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tells whether a TCP connection to an address and port can be made.
 */
public class AddressChecker {
	private final String ip;
	private final int port;

	public AddressChecker(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public boolean isOnline(int timeoutMillis) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(ip, port), timeoutMillis);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
