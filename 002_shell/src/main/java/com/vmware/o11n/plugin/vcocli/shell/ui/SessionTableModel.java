/*
 * Presents a GetAvailableSessionsResponse as a four-column Swing table of sessions showing name,
 * running user, IP and start date. The held response is the only source of rows, and setResponse
 * swaps it and tells listeners to re-read every row and cell.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import com.vmware.o11n.plugin.vcocli.proto.thrift.GetAvailableSessionsResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.ProtoSession;

import javax.swing.table.AbstractTableModel;

public class SessionTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	private GetAvailableSessionsResponse response;

	public GetAvailableSessionsResponse getResponse() {
		return response;
	}

	public void setResponse(GetAvailableSessionsResponse response) {
		this.response = response;
		// Without this event an attached table would keep showing the previous rows.
		this.fireTableDataChanged();
	}

	@Override
	public int getColumnCount() {
		// Must match the cases handled in getColumnName and getValueAt.
		return 4;
	}

	@Override
	public int getRowCount() {
		// A null response or a null session list both yield zero rows.
		if (this.response != null && this.response.getSessions() != null) {
			return this.response.getSessions().size();
		}
		return 0;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case 0:
				return "Session name";
			case 1:
				return "Running user";
			case 2:
				return "IP (running user)";
			case 3:
				return "Start date";
			default:
				return null;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (this.response != null) {
			ProtoSession session = this.response.getSessions().get(rowIndex);
			switch (columnIndex) {
				case 0:
					return session.getName();
				case 1:
					return session.getRunningUser();
				case 2:
					return session.getIpAddress();
				case 3:
					return session.getStartDate();
				default:
					return null;
			}
		}
		return null;
	}
}
