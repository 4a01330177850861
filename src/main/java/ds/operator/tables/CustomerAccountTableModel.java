/*
 * Exposes a list of client records as a read-only table of customer name and account number.
 * setAccounts replaces the whole list and fires row-range events followed by a full data-changed
 * event. getValueAt and getAccount then read from the stored list by row index, bounded by a row
 * count cached at the time of the last setAccounts call.
 */
package ds.operator.tables;

import ds.api.ClientRecord;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

public final class CustomerAccountTableModel extends BaseTableModel {

  private ArrayList accounts = new ArrayList(0);
  /**
   * Cached from accounts.size() in setAccounts and not recomputed, so adding to or removing from
   * that list afterwards does not change the reported row count until the list is set again.
   */
  private int rowCount = 0;
  private static String[] columnNames = {Messages.getString("common.customername"),
                                         Messages.getString("common.accountno")};
  private Class[] columnClasses = {String.class, String.class, String.class};

// public: abstract BaseTableModel =============================================

  public final int getRowCount() {
    return rowCount;
  }

  public final int getColumnCount() {
    return columnNames.length;
  }

  public final String getColumnName(int columnIndex) {
    if (columnIndex < getColumnCount()) {
      return columnNames[columnIndex];
    } else {
      // Column indexes past the two names get this placeholder header instead of an exception.
      return "Error :(";
    }
  }

  public final Class getColumnClass(int columnIndex) {
    return columnClasses[columnIndex];
  }

  public final boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  public final Object getValueAt(int rowIndex, int columnIndex) {
    if (rowIndex > rowCount || columnIndex < 0 ||
        columnIndex >= getColumnCount()) {
      return null;
    }

    ds.api.ClientRecord client = (ds.api.ClientRecord) (accounts.get(rowIndex));
    switch (columnIndex) {
      case 0:
        return client.customerName;
      case 1:
        return client.accountNo;
      default:
        return "Error :(";
    }
  }


// public: access ==============================================================

  public final void setAccounts(ArrayList accounts) {
    // The caller's list reference is kept, not copied. Row events cover only the difference in
    // length: going from 5 rows to 3 fires a deletion of rows 3 to 4, and going from 3 to 5 fires
    // an insertion of rows 3 to 4. The final data-changed event then covers the rows that exist in
    // both lists.
    int oldRowCount = rowCount;
    rowCount = accounts.size();
    this.accounts = accounts;
    if (rowCount < oldRowCount) {
      fireTableRowsDeleted(rowCount, oldRowCount - 1);
    }
    if (rowCount > oldRowCount) {
      fireTableRowsInserted(oldRowCount, rowCount - 1);
    }

    fireTableDataChanged();
  }

  public final ds.api.ClientRecord getAccount(int rowIndex) {
    // Indexes at or past the cached count yield null rather than reaching the list.
    if (rowIndex >= rowCount)
      return null;
    else
      return (ds.api.ClientRecord) (accounts.get(rowIndex));
  }

}
