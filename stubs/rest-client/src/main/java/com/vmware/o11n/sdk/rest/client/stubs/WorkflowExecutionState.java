// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client.stubs;

/**
 * State of a workflow execution; the server names it in lower case ("running").
 */
public enum WorkflowExecutionState {
	RUNNING
}
