/*
 * Backs a checkbox table of company storage quotas, built from a list of CompanyInfo that
 * setCompanies installs. getValueAt turns each company into a name, an account number, a quota, a
 * calculation label, the used size and the percentage used. The quota and used sizes are
 * StorageSize cells. Column 0 reads the selected array. setValueAt updates that array and enables
 * the action button while any row is ticked, and getSelected returns the ticked companies in row
 * order.
 */
package ds.operator.tables;

import ds.api.CompanyInfo;
import ds.errmsg.Messages;
import ds.util.locale.NumberFormats;
import ds.util.table.BaseTableModel;

import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JButton;

public final class CompanyQuotaTableModel extends BaseTableModel {
    /**
     * This is the caller's list as passed to setCompanies, with no copy made.
     */
    private ArrayList companies = new ArrayList(0);
    /**
     * Checkbox state per row, reallocated all false by setCompanies.
     */
    private boolean[] selected;
    private int rowCount = 0;
    private static String columnNames[] = {" ",
                                           Messages.getString(
            "common.companyname"),
                                           Messages.getString(
            "common.accountno"),
                                           Messages.getString(
            "table.storagequota.quota"),
                                           Messages.getString(
            "table.storagequota.calculation"),
                                           Messages.getString(
            "table.storagequota.used"),
                                           Messages.getString(
            "table.storagequota.used.percent")
                                          };
    private NumberFormat numberFormat = NumberFormats.getNumberFormat();
    private JButton actionButton;
    private Class columnClasses[] = {Boolean.class, String.class,
                                     String.class, StorageSize.class, String.class,
                                     StorageSize.class, Long.class, String.class,
                                     String.class, String.class
                                    };

    /**
     * Returns null when nothing is ticked; otherwise an array sized by a first counting pass and
     * filled in row order.
     */
    public final CompanyInfo[] getSelected() {
        int count = 0;
        for (int i = 0; i < rowCount; i++) {
            if (selected[i]) {
                count++;
            }
        }
        if (count == 0) {
            return null;
        } else {
            CompanyInfo[] ci = new CompanyInfo[count];
            int j = 0;
            for (int i = 0; i < rowCount; i++) {
                if (selected[i]) {
                    ci[j++] = i >= this.rowCount ? null :
                              ((CompanyInfo) companies.get(i));
                }
            }
            return ci;
        }
    }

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

            CompanyInfo ci = (CompanyInfo) companies.get(rowIndex);
            switch (columnIndex) {
            case 0:
                return new Boolean(selected[rowIndex]);
            case 1:
                return ci.name;
            case 2:
                return ci.accountNo;
            case 3:
                StorageSize storageSize = new StorageSize();
                // Bit 1 of flags gates every quota-related column. When it is clear the size cells
                // hold Long.MAX_VALUE, which renders empty, and the text columns return "". Quota
                // 200 with unit 1 becomes 200 << 20 = 209715200 bytes, shown in MB.
                if ((ci.flags & 1L) == 0) {
                    storageSize.setBytes(Long.MAX_VALUE);
                } else {
                    if (ci.unit == 1) {
                        storageSize.setBytes(ci.quota << 10 << 10);
                        storageSize.unit = 1;
                    } else {
                        storageSize.setBytes(ci.quota << 10 << 10 << 10);
                        storageSize.unit = 2;
                    }
                }
                return storageSize;
            case 4:
                if ((ci.flags & 1L) == 0) {
                    return "";
                } else {
                    // storageKind values 0, 1 and 2 pick a localized label; any other value shows
                    // a single space.
                    if (ci.storageKind == 0) {
                        return " " + Messages.getString("common.protectedsize");
                    } else if (ci.storageKind == 1) {
                        return " " + Messages.getString("common.storedsize");
                    } else if (ci.storageKind == 2) {
                        return " " + Messages.getString("common.nativesize");
                    }
                    return " ";
                }
            case 5:
                StorageSize storageSize2 = new StorageSize();
                if ((ci.flags & 1L) == 0) {
                    storageSize2.setBytes(Long.MAX_VALUE);
                } else {
                    if (ci.unit == 1) {
                        storageSize2.setBytes(ci.usedBytes);
                        storageSize2.unit = 1;
                    } else {
                        storageSize2.setBytes(ci.usedBytes);
                        storageSize2.unit = 2;
                    }
                }
                return storageSize2;
            case 6:
                if ((ci.flags & 1L) == 0) {
                    return "";
                } else {
                    if (ci.unit == 1) { // voor MB
                        // Used bytes are converted to the quota's unit and divided as doubles:
                        // 3221225472 bytes against a 6 GB quota gives 3 / 6 * 100, which shows as
                        // 50.0%.
                        return numberFormat.format(1.0 *
                                ci.usedBytes / (1 << 20) /
                                ci.quota * 100) + "%";
                    } else { // voor GB
                        return numberFormat.format(1.0 *
                                ci.usedBytes / (1 << 30) /
                                ci.quota * 100) + "%";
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
     * The action button set through setActionButton must exist before the checkbox is edited.
     */
    public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        switch (columnIndex) {
        case 0:
            selected[rowIndex] = ((Boolean) aValue).booleanValue();
            // A tick enables the button at once. An untick disables it only after a scan finds no
            // other row ticked.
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
     * Replaces all rows and clears the selection. It fires a delete event for a shrunk tail or an
     * insert event for a grown tail, then a full data-changed event, because the rows that remain
     * may now hold other companies.
     */
    public final void setCompanies(ArrayList companies) {
        int lastRowCount = rowCount;
        rowCount = companies.size();
        this.companies = companies;
        selected = new boolean[rowCount];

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

    public CompanyQuotaTableModel() {
        super();
        // Percent cells are formatted with exactly one decimal.
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);
    }
}
