// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client.stubs;

/**
 * JSON bean: {"id": ...}; other properties are ignored.
 */
public class Workflow {
	private String id;

	public String getId() {
		return id;
	}
}
