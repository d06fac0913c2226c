/*
 * Runs the CLI operations over a Thrift connection. The constructor opens an SSL client socket to
 * the given host and port, wraps it in the binary protocol and builds a CliConnector client. Each
 * of the five operations then forwards its request unchanged to that client and returns the
 * server's response. Construction must succeed before any call can be made: a connection problem
 * there surfaces as TTransportException, and later failures surface as TException from each call.
 */
package com.vmware.o11n.plugin.vcocli.shell;

import com.vmware.o11n.plugin.vcocli.proto.thrift.CliConnector;
import com.vmware.o11n.plugin.vcocli.proto.thrift.CloseSessionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.CodeCompletionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.CodeCompletionResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.EvalRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.EvalResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.GetAvailableSessionsRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.GetAvailableSessionsResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.IgnoringExceptionsTSSLTransportFactory;
import com.vmware.o11n.plugin.vcocli.proto.thrift.ResumeSessionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.ResumeSessionResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.StatusResponse;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;

public class CommandExecutorImpl implements CommandExecutor {
	/**
	 * Socket timeout in milliseconds, here 10 seconds, passed to the SSL socket factory.
	 */
	private static final int DEFAULT_TIMEOUT = 10000;
	/**
	 * Built once in the constructor and shared by all five operations, so every request goes over
	 * the same socket.
	 */
	private CliConnector.Client client;

	public CommandExecutorImpl(String host, int port) throws TTransportException {
		TSocket transport = IgnoringExceptionsTSSLTransportFactory.getClientSocket(host, port, DEFAULT_TIMEOUT);
		TProtocol protocol = new TBinaryProtocol(transport);
		client = new CliConnector.Client(protocol);
	}

	@Override
	public EvalResponse eval(EvalRequest request) throws TException {
		return client.eval(request);
	}

	@Override
	public StatusResponse closeSession(CloseSessionRequest request) throws TException {
		return client.closeSession(request);
	}

	@Override
	public GetAvailableSessionsResponse getAvailableSessions(GetAvailableSessionsRequest request) throws TException {
		return client.getAvailableSessions(request);
	}

	@Override
	public ResumeSessionResponse resumeSession(ResumeSessionRequest request) throws TException {
		return client.resumeSession(request);
	}

	@Override
	public CodeCompletionResponse codeCompletion(CodeCompletionRequest request) throws TException {
		return client.codeCompletion(request);
	}

}
