/*
 * Assembles the inventory browser: a refresh toolbar above a vertical split, with a lazily loading
 * tree on top and a properties table below. The tree starts from the inventory root, and
 * InventoryTreeDataModel fetches children on demand. Each row is drawn with a cached icon for its
 * plugin and type. Selecting a node fills the table with its attributes, and dragging a node
 * copies its getJavascript string. Refresh empties the table and replaces the whole tree model.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import com.vmware.o11n.sdk.rest.client.VcoSession;
import com.vmware.o11n.sdk.rest.client.stubs.InventoryItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class InventoryPanel {
	public static JPanel createPanel(VcoSession session) {
		// Each panel keeps its own navigator, so its refresh button reloads its own session.
		final InventoryNavigator navigator = new InventoryNavigator(session);
		// Initialize tree
		InventoryItem currentFinder = navigator.getItem(navigator.getRoot());

		FinderModel root = new FinderModel();
		// Only "down" links survive stripLinks, and their order gives the child indexes of the
		// root node. A failed fetch leaves the root empty until a refresh.
		if (currentFinder != null)
			root.setItem(InventoryTreeDataModel.stripLinks(currentFinder));
		final JTree tree = new JTree(new InventoryTreeDataModel(root, navigator));

		// Drag works only as a source, because the transfer handler below refuses every import.
		tree.setEditable(false);
		tree.setDragEnabled(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Hiding the root while showing handles makes the root's children the first visible,
		// expandable level.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);

		final IconRetriever iconRetriever = new IconRetriever(session);

		// The default renderer supplies selection colours and focus, and only text and icon are
		// replaced. The retriever's cache stops repaints from refetching icons, but the first
		// paint of each new plugin and type pair fetches its icon synchronously.
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				FinderModel finder = (FinderModel) value;
				JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				label.setText(finder.getName());
				String plugin = finder.getPlugin();
				String type = finder.getType();

				label.setIcon(iconRetriever.getIcon(plugin, type));
				return label;
			}
		});
		// A copy-only handler: imports are always refused, and an export packages the selected
		// node's getJavascript string as plain text.
		tree.setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = -4737284171281395775L;

			@Override
			public boolean canImport(TransferHandler.TransferSupport info) {
				return false;
			}

			@Override
			public boolean importData(TransferHandler.TransferSupport info) {
				return false;
			}

			@Override
			public int getSourceActions(JComponent c) {
				return TransferHandler.COPY;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {
				JTree sourceTree = (JTree) c;
				FinderModel model = (FinderModel) sourceTree.getSelectionPath().getLastPathComponent();
				return new StringSelection(model.getJavascript());
			}
		});

		final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		final JTable propertiesTable = new JTable();
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// A null lead path means the selection was cleared, and the table is then left
				// unchanged.
				if (e.getNewLeadSelectionPath() != null) {
					FinderModel finder = (FinderModel) e.getNewLeadSelectionPath().getLastPathComponent();
					propertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					propertiesTable.setVisible(true);

					// A fresh table model is built for each selection, so the table always matches
					// the node that is selected now.
					InventoryItemTableModel dataModel = new InventoryItemTableModel(finder.getItem().getAttributes());
					propertiesTable.setModel(dataModel);
				}
			}
		});

		JButton refreshTreeBtn = new JButton();
		refreshTreeBtn.setIcon(IconHelper.getIcon("refresh-32x32.png"));
		refreshTreeBtn.setBorderPainted(false);
		refreshTreeBtn.setToolTipText("Refresh");

		refreshTreeBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Emptying the table first keeps it from showing attributes of a node that the new
				// model no longer holds.
				InventoryItemTableModel dataModel = new InventoryItemTableModel(null);
				propertiesTable.setModel(dataModel);

				// The root is fetched again instead of reusing the old tree, so previously loaded
				// branches are loaded lazily again when reopened.
				InventoryItem currentFinder = navigator.getItem(navigator.getRoot());

				FinderModel root = new FinderModel();
				if (currentFinder != null)
					root.setItem(InventoryTreeDataModel.stripLinks(currentFinder));
				tree.setModel(new InventoryTreeDataModel(root, navigator));
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.setMinimumSize(new Dimension(200, 450));
		panel.setPreferredSize(new Dimension(200, 450));
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(refreshTreeBtn);
		panel.add(toolbar, BorderLayout.NORTH);
		panel.add(splitPane, BorderLayout.CENTER);

		splitPane.setTopComponent(new JScrollPane(tree));
		// A proportional divider location has no effect before the pane has a size, so it is
		// applied on the first resize. The listener then removes itself, so later resizes keep the
		// divider where the user left it.
		splitPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				((JSplitPane) e.getSource()).setDividerLocation(0.6);
				((JSplitPane) e.getSource()).removeComponentListener(this);
			}
		});
		splitPane.setBottomComponent(new JScrollPane(propertiesTable));
		splitPane.setDividerSize(8);
		return panel;
	}
}
