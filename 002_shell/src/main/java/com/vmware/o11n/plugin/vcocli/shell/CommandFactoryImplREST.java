/*
 * Creates the CLI session through the orchestrator's REST API. It builds an HTTPS session for the
 * configured user and runs the session-starting workflow with the session name and this machine's
 * IP address. The execution id becomes the session id, which bless later copies into requests.
 * validateConnection builds a fresh session and checks that the current user can be read;
 * resumeSession only stores a given id and rebuilds the REST session.
 */
package com.vmware.o11n.plugin.vcocli.shell;

import com.vmware.o11n.sdk.rest.client.DefaultVcoSessionFactory;
import com.vmware.o11n.sdk.rest.client.VcoSession;
import com.vmware.o11n.sdk.rest.client.VcoSessionFactory;
import com.vmware.o11n.sdk.rest.client.authentication.Authentication;
import com.vmware.o11n.sdk.rest.client.authentication.UsernamePasswordAuthentication;
import com.vmware.o11n.sdk.rest.client.services.ExecutionContextBuilder;
import com.vmware.o11n.sdk.rest.client.services.ExecutionService;
import com.vmware.o11n.sdk.rest.client.services.UtilService;
import com.vmware.o11n.sdk.rest.client.services.WorkflowService;
import com.vmware.o11n.sdk.rest.client.stubs.Workflow;
import com.vmware.o11n.sdk.rest.client.stubs.WorkflowExecution;
import com.vmware.o11n.sdk.rest.client.stubs.WorkflowExecutionState;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.thrift.TBase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

public class CommandFactoryImplREST extends AbstractCommandFactory implements CommandFactory {
	/**
	 * Created on the first makeSession call and kept afterwards, so every later session uses the
	 * URI from that first call.
	 */
	private VcoSessionFactory sessionFactory;
	private static final Logger log = LoggerFactory.getLogger(CommandFactoryImplREST.class);
	/**
	 * Set by startSession or resumeSession; it stays null if neither has succeeded, and
	 * getVcoSession then returns null.
	 */
	private VcoSession session;

	public CommandFactoryImplREST(JsOptions jsOptions, String ip, String port) {
		super(jsOptions, ip, port);
	}

	@Override
	public boolean init() {
		return true;
	}

	@Override
	public void startSession() {

		try {
			session = makeSession();
			WorkflowService workflowService = new WorkflowService(session);
			Workflow workflow = workflowService.getWorkflow(WOKFLOW_ID);
			WorkflowExecution workflowExecution = execute(workflow, session);
			// The workflow execution id becomes the CLI session id. If any step above throws, the
			// error is only logged and sessionId keeps its earlier value.
			sessionId = workflowExecution.getId();
		} catch (IOException e) {
			log.error("vcocli: I/O exception", e);
		} catch (URISyntaxException e) {
			log.error("vcocli: uri syntax error", e);
		} catch (InterruptedException e) {
			// Catching InterruptedException clears the thread's interrupt flag, so it is set again
			// here to let callers further up still see it.
			Thread.currentThread().interrupt();
			log.error("vcocli: internal error", e);
		}
	}

	private VcoSession makeSession() throws URISyntaxException, IOException {
		URI uri = new URI("https://" + ip + ":" + port);

		if (this.sessionFactory == null) {
			sessionFactory = createSessionFactory(uri);
		}

		String username = jsOptions.getUsername();
		String password = jsOptions.getPassword();

		Authentication auth = new UsernamePasswordAuthentication(username, password);

		return sessionFactory.newSession(auth);

	}

	private VcoSessionFactory createSessionFactory(final URI uri) throws URISyntaxException {
		return new DefaultVcoSessionFactory(uri);
	}

	private WorkflowExecution execute(Workflow workflow, VcoSession session) throws IOException, InterruptedException {
		ExecutionContextBuilder builder = new ExecutionContextBuilder();
		builder.addParam("name", jsOptions.getSession());
		builder.addParam("ipAddress", InetAddress.getLocalHost().getHostAddress());
		ExecutionService executionService = new ExecutionService(session);
		WorkflowExecution workflowExecution = executionService.execute(workflow, builder.build());
		// Waits for the execution to reach RUNNING before its id is returned, so startSession does
		// not hand out the id of a workflow that has not yet started.
		executionService.awaitState(workflowExecution, 500l, 10, WorkflowExecutionState.RUNNING);
		return workflowExecution;
	}

	@Override
	public boolean validateConnection(PrintStream ps) {
		try {

			// Each check makes a new session from the credentials currently in jsOptions; the
			// result is not stored in the session field.
			VcoSession session = makeSession();

			UtilService service = new UtilService(session);
			if (service.getCurrentUser() != null) {
				return true;
			}
			else {
				return false;
			}
		} catch (HttpClientErrorException e) {
			// A 401 means the server answered but rejected the username or password, so a specific
			// message is printed instead of the raw one.
			if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
				error(ps, "vcocli: bad credentials");

			} else {
				error(ps, e.getMessage());
			}
			return false;
		} catch (RestClientException e) {
			error(ps, e.getMessage());
			return false;
		} catch (IOException e) {
			error(ps, "vcocli: I/O exceoption" + e.getMessage());
			return false;
        } catch (URISyntaxException e) {
            error(ps, "vcocli: uri syntax error");
            return false;
        }
	}

	@Override
	public VcoSession getVcoSession() {
		return session;
	}

	@Override
	public void resumeSession(String sessionId) {
		// Only the id is stored; no request is sent to confirm that the session exists on the
		// server.
		super.resumeSession(sessionId);
		try {
			this.session = makeSession();
		} catch (URISyntaxException e) {
			log.error("uri exception ", e);
		} catch (IOException e) {
			log.error("io exception ", e);
		}
	}

	@Override
	public void bless(TBase<?, ?> request) {
		super.bless(request);
	}
}
