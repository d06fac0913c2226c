// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client.services;

import com.vmware.o11n.sdk.rest.client.VcoSession;
import com.vmware.o11n.sdk.rest.client.stubs.Workflow;
import com.vmware.o11n.sdk.rest.client.stubs.WorkflowExecution;
import com.vmware.o11n.sdk.rest.client.stubs.WorkflowExecutionState;

import java.util.Map;

/**
 * Starts workflow executions and follows their state.
 */
public class ExecutionService {
	private final VcoSession session;

	public ExecutionService(VcoSession session) {
		this.session = session;
	}

	public WorkflowExecution execute(Workflow workflow, Map<String, String> context) {
		return session.getRestTemplate().postForObject(
				session.appendToRoot("workflows/" + workflow.getId() + "/executions"), context, WorkflowExecution.class);
	}

	/**
	 * Polls the execution's state up to maxAttempts times, pollingMillis apart, until it is the
	 * given one.
	 */
	public void awaitState(WorkflowExecution execution, long pollingMillis, int maxAttempts, WorkflowExecutionState state)
			throws InterruptedException {
		for (int i = 0; i < maxAttempts; i++) {
			Map<?, ?> current = session.getRestTemplate().getForObject(
					session.appendToRoot("executions/" + execution.getId() + "/state"), Map.class);
			if (state.name().equalsIgnoreCase(String.valueOf(current.get("value")))) {
				return;
			}
			Thread.sleep(pollingMillis);
		}
	}
}
