/*
 * Tree node that wraps one inventory item and loads lazily: a new node holds a placeholder item
 * whose display name is "loading" and which has no relation links, so it reports itself as a leaf
 * with no children. Once setItem stores the real item, the child count comes from that item's
 * relation links, and getChildAt fills each requested slot with a fresh placeholder node for the
 * caller to load. The plugin, type and id read from the item are combined into a
 * Server.findForType script.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import com.vmware.o11n.sdk.rest.client.services.AttributeExtractor;
import com.vmware.o11n.sdk.rest.client.stubs.Attribute;
import com.vmware.o11n.sdk.rest.client.stubs.InventoryItem;
import com.vmware.o11n.sdk.rest.client.stubs.Relations;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class FinderModel extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 3335776158941445466L;

	private InventoryItem item = createLoadingInventoryItem();
	private boolean isLoaded;
	private boolean isLoading;

	public FinderModel() {
	}

	public InventoryItem getItem() {
		return item;
	}

	public void setItem(final InventoryItem item) {
		this.item = item;
		this.isLoaded = true;
		this.isLoading = false;
		// Replaces the children with an empty vector whose capacity is the new link count,
		// dropping any earlier child nodes.
		this.children = new Vector(getChildCount());
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setIsLoading(final boolean isLoading) {
		this.isLoading = isLoading;
	}

	public String getName() {
		final AttributeExtractor extractor = new AttributeExtractor();
		final String displayName = extractor.from(this.item).extractAttributeValue("displayName");
		if (displayName != null) {
			return displayName;
		} else {
			return extractor.from(this.item).extractAttributeValue("name");
		}
	}

	// Missing children are created on demand as placeholder nodes
	public TreeNode getChildAt(final int index) {
		TreeNode childNode = null;
		try {
			childNode = super.getChildAt(index);
			if (childNode == null) {
				childNode = new FinderModel();
				insert((MutableTreeNode) childNode, index);
			}
		} catch (final ArrayIndexOutOfBoundsException ex) {
			childNode = new FinderModel();
			insert((MutableTreeNode) childNode, index);
		}
		return childNode;
	}

	private InventoryItem createLoadingInventoryItem() {
		final InventoryItem item = new InventoryItem();
		// This href has nothing after the plugin segment, so getPlugin returns an empty string for
		// a placeholder node.
		item.setHref("/api/inventory/plugin");
		item.setRelations(new Relations());
		final InventoryItem.Attributes attributes = new InventoryItem.Attributes();

		final Attribute attType = new Attribute();
		attType.setName("@type");
		attType.setValue("type");
		attributes.getAttribute().add(attType);

		final Attribute attId = new Attribute();
		attId.setName("dunesId");
		attId.setValue("id");
		attributes.getAttribute().add(attId);

		final Attribute attDisplayName = new Attribute();
		attDisplayName.setValue("loading");
		attDisplayName.setName("displayName");
		attributes.getAttribute().add(attDisplayName);

		item.setAttributes(attributes);
		return item;
	}

	public boolean isLeaf() {
		return getItem().getRelations().getLink().size() == 0;
	}

	public int getChildCount() {
		return getItem().getRelations().getLink().size();
	}

	public String getPlugin() {
		String href = this.item.getHref();
		final String patt = "/api/inventory/";
		// Example: /api/inventory/vc/VirtualMachine/vm-1 becomes vc/VirtualMachine/vm-1 here and
		// vc after the cut at the first slash; with no slash after the plugin segment the result
		// is empty.
		href = href.substring(href.indexOf(patt) + patt.length());
		final int slashIndex = href.indexOf('/');
		if (slashIndex >= 0) {
			href = href.substring(0, href.indexOf('/'));
		} else {
			href = "";
		}
		return href;
	}

	public String getType() {
		return new AttributeExtractor().from(this.item).extractAttributeValue("@type");
	}

	public String getId() {
		return new AttributeExtractor().from(this.item).extractAttributeValue("dunesId");
	}

	public String getJavascript() {
		// Example: plugin vc, type VirtualMachine and id vm-1 give
		// Server.findForType('vc:VirtualMachine', 'vm-1').
		return "Server.findForType('" + getPlugin() + ":" + getType() + "', '" + getId() + "')";
	}

	public String toString() {
		return getName();
	}
}
