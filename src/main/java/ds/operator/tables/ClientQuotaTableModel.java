/*
 * Backs a checkbox table of client storage quotas, one row per client that has a matching account
 * record. loadClients fetches every account record over the API connection, drops clients with no
 * matching record and keeps the two lists aligned by index. getValueAt reads cells from both
 * lists, and column 0 reads the selected array. setValueAt updates that array and turns the action
 * button on or off. getSelected then returns the ticked clients. The quota and used columns return
 * StorageSize cells, which render as megabytes or gigabytes.
 */
package ds.operator.tables;

import ds.api.AccountListResponse;
import ds.api.ClientInfo;
import ds.api.ClientRecord;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLog;
import ds.errmsg.Messages;
import ds.util.locale.NumberFormats;
import ds.util.table.BaseTableModel;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JButton;

public final class ClientQuotaTableModel extends BaseTableModel {
    /**
     * Client rows from the last loadClients call; this is the caller's own list, already pruned,
     * and accounts holds the matching record at the same index.
     */
    private ArrayList clients = new ArrayList(0);
    private ArrayList accounts = new ArrayList(0);
    /**
     * Checkbox state per row; it is reallocated, all false, on every load, so any earlier
     * selection is lost.
     */
    private boolean[] selected;
    private int rowCount = 0;
    private static String columnNames[] = {" ",
                                           Messages.getString("common.clientno"),
                                           Messages.getString("common.accountno"),
                                           Messages.getString("table.storagequota.quota"),
                                           Messages.getString("table.storagequota.calculation"),
                                           Messages.getString("table.storagequota.used"),
                                           Messages.getString("table.storagequota.used.percent")
                                          };
    private NumberFormat numberFormat = NumberFormats.getNumberFormat();
    private JButton actionButton;
    /**
     * Cell classes by column index, read by getColumnClass; the renderers pick up Boolean for the
     * checkbox and StorageSize for the size columns.
     */
    private Class columnClasses[] = {Boolean.class, String.class,
                                     String.class, StorageSize.class, String.class,
                                     StorageSize.class, Long.class, String.class,
                                     String.class
                                    };

