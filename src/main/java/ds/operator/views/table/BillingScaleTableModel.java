/*
 * Read-only table model that lists ClientRecord rows with expiry date, client number and company
 * name. setRows swaps in a new list and fires row events, and getValueAt reads the stored list by
 * row index.
 */
package ds.operator.views.table;

import ds.api.ClientRecord;
import ds.errmsg.Messages;
import ds.util.DateValue;
import ds.util.locale.DateFormats;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public final class BillingScaleTableModel extends AbstractTableModel {

	private ArrayList rows = new ArrayList(0);
	/**
	 * Cached by setRows. Later size changes in the stored list are not seen until setRows is
	 * called again.
	 */
	private int rowCount = 0;

	/**
	 * Static, so the message texts are looked up once, when the class loads.
	 */
	private static String[] columnNames = new String[] {
		Messages.get("table.selectbillingscale.expireson"), //$NON-NLS-1$
		Messages.get("common.clientno"), //$NON-NLS-1$
		Messages.get("common.companyname") //$NON-NLS-1$
	};
	private Class[] columnClasses = new Class[] { String.class, String.class, String.class };

	public final int getRowCount() {
		return rowCount;
	}

	/**
	 * A column past the end gets placeholder text instead of an exception.
	 */
	public final String getColumnName(int column) {
		if (column < getColumnCount()) return columnNames[column];
		return "Error :("; //$NON-NLS-1$
	}

	public final int getColumnCount() {
		return columnNames.length;
	}

	public final Object getValueAt(int row, int column) {
		if (row > rowCount || column < 0 || column >= getColumnCount())
			return null;

		ClientRecord client = (ClientRecord) rows.get(row);

		switch (column) {
			case 0:
				// Each call wraps the expiry time in a new DateValue that uses the locale date
				// format.
				DateValue expiresOn = new DateValue(client.expiresOn.getTime());
				expiresOn.setFormat(DateFormats.getDateFormat());
				return expiresOn;
			case 1:
				return client.clientNo;
			case 2:
				return client.companyName;
			default:
				return null;
		}
	}

	/**
	 * Stores the given list itself. Going from 5 to 3 rows fires a deletion of rows 3 to 4, going
	 * from 3 to 5 fires an insertion of rows 3 to 4, and a full data change follows in either
	 * case.
	 */
	public final void setRows(ArrayList rows) {
		int oldRowCount = this.rowCount;
		this.rowCount = rows.size();
		this.rows = rows;
		if (this.rowCount < oldRowCount) this.fireTableRowsDeleted(this.rowCount, oldRowCount - 1);
		if (this.rowCount > oldRowCount) this.fireTableRowsInserted(oldRowCount, this.rowCount - 1);
		this.fireTableDataChanged();
	}

	/**
	 * Throws for any index outside 0 to 2.
	 */
	public final Class getColumnClass(int colIndex) {
		return columnClasses[colIndex];
	}

	public final boolean isCellEditable(int row, int column) {
		return false;
	}

}
