/*
 * Builds inventory URIs under the session root and fetches InventoryItem resources over the
 * session's REST template. An item can be fetched from a URI or from the href of a relation link.
 * Every exception during a fetch is swallowed and returned as null, so callers must check for
 * null.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import com.vmware.o11n.sdk.rest.client.VcoSession;
import com.vmware.o11n.sdk.rest.client.stubs.InventoryItem;
import com.vmware.o11n.sdk.rest.client.stubs.Link;

import java.net.URI;

public class InventoryNavigator {

	private VcoSession session;

	public InventoryNavigator(VcoSession session) {
		this.session = session;
	}

	public InventoryItem getItem(URI resource) {
		try {
			return session.getRestTemplate().getForObject(resource, InventoryItem.class);
		} catch (Exception e) {
			return null;
		}
	}

	public URI getRoot() {
		return session.appendToRoot("inventory");
	}

	public URI getPlugin(String plugin) {
		return session.appendToRoot("/inventory/" + plugin);
	}

	public InventoryItem follow(Link link) {
		URI currentResource = URI.create(link.getHref());
		try {
			return session.getRestTemplate().getForObject(currentResource, InventoryItem.class);
		} catch (Exception e) {
			return null;
		}
	}
}
