// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client.services;

import com.vmware.o11n.sdk.rest.client.stubs.Attribute;
import com.vmware.o11n.sdk.rest.client.stubs.InventoryItem;

/**
 * Reads attribute values of an inventory item by name.
 */
public class AttributeExtractor {
	private InventoryItem item;

	public AttributeExtractor from(InventoryItem item) {
		this.item = item;
		return this;
	}

	/**
	 * The value of the first attribute with that name, or null.
	 */
	public String extractAttributeValue(String name) {
		if (item.getAttributes() == null) {
			return null;
		}
		for (Attribute attribute : item.getAttributes().getAttribute()) {
			if (name.equals(attribute.getName())) {
				return attribute.getValue();
			}
		}
		return null;
	}
}
