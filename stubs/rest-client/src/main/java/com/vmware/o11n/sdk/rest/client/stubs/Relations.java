// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client.stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON bean: {"link": [...]}.
 */
public class Relations {
	private List<Link> link = new ArrayList<>();

	public List<Link> getLink() {
		return link;
	}
}
