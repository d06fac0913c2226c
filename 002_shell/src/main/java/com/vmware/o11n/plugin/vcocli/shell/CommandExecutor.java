/*
 * Declares the five remote CLI operations the shell sends to the server: evaluating code, closing,
 * listing and resuming sessions, and code completion. Each takes a Thrift request struct and
 * returns the matching response, passing transport or protocol failures up as TException.
 */
package com.vmware.o11n.plugin.vcocli.shell;

import com.vmware.o11n.plugin.vcocli.proto.thrift.CloseSessionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.CodeCompletionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.CodeCompletionResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.EvalRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.EvalResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.GetAvailableSessionsRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.GetAvailableSessionsResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.ResumeSessionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.ResumeSessionResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.StatusResponse;

import org.apache.thrift.TException;

/**
 * Encapsulates the details of the CLI operations.
 */
public interface CommandExecutor {
	/**
	 * Eval, close, completion and resume requests carry a session id, which
	 * AbstractCommandFactory.bless fills in from the current session before the request reaches
	 * this interface.
	 */
	public EvalResponse eval(EvalRequest er) throws TException;
	public StatusResponse closeSession(CloseSessionRequest csr) throws TException;
	public GetAvailableSessionsResponse getAvailableSessions(GetAvailableSessionsRequest gasr) throws TException;
	public ResumeSessionResponse resumeSession(ResumeSessionRequest rsr) throws TException;
	public CodeCompletionResponse codeCompletion(CodeCompletionRequest ccr) throws TException;
}
