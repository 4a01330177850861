package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.ReplicationEntry;
import ds.api.RestoreEntry;
import ds.errmsg.Messages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The machines of the location page, one RestoreEntry a row: whether it keeps its own location
 * (flag bit 65536), its name, and its host, folder and datastore ("" for the default location's).
 */
@SuppressWarnings("serial")
final class LocationTableModel extends AbstractTableModel {
	/**
	 * One width for each column, in the same order as columnKeys.
	 */
	static final int[] columnWidths = {60, 140, 150, 150, 150};
	private static final String[] columnKeys = {"dialog.rvdrconfig.location.column.own",
			"dialog.rvdrconfig.location.column.machine", "dialog.rvdrconfig.location.column.host",
			"dialog.rvdrconfig.location.column.folder", "dialog.rvdrconfig.location.column.datastore"};

	private LocationPanel panel;
	private List entries = new ArrayList();

	LocationTableModel(LocationPanel panel) {
		this.panel = panel;
	}

	void setEntries(List entries) {
		// The list is kept as given, not copied, so edits write into the caller's entries.
		this.entries = entries;
		fireTableDataChanged();
	}

	List getEntries() {
		return entries;
	}

	ReplicationEntry getEntry(int row) {
		return (ReplicationEntry) entries.get(row);
	}

	/**
	 * @return false while a row's folder is marked to be chosen again
	 */
	boolean isComplete() {
		for (int i = 0; i < entries.size(); i++) {
			String folder = getEntry(i).folder;
			// The marker may appear anywhere in the folder, not only as the whole value.
			if (folder != null && folder.indexOf("##NULL##") != -1) {
				return false;
			}
		}
		return true;
	}

	public int getRowCount() {
		return entries.size();
	}

	public int getColumnCount() {
		return columnKeys.length;
	}

	public String getColumnName(int col) {
		return Messages.get(columnKeys[col]);
	}

	public Class getColumnClass(int col) {
		return col == 0 ? Boolean.class : String.class;
	}

	public boolean isCellEditable(int row, int col) {
		// The machine name never changes here, so its column is not editable.
		return col != 1;
	}

	public Object getValueAt(int row, int col) {
		ReplicationEntry e = getEntry(row);
		switch (col) {
		case 0:
			// Bit 65536 (1 << 16) of the flags marks a machine that keeps its own location.
			return Boolean.valueOf((e.flags & 65536L) != 0);
		case 1:
			// Each entry must be a RestoreEntry, which carries the name.
			return ((RestoreEntry) e).name;
		case 2:
			return e.hostName;
		case 3:
			return e.folder;
		default:
			return e.datastore;
		}
	}

	/**
	 * Another host takes the folder when it is in another data center, and the disks'
	 * datastores, which the user then chooses again.
	 */
	public void setValueAt(Object value, int row, int col) {
		ReplicationEntry e = getEntry(row);
		switch (col) {
		case 0:
			e.flags = ((Boolean) value).booleanValue() ? e.flags | 65536L : e.flags & ~65536L;
			break;
		case 2:
			// An unchanged host leaves the folder and the datastores alone.
			String host = value == null ? "" : value.toString();
			if (!host.equals(e.hostName)) {
				// Runs while the entry still holds the old host; the new host comes only as the
				// argument.
				panel.clearFolderIfMismatch(row, host);
				panel.clearOverrides(row);
				e.hostName = host;
			}
			break;
		case 3:
			e.folder = value == null ? "" : value.toString();
			break;
		case 4:
			e.datastore = value == null ? "" : value.toString();
			break;
		default:
			break;
		}
		// Fired even when nothing changed, so the row always repaints.
		fireTableRowsUpdated(row, row);
	}
}
