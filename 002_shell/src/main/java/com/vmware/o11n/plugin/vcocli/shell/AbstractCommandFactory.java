package com.vmware.o11n.plugin.vcocli.shell;

import com.vmware.o11n.plugin.vcocli.proto.thrift.CloseSessionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.CodeCompletionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.EvalRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.ResumeSessionRequest;

import java.io.PrintStream;

import org.apache.thrift.TBase;

/**
 * Command factory performs the gory details of the communication with VCO.
 * These details are encapsulated in this class, the UI should only worry
 * about static string or getting responses.
 *
 */
public abstract class AbstractCommandFactory {
	protected final JsOptions jsOptions;
	protected String sessionId;
	protected String ip;
    protected String port;

	/**
	 * Id of the plugin workflow that starts a CLI session.
	 */
	protected static final String WOKFLOW_ID = "690bc660-ecab-4805-94bb-a8bbc94061ff";

	public AbstractCommandFactory(JsOptions jsOptions, String ip, String port) {
		this.jsOptions = jsOptions;
		this.ip = ip;
        this.port = port;
	}

	/**
	 * Attach the session id to the request.
	 * @param request
	 */
	public void bless(TBase<?, ?> request) {
        if(request instanceof EvalRequest) {
            EvalRequest er = (EvalRequest) request;
            er.setSessionId(sessionId);
        }
        else if(request instanceof CloseSessionRequest) {
        	CloseSessionRequest csr = (CloseSessionRequest) request;
        	csr.setSessionId(sessionId);
        }
        else if(request instanceof CodeCompletionRequest) {
        	CodeCompletionRequest ccr = (CodeCompletionRequest) request;
        	ccr.setSessionId(sessionId);
        }
        else if(request instanceof ResumeSessionRequest) {
        	ResumeSessionRequest rsr = (ResumeSessionRequest) request;
        	rsr.setSessionId(sessionId);
        }
	}

	/**
	 * Sets the session id.
	 * @param sessionId
	 */
	public void resumeSession(String sessionId) {
		this.sessionId = sessionId;
	}

	protected void error(PrintStream ps, String message) {
		if(ps != null)
			ps.println(message);
	}
}
