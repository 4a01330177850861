/*
 * Read-only table model listing accounts as customer name, account number and client number.
 * setRows keeps the given list itself as the backing rows and fires a full data change, so the
 * table redraws from it.
 */
package ds.operator.dialogs.deltachain;

import ds.api.AccountInfo;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

public final class AccountTableModel extends BaseTableModel {

    private ArrayList rows;
    /**
     * Headers are looked up once, when the class initializes, and then shared by every instance.
     */
    private static String columnNames[] =
            {Messages.get("common.customername"), Messages.get("common.accountno"),
                    Messages.get("common.clientno")};
    private Class columnClasses[] = {String.class, String.class, String.class};

    public AccountTableModel() {
        rows = new ArrayList(0);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public String getColumnName(int i) {
        if (i < getColumnCount()) {
            return columnNames[i];
        } else {
            return "Error :(";
        }
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Takes a model row index; callers behind a sorter must convert view rows first.
     */
    public AccountInfo getAccount(int i) {
        if (i > rows.size()) {
            return null;
        } else {
            return (AccountInfo) rows.get(i);
        }
    }

    @Override
    public Object getValueAt(int i, int j) {
        if (i > rows.size() || j < 0 || j >= getColumnCount()) {
            return null;
        }
        AccountInfo accountinfo = (AccountInfo) rows.get(i);
        // Column 0 maps to the name, 1 to the account number and 2 to the client number, in the
        // order of the headers.
        switch (j) {
            case 0:
                return accountinfo.name;

            case 1:
                return accountinfo.accountNo;

            case 2:
                return accountinfo.clientNo;
        }
        return "Error :(";
    }

    public void setRows(ArrayList arraylist) {
        rows = arraylist;
        fireTableDataChanged();
    }

    @Override
    public Class getColumnClass(int i) {
        return columnClasses[i];
    }

    @Override
    public boolean isCellEditable(int i, int j) {
        return false;
    }
}
