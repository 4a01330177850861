/*
 * Shows a read-only table of ItemInfo entries with id, name, account, client, set and description
 * columns. setItems keeps only the entries whose type is 5, in a list of its own. getValueAt boxes
 * the numeric ids as Long to match columnClasses.
 */
package ds.operator.tables;

import ds.api.ItemInfo;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemTableModel extends BaseTableModel {

    /**
     * The filtered copy built by setItems; the caller's list is never stored.
     */
    private ArrayList items = new ArrayList(0);
    private int rowCount = 0;
    private static String columnNames[] = {
                                          Messages.getString("common.id"),
                                          Messages.getString("common.name"),
                                          Messages.getString("common.account.id"),
                                          Messages.getString("common.client.id"),
                                          Messages.getString("common.set.id"),
                                          Messages.getString("common.description")
    };
    private Class columnClasses[] = {Long.class, String.class,
                                     Long.class, Long.class, Long.class, String.class
    };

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

            ItemInfo ii = (ItemInfo) items.get(rowIndex);
            switch (columnIndex) {
            case 0:
                return new Long(ii.id);
            case 1:
                return ii.name;
            case 2:
                return new Long(ii.accountId);
            case 3:
                return new Long(ii.clientId);
            case 4:
                return new Long(ii.setId);
            case 5:
                return ii.description;
            default:
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a fresh list from the entries whose type is 5, so rowCount counts only those. Passing
     * ten items of which three have type 5 gives three rows.
     */
    public final void setItems(ArrayList items) {
        int lastRowCount = rowCount;
        this.items = new ArrayList();

        for (Iterator i = items.iterator(); i.hasNext(); ) {
            ItemInfo ii = (ItemInfo) i.next();
            if (ii.type == 5) {
                this.items.add(ii);
            }
        }
        rowCount = this.items.size();

        // Row-count changes are reported as tail deletions or insertions, then a full data-changed
        // event covers rows whose content moved.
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
