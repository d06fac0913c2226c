package com.vmware.o11n.plugin.vcocli.shell;

import com.vmware.o11n.sdk.rest.client.VcoSession;

import java.io.PrintStream;

import org.apache.thrift.TBase;

public interface CommandFactory {
	/**
	 * Initialize the CommandFactory. Should be called exactly once,
	 * unless the configuration needs to change.
	 * @return {@code true} if we made it, false otherwise.
	 */
	public boolean init();

	/**
	 * Tells the CommandFactory to start a VCO session,
	 * i.e. prepare for accepting evals and other CLI requests.
	 */
	public void startSession();

	/**
	 * Fills in session details into the request objects based
	 * on the contract of the backend service.
	 * @param request
	 */
	public void bless(TBase<?, ?> request);


	/**
	 * Checks whether the connection between the client and server has the right quality.
	 * Errors are reported to the given PrintStream. If it's null, it just silently fails.
	 * @return
	 */
	public boolean validateConnection(PrintStream ps);

	/**
	 * Resumes an existing CLI session on the server.
	 * @param sessionId
	 */
	public void resumeSession(String sessionId);

	/**
	 * Returns the instance of the vco session.
	 * @return
	 */
	public VcoSession getVcoSession();
}
