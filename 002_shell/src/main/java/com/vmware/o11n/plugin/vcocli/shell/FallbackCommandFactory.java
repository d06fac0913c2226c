/*
 * Finds a working REST command factory by trying endpoints in turn, then delegates every
 * CommandFactory call to it. init reads the --vco value: with a ':' it splits it into host and
 * port, otherwise it treats the whole value as the host. A reachability check with argument 2000
 * must pass first. It then tries the port with /api, then 80/vco/api, then 443/vco/api, and keeps
 * the first factory whose validateConnection succeeds. The delegating methods need init to have
 * returned true first, since commandFactory is null until then.
 */
package com.vmware.o11n.plugin.vcocli.shell;

import com.vmware.o11n.sdk.rest.client.VcoSession;

import java.io.PrintStream;

import org.apache.thrift.TBase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Try to construct a CommandFactory that works with the parameters
 * given. Will test multiple combinations of path and port.
 */
public class FallbackCommandFactory implements CommandFactory {
	/**
	 * Holds the last candidate tried, so after a failed init it still refers to the final failing
	 * factory.
	 */
	private CommandFactory commandFactory;
	private JsOptions jsOptions;
	/**
	 * REST port tried first when --vco gives no port.
	 */
	private static final String DEFAULT_PORT = "8281";
	private static final Logger log = LoggerFactory.getLogger(FallbackCommandFactory.class);

	public FallbackCommandFactory(JsOptions jsOptions) {
		this.jsOptions = jsOptions;
	}

	@Override
	public boolean init() {
		String uri = jsOptions.getVcoUri();

		// Precondition: --vco must be set, because a null value throws here.
		if(uri.contains(":")) {
			int index = uri.indexOf(':');

			String ip = uri.substring(0, index);
			// Everything after the first colon, so "host:8281" gives "8281". A non-numeric port
			// makes Integer.valueOf throw NumberFormatException.
			String port = uri.substring(index + 1);
			port = port.trim();
			AddressChecker addrChecker = new AddressChecker(ip, Integer.valueOf(port));
			//We have ip and port.
			if(!addrChecker.isOnline(2000)){
				log.error("Cannot connect to server.\\nConsider invalid ip/port or session timeout.");
				return false;
			}
			else {
				return initCommandFactory(jsOptions, ip, port);
			}
		}
		else {
			//We don't have ip and port - probably default ports.
			AddressChecker addrChecker = new AddressChecker(jsOptions.getVcoIp(), jsOptions.getPort());
			// Without a port in --vco, the reachability check uses the --port value (default
			// 8265), not the REST ports tried later.
			if(!addrChecker.isOnline(2000)){
				log.error("Cannot connect to server.\\nConsider invalid ip/port or session timeout.");
				return false;
			}
			else {
				return initCommandFactory(jsOptions);
			}
		}
	}

	private boolean initCommandFactory(JsOptions jsOptions, String ip, String port) {
		commandFactory = new CommandFactoryImplREST(jsOptions, ip, port + "/api");
		// Passing null keeps validateConnection silent, so failed attempts print nothing and only
		// the final log line reports the failure.
		if(commandFactory.validateConnection(null)) {
			return true;
		}

		// The fallback attempts keep the host but replace the user-given port with a fixed one.
		commandFactory = new CommandFactoryImplREST(jsOptions, ip, "80/vco/api");
		if(commandFactory.validateConnection(null)) {
			return true;
		}

		commandFactory = new CommandFactoryImplREST(jsOptions, ip, "443/vco/api");
		if(commandFactory.validateConnection(null)) {
			return true;
		}

		log.error("Cannot connect to server.\\nConsider invalid ip/port or session timeout.");
		return false;
	}

	private boolean initCommandFactory(JsOptions jsOptions) {
		commandFactory = new CommandFactoryImplREST(jsOptions, jsOptions.getVcoUri(), DEFAULT_PORT + "/api");
		if(commandFactory.validateConnection(null)) {
			return true;
		}

		commandFactory = new CommandFactoryImplREST(jsOptions, jsOptions.getVcoUri(), "80/vco/api");
		if(commandFactory.validateConnection(null)) {
			return true;
		}

		commandFactory = new CommandFactoryImplREST(jsOptions, jsOptions.getVcoUri(), "443/vco/api");
		if(commandFactory.validateConnection(null)) {
			return true;
		}

		log.error("Cannot connect through any port.\\nConsider invalid ip/port.");
		return false;
	}

	@Override
	public void startSession() {
		commandFactory.startSession();
	}

	@Override
	public void bless(TBase<?, ?> request) {
		commandFactory.bless(request);
	}

	@Override
	public boolean validateConnection(PrintStream ps) {
		return commandFactory.validateConnection(ps);
	}

	@Override
	public void resumeSession(String sessionId) {
		commandFactory.resumeSession(sessionId);
	}

	@Override
	public VcoSession getVcoSession() {
		return commandFactory.getVcoSession();
	}
}
