/*
 * Shows a read-only two-column table of FileEntry objects: the entry name, and a permission string
 * built from bits of its flags. setPermissions swaps in the caller's list and notifies listeners.
 */
package ds.operator.tables;

import ds.api.FileEntry;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

public final class PermissionTableModel extends BaseTableModel {

    /**
     * The list passed to setPermissions, stored without a copy.
     */
    private ArrayList permissions = new ArrayList(0);
    private int rowCount = 0;
    private static String columnNames[] = {Messages.getString("common.dsclient"),
                                           Messages.getString("common.permission")};
    private Class columnClasses[] = {String.class, String.class, String.class};

    public final int getRowCount() {
        return rowCount;
    }

    public final String getColumnName(int columnIndex) {
        if (columnIndex < getColumnCount()) {
            return columnNames[columnIndex];
        } else {
            return "Error :(";
        }
    }

    public final int getColumnCount() {
        return columnNames.length;
    }

    public final Object getValueAt(int rowIndex, int columnIndex) {

        if (rowIndex <= rowCount && columnIndex >= 0 &&
                columnIndex < getColumnCount()) {

            FileEntry fi = (FileEntry) permissions.get(rowIndex);
            switch (columnIndex) {
            case 0:
                return fi.name;
            case 1:
                // Letters are appended in a fixed order for flag bits 1, 2 and 8; other bits add
                // nothing. Flags 11 (1 + 2 + 8) give "BRD", flags 3 give "BR" and flags 0 give "".
                String perm = "";
                if ((fi.flags & 1L) != 0) {
                    perm += "B";
                }
                if ((fi.flags & 2L) != 0) {
                    perm += "R";
                }
                if ((fi.flags & 8L) != 0) {
                    perm += "D";
                }
                return perm;
            default:
                return "Error :(";
            }
        }
        return null;
    }

    /**
     * Fires a deletion or an insertion for the tail whose size changed, then a full data-changed
     * event.
     */
    public final void setPermissions(ArrayList permissions) {
        int lastRowCount = rowCount;
        rowCount = permissions.size();
        this.permissions = permissions;

        if (rowCount < lastRowCount) {
            fireTableRowsDeleted(rowCount, lastRowCount - 1);
        }
        if (rowCount > lastRowCount) {
            fireTableRowsInserted(lastRowCount, rowCount - 1);
        }
        fireTableDataChanged();
    }

    public final Class getColumnClass(int c) {
        return columnClasses[c];
    }

    /**
     * Every cell is read-only.
     */
    public final boolean isCellEditable(int rowIndex, int colIndex) {
        return false;
    }
}
