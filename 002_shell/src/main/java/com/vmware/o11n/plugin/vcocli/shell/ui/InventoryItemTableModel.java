/*
 * Shows an inventory item's attributes as a two-column table, with one row per attribute holding
 * its name and value. The attribute list is read again on every call instead of being copied, and
 * a null attribute set gives an empty table.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import com.vmware.o11n.sdk.rest.client.stubs.InventoryItem;

import javax.swing.table.AbstractTableModel;

public class InventoryItemTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private InventoryItem.Attributes attrs;

	public InventoryItemTableModel(InventoryItem.Attributes attrs) {
		this.attrs = attrs;
	}

	@Override
	public int getRowCount() {
		// The panel passes null on refresh to clear the table, and a node without attributes also
		// lands here.
		if (attrs == null) {
			return 0;
		}
		return attrs.getAttribute().size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Name";
		case 1:
			return "Value";
		default:
			return null;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (attrs == null) {
			return null;
		}
		switch (columnIndex) {
		case 0:
			return attrs.getAttribute().get(rowIndex).getName();
		case 1:
			return attrs.getAttribute().get(rowIndex).getValue();
		default:
			return null;
		}
	}
}
