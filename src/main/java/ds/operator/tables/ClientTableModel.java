package ds.operator.tables;

import ds.api.ClientRecord;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

/**
 * Table of clients with a check box each: account number, client number, customer name and the
 * bandwidth limits to and from the system.
 */
public final class ClientTableModel extends BaseTableModel {

    /**
     * Every client loaded, before a filter chose the rows shown.
     */
    public ArrayList<ClientRecord> allRows = new ArrayList<ClientRecord>();

    /**
     * The rows shown; allRows is not read by this class, so only setRows changes the table.
     */
    private ArrayList<ClientRecord> rows = new ArrayList<ClientRecord>();
    /**
     * One check a row, parallel to rows; setRows keeps both the same length.
     */
    private boolean[] checked = new boolean[0];

    private static String[] columnNames = {"", Messages.get("clientsbandwidth.accountno"),
        Messages.get("clientsbandwidth.clientno"), Messages.get("common.customername"),
        Messages.get("clientsbandwidth.column.tosystem"), Messages.get("clientsbandwidth.column.fromsystem")};

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Class getColumnClass(int column) {
        // Column 0 is Boolean so the table draws and edits it as a check box.
        return column == 0 ? Boolean.class : String.class;
    }

    public boolean isCellEditable(int row, int column) {
        // Only the check box can be edited; the client texts are read-only.
        return column == 0;
    }

    public Object getValueAt(int row, int column) {
        ClientRecord client = rows.get(row);
        switch (column) {
            case 0:
                // A check box value must be a Boolean, so the flag is boxed here.
                return Boolean.valueOf(checked[row]);
            case 1:
                return client.accountNo;
            case 2:
                return client.clientNo;
            case 3:
                return client.customerName;
            case 4:
                return client.toSystemText;
            default:
                return client.fromSystemText;
        }
    }

    /**
     * Checks or unchecks a row; only the check box column takes a value.
     */
    public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
            // The value must be a Boolean, which the check box editor of column 0 supplies.
            checked[row] = ((Boolean) value).booleanValue();
            fireTableCellUpdated(row, column);
        }
    }

    /**
     * Shows these clients, none of them checked.
     */
    public void setRows(ArrayList<ClientRecord> rows) {
        this.rows = rows;
        // A fresh array clears every check, so checks never carry over to different clients.
        checked = new boolean[rows.size()];
        fireTableDataChanged();
    }

    public ClientRecord getRow(int row) {
        // Checked rows map to clients by this same index.
        return rows.get(row);
    }

    public boolean isChecked(int row) {
        return checked[row];
    }

    public void selectAll() {
        setAll(true, false);
    }

    public void unselectAll() {
        setAll(false, false);
    }

    public void invertSelection() {
        setAll(true, true);
    }

    /**
     * Checks every row, or unchecks every row, or turns every check over.
     */
    private void setAll(boolean check, boolean invert) {
        for (int i = 0; i < checked.length; i++) {
            // With invert set, check is ignored and each row flips; invertSelection passes true
            // only for symmetry.
            checked[i] = invert ? !checked[i] : check;
        }
        // Every row may change, so the whole table is refreshed, not single cells.
        fireTableDataChanged();
    }
}
