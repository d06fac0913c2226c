// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client.stubs;

/**
 * JSON bean: {"rel": ..., "href": ...}, the href being absolute.
 */
public class Link {
	private String rel;
	private String href;

	public String getRel() {
		return rel;
	}

	public String getHref() {
		return href;
	}
}
