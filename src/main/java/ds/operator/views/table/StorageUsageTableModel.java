/*
 * Read-only table model whose rows are each a CompanyInfo or a ClientInfo. It shows an icon, the
 * name, the client number and the used percentage of quota. Both kinds of row convert the quota to
 * bytes by its unit and format the percentage with the one-decimal formatter set up in the
 * constructor.
 */
package ds.operator.views.table;

import ds.api.ClientInfo;
import ds.api.CompanyInfo;
import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.locale.NumberFormats;

import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public final class StorageUsageTableModel extends AbstractTableModel {

	private ArrayList rows = new ArrayList(0);
	private int rowCount = 0;

	private static String[] columnNames = new String[] {
		" ",
		Messages.get("common.companyname"), //$NON-NLS-1$
		Messages.get("common.clientno"), //$NON-NLS-1$
		Messages.get("table.storagewarning.used.p") //$NON-NLS-1$
	};
	/**
	 * A separate formatter for each instance, which the constructor limits to exactly one fraction
	 * digit.
	 */
	private NumberFormat percentFormat = NumberFormats.getNumberFormat();
	private Class[] columnClasses = new Class[] { ImageIcon.class, String.class, String.class, Long.class };

	public final int getRowCount() {
		return rowCount;
	}

	public final String getColumnName(int column) {
		if (column < getColumnCount()) return columnNames[column];
		return "Error :(";
	}

	public final int getColumnCount() {
		return columnNames.length;
	}

	public final Object getValueAt(int row, int column) {
		if (row > rowCount || column < 0 || column >= getColumnCount()) return null;

		Object value = rows.get(row);
		// Company rows get the company icon and no client number.
		if (value instanceof CompanyInfo) {
			CompanyInfo company = (CompanyInfo) rows.get(row);
			switch (column) {
				case 0:
					return Icons.companyIcon;
				case 1:
					return company.name;
				case 2:
					return null;
				case 3:
					// quota unit 1 means megabytes, otherwise gigabytes
					long quota = company.quota;
					if (company.quotaUnit == 1)
						quota *= 1048576L;
					else
						quota *= 1073741824L;
					// For example, quota 10 with unit 1 is 10485760 bytes, so used 5242880 gives
					// 50.0, shown as "50.0% " where the locale uses a point.
					return percentFormat.format((double) (company.used * 100d / quota)) + "% ";
				default:
					return null;
			}
		}
		// Any row that is not a CompanyInfo is cast to ClientInfo, so any other element type
		// throws ClassCastException.
		ClientInfo client = (ClientInfo) rows.get(row);
		switch (column) {
			case 0:
				return Icons.clientIcon;
			case 1:
				return client.name;
			case 2:
				return client.clientNo;
			case 3:
				long quota = client.quota;
				if (client.quotaUnit == 1)
					quota *= 1048576L;
				else
					quota *= 1073741824L;
				return percentFormat.format((double) (client.used * 100d / quota)) + "% ";
		}
		// Client rows return null for columns outside 0 to 3.
		return null;
	}

	/**
	 * Keeps the given list and its size as of this call. It fires a deletion or insertion for the
	 * changed span, then a full data change.
	 */
	public final void setRows(ArrayList rows) {
		int oldRowCount = this.rowCount;
		this.rowCount = rows.size();
		this.rows = rows;
		if (this.rowCount < oldRowCount) this.fireTableRowsDeleted(this.rowCount, oldRowCount - 1);
		if (this.rowCount > oldRowCount) this.fireTableRowsInserted(oldRowCount, this.rowCount - 1);
		this.fireTableDataChanged();
	}

	public final Class getColumnClass(int colIndex) {
		return columnClasses[colIndex];
	}

	public final boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Runs after the field initializers, so percentFormat already exists here and is fixed to one
	 * fraction digit before any cell is formatted.
	 */
	public StorageUsageTableModel() {
		percentFormat.setMaximumFractionDigits(1);
		percentFormat.setMinimumFractionDigits(1);
	}

}
