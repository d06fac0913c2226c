// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client;

import java.net.URI;

import org.springframework.web.client.RestTemplate;

/**
 * An authenticated connection to the server's REST API below a root URI.
 */
public class VcoSession {
	private final URI root;
	private final RestTemplate restTemplate;

	VcoSession(URI root, RestTemplate restTemplate) {
		this.root = root;
		this.restTemplate = restTemplate;
	}

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	/**
	 * "inventory" and "/inventory" both give ROOT/inventory.
	 */
	public URI appendToRoot(String path) {
		String base = root.toString();
		if (!base.endsWith("/")) {
			base += "/";
		}
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return URI.create(base + path);
	}
}
