// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client.services;

import com.vmware.o11n.sdk.rest.client.VcoSession;
import com.vmware.o11n.sdk.rest.client.stubs.Workflow;

public class WorkflowService {
	private final VcoSession session;

	public WorkflowService(VcoSession session) {
		this.session = session;
	}

	public Workflow getWorkflow(String id) {
		return session.getRestTemplate().getForObject(session.appendToRoot("workflows/" + id), Workflow.class);
	}
}
