/*
 * Loads the inventory tree lazily. getChild takes the child at an index to match the parent's link
 * at that same index. When Swing first asks for a child that is neither loaded nor loading, the
 * child is marked loading and the linked item is fetched on a background executor. The result is
 * then applied on the event thread, and a nodes-changed event makes the tree redraw that child.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import com.vmware.o11n.sdk.rest.client.stubs.InventoryItem;
import com.vmware.o11n.sdk.rest.client.stubs.Link;

import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Data model that navigates the inventory using relation links
 *
 */
public class InventoryTreeDataModel extends DefaultTreeModel implements TreeModel {
	private static final long serialVersionUID = -32274057994964749L;

	private InventoryNavigator navigator;

	public InventoryTreeDataModel(DefaultMutableTreeNode root, InventoryNavigator navigator) {
		super(root);
		this.navigator = navigator;
	}

	/**
	 * Changes the item's link list in place and returns the same item. Every link whose rel is not
	 * "down" is dropped, and so is each down link ending in "/System/". Removing through the
	 * iterator avoids a concurrent modification error.
	 */
	public static InventoryItem stripLinks(InventoryItem currentFinder) {
		Iterator<Link> iterator = currentFinder.getRelations().getLink().iterator();
		while (iterator.hasNext()) {
			Link link = iterator.next();
			if (!link.getRel().equals("down")) {
				iterator.remove();
			} else if (link.getHref().endsWith("/System/")) {
				iterator.remove();
			}
		}

		return currentFinder;
	}

	public Object getChild(Object parent, final int index) {
		final FinderModel child = (FinderModel) super.getChild(parent, index);

		// The loading flag is set before the task is submitted, so repeated getChild calls during
		// painting don't queue duplicate fetches.
		if (!child.isLoaded() && !child.isLoading()) {
			final FinderModel parentItem = (FinderModel) parent;

			Runnable doRun = new Runnable() {
				public void run() {
					List<Link> links = parentItem.getItem().getRelations().getLink();
					InventoryItem fetched = navigator.follow(links.get(index));
					// A failed fetch leaves the child unloaded, so the next access tries again.
					if (fetched == null) {
						child.setIsLoading(false);
						return;
					}
					final InventoryItem invItem = stripLinks(fetched);
					// The node change and its event are posted to the event dispatch thread, where
					// Swing tree models are meant to be updated.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							child.setItem(invItem);
							fireTreeNodesChanged(child, parentItem.getPath(), new int[] { index }, new FinderModel[] { child });
						}
					});
				}
			};

			child.setIsLoading(true);
			AsynchronousTaskManager.getExecutorService().submit(doRun);
		}

		return child;
	}
}