    /**
     * Counts the ticked rows first so the result array has the exact size, then copies them in row
     * order; it returns null rather than an empty array when nothing is ticked.
     */
    public final ClientInfo[] getSelected() {
        int count = 0;
        for (int i = 0; i < rowCount; i++) {
            if (selected[i]) {
                count++;
            }
        }
        if (count == 0) {
            return null;
        } else {
            ClientInfo[] result = new ClientInfo[count];
            int j = 0;
            for (int i = 0; i < rowCount; i++) {
                if (selected[i]) {
                    result[j++] = i >= this.rowCount ? null : ((ClientInfo) clients.get(i));
                }
            }
            return result;
        }
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final String getColumnName(int columnIndex) {
        if (columnIndex < getColumnCount()) {
            return columnNames[columnIndex];
        }
        return "Error :(";
    }

    public final int getColumnCount() {
        return columnNames.length;
    }

    public final Object getValueAt(int rowIndex, int columnIndex) {

        if (rowIndex <= rowCount && columnIndex >= 0 && columnIndex < getColumnCount()) {

            ClientInfo ci = (ClientInfo) clients.get(rowIndex);
            switch (columnIndex) {
            case 0:
                return new Boolean(selected[rowIndex]);
            case 1:
                return ci.name;
            case 2:
                return ((ClientRecord) accounts.get(rowIndex)).accountNo;
            case 3:
                StorageSize storageSize = new StorageSize();
                // With bit 0x100 of flags clear, the cell gets Long.MAX_VALUE, which StorageSize
                // renders as an empty string. Otherwise the quota is scaled to bytes: quota 5 with
                // unit 2 gives 5 << 30 = 5368709120 bytes, shown in GB.
                if ((ci.flags & 0x100L) == 0) {
                    storageSize.setBytes(Long.MAX_VALUE);
                } else if (ci.unit == 1) {
                    storageSize.setBytes(ci.quota << 10 << 10);
                    storageSize.unit = 1;
                } else {
                    storageSize.setBytes(ci.quota << 10 << 10 << 10);
                    storageSize.unit = 2;
                }
                return storageSize;
            case 4:
                if ((ci.flags & 0x100L) == 0) {
                    return "";
                } else {
                    if (ci.storageKind == 0) {
                        return " " + Messages.getString("common.protectedsize");
                    } else if (ci.storageKind == 1) {
                        return " " + Messages.getString("common.storedsize");
                    } else if (ci.storageKind == 2) {
                        return " " + Messages.getString("common.nativesize");
                    }
                }
                return " ";
            case 5:
                // Used bytes are stored as they are; only the display unit follows the client's
                // quota unit, so the used and quota columns show the same unit.
                StorageSize storageSize2 = new StorageSize();
                if ((ci.flags & 0x100L) == 0) {
                    storageSize2.setBytes(Long.MAX_VALUE);
                } else if (ci.unit == 1) {
                    storageSize2.setBytes(ci.usedBytes);
                    storageSize2.unit = 1;
                } else {
                    storageSize2.setBytes(ci.usedBytes);
                    storageSize2.unit = 2;
                }
                return storageSize2;
            case 6:
                if ((ci.flags & 0x100L) == 0) {
                    return "";
                } else {
                    if (ci.unit == 1) { // voor MB
                        // Used bytes are converted to the quota's unit before dividing, in double
                        // arithmetic: 524288000 bytes against a 1000 MB quota gives 500 / 1000 *
                        // 100, which shows as 50.0%.
                        return numberFormat.format(1.0 *
                                                   ci.usedBytes / (1 << 20) /
                                                   ci.quota *
                                                   100) + "%";
                    } else { // voor GB
                        return numberFormat.format(1.0 *
                                                   ci.usedBytes / (1 << 30) /
                                                   ci.quota *
                                                   100) + "%";
                    }
                }
            default:
                return null;
            }
        } else {
            return null;
        }
    }

    public final void setActionButton(JButton actionButton) {
        this.actionButton = actionButton;
    }

    /**
     * Only column 0 is editable. setActionButton must have been called before the first edit,
     * because the button is used here without a check.
     */
    public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        switch (columnIndex) {
        case 0:
            selected[rowIndex] = ((Boolean) aValue).booleanValue();
            // Ticking a row always enables the button. Unticking a row scans the other rows and
            // disables the button only when none is still ticked.
            if (selected[rowIndex]) {
                actionButton.setEnabled(true);
            } else {
                for (int i = 0; i < rowCount; i++) {
                    if (selected[i]) {
                        actionButton.setEnabled(true);
                        return;
                    }
                }
                actionButton.setEnabled(false);
            }
            break;
        }
    }

    /**
     * The model keeps its old rows if the request throws or if Dialogs.checkResponse returns
     * nonzero; the exception is logged.
     */
    public final void loadClients(Component comp, ArrayList clientInfos, ds.api.abstractapi.ApiConnection connection) {
        AccountListResponse alr = new AccountListResponse();
        alr.fromId = -1;
        alr.toId = -1;
        try {
            connection.send(alr, AccountListResponse.REQUEST_TYPE);
            if (0 != Dialogs.checkResponse(comp, alr)) {
                return;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            return;
        }
        ArrayList accounts = new ArrayList();
        ClientRecord cr;
        boolean b;
        // Walking backwards lets remove(i) drop a client without shifting the indices still to be
        // visited. add(0, ...) then builds accounts in the same order as the surviving clients:
        // clients A, B, C with only A and C matched give accounts a, c.
        for (int i = clientInfos.size() - 1; i >= 0; i--) {
            b = false;
            for (int j = 0; j < alr.records.size(); j++) {
                cr = (ClientRecord) alr.records.get(j);
                if (cr.clientId == ((ClientInfo) clientInfos.get(i)).clientId) {
                    // Only the first record whose clientId matches is used.
                    accounts.add(0, cr);
                    b = true;
                    break;
                }
            }
            if (!b) {
                clientInfos.remove(i);
            }
        }

        int lastRowCount = rowCount;
        rowCount = clientInfos.size();
        clients = clientInfos;
        // The lists and the row count are swapped in before any event fires, so listeners read the
        // new data.
        selected = new boolean[rowCount];
        this.accounts = accounts;

        // Shrinking reports the tail rows as deleted, and growing reports the new tail rows as
        // inserted. A full data-changed event follows in every case, because the rows that remain
        // may hold different clients.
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

    public final boolean isCellEditable(int rowIndex, int colIndex) {
        if (colIndex == 0) {
            return true;
        }
        return false;
    }

    public ClientQuotaTableModel() {
        super();
        // Percent cells always show exactly one decimal.
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);
    }
}
