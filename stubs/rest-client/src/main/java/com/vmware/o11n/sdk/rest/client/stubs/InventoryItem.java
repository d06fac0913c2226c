// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client.stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON bean: {"href": ..., "relations": {"link": [...]}, "attributes": {"attribute": [...]}}.
 */
public class InventoryItem {
	private String href;
	private Relations relations;
	private Attributes attributes;

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public Relations getRelations() {
		return relations;
	}

	public void setRelations(Relations relations) {
		this.relations = relations;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}

	public static class Attributes {
		private List<Attribute> attribute = new ArrayList<>();

		public List<Attribute> getAttribute() {
			return attribute;
		}
	}
}
