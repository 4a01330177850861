/*
 * Read-only Swing table model that shows DestinationEntry rows in five columns: VMR group id, id,
 * account number, the source and destination ports together, and host. Rows arrive through
 * setRows, which also records the row count and fires the matching table events; the other methods
 * read from that list and count.
 */
package ds.operator.dialogs.VMReplication;

import ds.api.DestinationEntry;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;
import java.util.List;

public final class DestinationTableModel extends BaseTableModel {
	private ArrayList rows = new ArrayList(0);
	
	/**
	 * Static, so every instance shares one header list; each constructor clears and refills it.
	 */
	private static final List columnNames = new ArrayList();
	/** Preferred widths of the five columns. */
	static final int[] columnWidths = new int[] { 80, 80, 100, 120, 300 };
    /**
     * Set only by setRows, so getRowCount and getEntry follow the list size from the last setRows
     * call, not later changes to the list.
     */
    private int rowCount = 0;
	private Class[] columnClasses;
	
	
	public final DestinationEntry getEntry(int index) {
		// Indices at or beyond the recorded row count give null.
		if (index >= this.rowCount)
			return null;
		return (DestinationEntry)this.rows.get(index);
	}
	
	public final int getRowCount() {
		return this.rowCount;
	}


	public final String getColumnName(int index) {
		if (index < this.getColumnCount()) {
			return (String)columnNames.get(index);
		}
		// An index past the last column gets this placeholder label instead of an exception.
		return "Error :(";
	}
	
	
	public final int getColumnCount() {
		return columnNames.size();
	}
	
	
	public final Object getValueAt(int rowIndex, int columnIndex) {
		if ((rowIndex > this.rowCount) || (columnIndex < 0) || (columnIndex >= this.getColumnCount())) {
			return null;
		}
		DestinationEntry row = (DestinationEntry)this.rows.get(rowIndex);
			
		switch (columnIndex) {
			case 0: //VMR ID
				return row.vmrgId;
			case 1: //Id
				return row.id;
			case 2: //Account No.
				return String.valueOf(row.accountNo);
			case 3: //Combined Port
				// Joins the source and destination ports; for example, sourcePort 8080 and port
				// "8090" give "8080 : 8090".
				return (String.valueOf(row.sourcePort) + " : " + String.valueOf(row.port));
			case 4: //Destination IP.
				return String.valueOf(row.host);	
		}
		
		return null;
	}
	
	
	/**
	 * Keeps the list by reference. Example: going from 3 to 5 rows fires rowsInserted(3, 4), and
	 * going from 5 to 2 fires rowsDeleted(2, 4); a full data-changed event follows in every case,
	 * so cells refresh even when the count is unchanged.
	 */
	public final void setRows(ArrayList rows) {
		int prevRowCount = this.rowCount;
		this.rowCount = rows.size();
		this.rows = rows;
		
		if (this.rowCount < prevRowCount) {
			super.fireTableRowsDeleted(this.rowCount, prevRowCount - 1);
		}
		if (this.rowCount > prevRowCount) {
			super.fireTableRowsInserted(prevRowCount, this.rowCount - 1);
		}
		super.fireTableDataChanged();
    }

	
	/**
	 * Columns 0 and 1 report Long, so a table uses its Long renderer for them.
	 */
	public final Class getColumnClass(int col) {
		return this.columnClasses[col];
	}
	
	
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	
	
	//Constructor
	public DestinationTableModel() {
		// The order matches the column indexes in getValueAt.
		this.columnClasses = new Class[] { Long.class, Long.class, String.class, String.class, String.class };
		
		columnNames.clear();
		columnNames.add(Messages.getMessage("vmr.dscg.vmrgid"));	
		columnNames.add(Messages.getMessage("vmr.dscg.table.id"));
		columnNames.add(Messages.getMessage("common.accountno"));
		columnNames.add(Messages.getMessage("vmr.dscg.table.source_port"));
		columnNames.add(Messages.getMessage("vmr.dscg.table.destination_port_ip"));
	}
	
	/**
	 * Returns the stored list itself, so changes made through it are not reflected in rowCount
	 * until setRows runs again.
	 */
	public final ArrayList getRows() {
		return rows;
	}
	
}
