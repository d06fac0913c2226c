// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client.services;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the input parameters of a workflow execution.
 */
public class ExecutionContextBuilder {
	private final Map<String, String> params = new LinkedHashMap<>();

	public ExecutionContextBuilder addParam(String name, String value) {
		params.put(name, value);
		return this;
	}

	public Map<String, String> build() {
		return new LinkedHashMap<>(params);
	}
}
