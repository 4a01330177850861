/*
 * Lists where libraries are used, one row per library entry showing its usage account, client and
 * path. setUsages swaps in the row list and caches its size for getRowCount, firing row events for
 * the size difference and then a full data change. getUsage returns the entry behind a row.
 */
package ds.operator.tables;

import ds.api.LibraryEntry;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

public final class LibraryUsageTableModel extends BaseTableModel {

  private ArrayList usages = new ArrayList(0);
  /**
   * Set only in setUsages, so it follows the list's size at that call, not later changes to the
   * list.
   */
  private int rowCount = 0;

  /**
   * Three columns, matching the three cases read in getValueAt.
   */
  private static String[] columnNames = {Messages.getString("table.libraryusage.account"),
                                         Messages.getString("table.libraryusage.client"),
                                         Messages.getString("table.libraryusage.path")};
  private Class[] columnClasses = {String.class,
                                   String.class,
                                   String.class,
                                   String.class,
                                   String.class,
                                   String.class,
                                   String.class,
                                   String.class,
                                   String.class};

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
    if ((rowIndex > rowCount) || (columnIndex < 0) ||
        (columnIndex >= getColumnCount())) {
      return null;
    }

    LibraryEntry lib = (LibraryEntry) usages.get(rowIndex);
    switch (columnIndex) {
      case 0:
        // The account column reads usageAccount, not the account field that the library table
        // shows.
        return lib.usageAccount;
      case 1:
        return lib.client;
      case 2:
        return lib.path;

    }
    return null;
  }


// public: access ==============================================================

  public final void setUsages(ArrayList usages) {
    int oldRowCount = rowCount;
    // The caller's list is stored by reference. Going from 4 rows to 1 fires a deletion of rows 1
    // to 3 before the full data change.
    rowCount = usages.size();
    this.usages = usages;
    if (rowCount < oldRowCount) {
      fireTableRowsDeleted(rowCount, oldRowCount - 1);
    }
    if (rowCount > oldRowCount) {
      fireTableRowsInserted(oldRowCount, rowCount - 1);
    }
    fireTableDataChanged();
  }

  public final LibraryEntry getUsage(int rowIndex) {
    // Rows at or past the cached count return null.
    if (rowIndex >= rowCount) return null;
    return (LibraryEntry) usages.get(rowIndex);
  }

}
