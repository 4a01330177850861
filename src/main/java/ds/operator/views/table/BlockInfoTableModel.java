/*
 * Read-only table model with one BlockInfoEntry per row, showing index, size and checksum as Long
 * values. Rows are replaced as a whole through setRows.
 */
package ds.operator.views.table;

import ds.api.BlockInfoEntry;
import ds.errmsg.Messages;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public final class BlockInfoTableModel extends AbstractTableModel {

	private ArrayList blocks = new ArrayList(0);
	/**
	 * Cached by setRows and used both as the row count and as the row bound in getValueAt.
	 */
	private int rowCount = 0;

	private static String[] columnNames = new String[] {
		Messages.get("view.deltainfo.table.block.index"),
		Messages.get("view.deltainfo.table.block.size"),
		Messages.get("view.deltainfo.table.block.shecksum")
	};
	private Class[] columnClasses = new Class[] {Long.class, Long.class, Long.class };

	public final int getRowCount() {
		return rowCount;
	}

	public final String getColumnName(int column) {
		if (column < getColumnCount()) return columnNames[column];
		return "Error :("; //$NON-NLS-1$
	}

	public final int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Columns outside 0 to 2 give null.
	 */
	public final Object getValueAt(int row, int column) {
		if (row > rowCount || column < 0 || column >= getColumnCount())
			return null;

		BlockInfoEntry entry = (BlockInfoEntry) blocks.get(row);

		switch (column) {
			case 0:
				return new Long(entry.index);
			case 1:
				return new Long(entry.size);
			// The mask keeps the low 32 bits, so a checksum of -1 is shown as 4294967295 rather
			// than as a negative number.
			case 2:
				// checksum shown as unsigned 32-bit value
				return new Long(entry.checksum & 0xFFFFFFFFL);
			default:
				return null;
		}
	}

	/**
	 * Keeps the given list and its size as of this call. It fires a deletion or insertion for the
	 * span between the old and new counts, then a full data change.
	 */
	public final void setRows(ArrayList blocks) {
		int oldRowCount = this.rowCount;
		this.rowCount = blocks.size();
		this.blocks = blocks;
		if (this.rowCount < oldRowCount) this.fireTableRowsDeleted(this.rowCount, oldRowCount - 1);
		if (this.rowCount > oldRowCount) this.fireTableRowsInserted(oldRowCount, this.rowCount - 1);
		this.fireTableDataChanged();
	}

	/**
	 * Every column is declared Long, matching the boxed values from getValueAt.
	 */
	public final Class getColumnClass(int colIndex) {
		return columnClasses[colIndex];
	}

	public final boolean isCellEditable(int row, int column) {
		return false;
	}

}
