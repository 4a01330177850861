package ds.operator.dialogs.VMReplication;

import ds.api.DestinationEntry;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

/**
 * The hosts of one destination group, one DestinationEntry a row: column 0 the host and column 1
 * the port, both edited in place.
 */
final class DestinationColumns extends BaseTableModel {
	/** Preferred widths of the host and port columns. */
	static final int[] columnWidths = new int[] { 300, 100 };

	private ArrayList rows = new ArrayList();

	DestinationColumns(DestinationDetailDialog owner) {
	}

	public final DestinationEntry getEntry(int index) {
		return (DestinationEntry)this.rows.get(index);
	}

	/**
	 * Takes the given list itself, as DestinationTableModel does.
	 */
	public final void setRows(ArrayList rows) {
		// The list is shared, not copied, so setValueAt changes the caller's DestinationEntry
		// objects directly.
		this.rows = rows;
		fireTableDataChanged();
	}

	public final int getRowCount() {
		return this.rows.size();
	}

	public final int getColumnCount() {
		return 2;
	}

	public final String getColumnName(int column) {
		return Messages.getMessage(column == 0 ? "vmr.dscg.destination.host" : "vmr.dscg.destination.port");
	}

	public final Object getValueAt(int rowIndex, int columnIndex) {
		DestinationEntry entry = getEntry(rowIndex);
		// Any column other than 0 reads the port, as getColumnName does.
		return columnIndex == 0 ? entry.host : entry.port;
	}

	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	/**
	 * Nothing is fired after the entry changes.
	 */
	public final void setValueAt(Object value, int rowIndex, int columnIndex) {
		DestinationEntry entry = getEntry(rowIndex);
		if (columnIndex == 0) {
			// Host and port are both kept as text from toString; a null value would throw here.
			entry.host = value.toString();
		} else {
			entry.port = value.toString();
		}
	}
}
