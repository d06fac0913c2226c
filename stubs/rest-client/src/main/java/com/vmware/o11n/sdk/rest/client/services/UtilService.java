// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client.services;

import com.vmware.o11n.sdk.rest.client.VcoSession;

import java.util.Map;

public class UtilService {
	private final VcoSession session;

	public UtilService(VcoSession session) {
		this.session = session;
	}

	/**
	 * The authenticated user as the server describes it; a 401 surfaces as HttpClientErrorException.
	 */
	public Map<?, ?> getCurrentUser() {
		return session.getRestTemplate().getForObject(session.appendToRoot("users/current"), Map.class);
	}
}
