/*
 * Presents drill orders (DrillItem) as a read-only table, one order per row, with titles and
 * classes in two parallel arrays that the switch in getValueAt follows column by column. setItems
 * copies the given list and fires a full change, and getItem maps a model row back to its order.
 */
package ds.operator.tables;

import ds.api.DrillItem;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

/**
 * Read-only table over a list of drill orders, one row per order: its number, customer, client,
 * status, backup sets, size and dates, in the order of columnNames and columnClasses.
 */
public final class DrillItemModel extends BaseTableModel {

    /**
     * Empty until setItems is called, so the table shows no rows rather than failing.
     */
    private ArrayList items = new ArrayList(0);

    private static String[] columnNames = {Messages.getString("common.id"),
                                           Messages.getString("common.accountno"),
                                           Messages.getString("common.customername"),
                                           Messages.getString("common.clientno"),
                                           Messages.getString("common.dsclient"),
                                           Messages.getString("drill.column.status"),
                                           Messages.getString("drill.column.sets"),
                                           Messages.getString("drill.column.size"),
                                           Messages.getString("drill.column.drilldate"),
                                           Messages.getString("drill.column.orderdate")};

    /**
     * Must agree with getValueAt: id and sets come back as Long, size as Double, the two date
     * columns are declared Date, and all other columns are String.
     */
    private Class[] columnClasses = {Long.class, String.class, String.class, String.class,
                                     String.class, String.class, Long.class, Double.class,
                                     java.util.Date.class, java.util.Date.class};

    public final int getRowCount() {
        return items.size();
    }

    public final int getColumnCount() {
        return columnNames.length;
    }

    public final String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    public final Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public final Object getValueAt(int rowIndex, int columnIndex) {
        DrillItem item = getItem(rowIndex);
        switch (columnIndex) {
            case 0 :
                return Long.valueOf(item.id);
            case 1 :
                return item.accountNo;
            case 2 :
                return item.customerName;
            case 3 :
                return item.clientNo;
            case 4 :
                return item.clientName;
            // Status 2, for example, reads the message under drill.status.2, while a status of 0
            // or 7 is shown as "0" or "7".
            case 5 :
                // Status 1 to 3 has a name; any other shows its number.
                return item.status >= 1 && item.status <= 3 ? Messages.getString("drill.status." + item.status)
                    : String.valueOf(item.status);
            case 6 :
                return Long.valueOf(item.sets);
            case 7 :
                return Double.valueOf(item.size);
            case 8 :
                return item.drillDate;
            // Column 9, and any higher index, gives the order date.
            default :
                return item.orderDate;
        }
    }

    /**
     * The order shown in a model row.
     */
    public final DrillItem getItem(int row) {
        // The row must be between 0 and getRowCount()-1; ArrayList.get throws
        // IndexOutOfBoundsException for any other index.
        return (DrillItem) items.get(row);
    }

    /**
     * Shows the orders of the list, one DrillItem each, in place of those shown before.
     */
    public final void setItems(ArrayList items) {
        // The list is copied, so later changes to the caller's list do not alter the rows until
        // setItems is called again; the copy is shallow, so the DrillItem objects are shared, and
        // a null list throws NullPointerException.
        this.items = new ArrayList(items);
        fireTableDataChanged();
    }
}
