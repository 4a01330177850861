/*
 * Shows library entries in one of two column layouts chosen by viewMode. Mode 0 gives a summary of
 * id, file size, file count, date, total size and validity icon; any other mode gives a detail
 * view of id, account, client, date and validity icon. Column count, names, classes and cell
 * values all branch on the same viewMode, and setViewMode fires a structure change so the table
 * picks up the new columns. setLibraries replaces the row list and caches its size, firing row
 * events for the size difference and then a full data change.
 */
package ds.operator.tables;

import ds.api.LibraryEntry;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public final class LibraryTableModel extends BaseTableModel {

  private ArrayList libraries = new ArrayList(0);
  /**
   * 0 selects the summary layout; every other value selects the detail layout.
   */
  private int viewMode = 0;
  /**
   * Cached from the list's size in setLibraries, not read from the list on each call.
   */
  private int rowCount = 0;

  private static String[] summaryColumnNames = {Messages.getString("common.id"),
                                                Messages.getString("table.libraries.filesize"),
                                                Messages.getString("table.libraries.files"),
                                                Messages.getString("common.date"),
                                                Messages.getString("table.libraries.totalsize"),
                                                Messages.getString("table.libraries.valid")};

  private static String[] detailColumnNames = {Messages.getString("common.id"),
                                               Messages.getString("table.libraries.account"),
                                               Messages.getString("table.libraries.client"),
                                               Messages.getString("common.date"),
                                               Messages.getString("table.libraries.valid")};

  /**
   * Detail classes line up index by index with detailColumnNames, and summary classes with
   * summaryColumnNames.
   */
  private Class[] detailColumnClasses = {Long.class,
                                         String.class,
                                         String.class,
                                         String.class,
                                         ImageIcon.class};

  private Class[] summaryColumnClasses = {Long.class,
                                          Long.class,
                                          Long.class,
                                          String.class,
                                          Long.class,
                                          ImageIcon.class};

// public: abstract BaseTableModel =============================================

  public final int getRowCount() {
    return rowCount;
  }

  /**
   * Must agree with the name and class arrays of the active layout, because getColumnName and
   * getColumnClass index those arrays with the same column numbers.
   */
  public final int getColumnCount() {
    if (viewMode == 0) {
      return summaryColumnNames.length;
    } else {
      return detailColumnNames.length;
    }
  }

  public final String getColumnName(int columnIndex) {
    if (columnIndex < getColumnCount()) {
      if (viewMode == 0) {
        return summaryColumnNames[columnIndex];
      } else {
        return detailColumnNames[columnIndex];
      }
    } else {
      return "Error :(";
    }
  }

  public final Class getColumnClass(int columnIndex) {
    if (viewMode == 0) {
      return summaryColumnClasses[columnIndex];
    } else {
      return detailColumnClasses[columnIndex];
    }
  }

  public final boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  public final Object getValueAt(int rowIndex, int columnIndex) {
    if ((rowIndex > rowCount) || (columnIndex < 0) ||
        (columnIndex >= getColumnCount())) {
      return null;
    }

    LibraryEntry lib = (LibraryEntry) libraries.get(rowIndex);
    // Both branches read the same entry; only the mapping of column number to field differs, so
    // column 1 is file size in summary mode but account in detail mode.
    if (viewMode == 0) {
    switch (columnIndex) {
      case 0:
        return new Long(lib.id);
      case 1:
        return new Long(lib.fileSize);
      case 2:
        return new Long(lib.fileCount);
      case 3:
        return new ds.util.DateValue(lib.date.getTime());
      case 4:
        // Total size is derived rather than stored: a library of 3 files of size 1000 shows 3000.
        return new Long(lib.fileSize * lib.fileCount);
      case 5:
        return ds.pictures.Icons.validityIcon(lib.validity);
      default:
        return null;
    }
    } else {
    switch (columnIndex) {
      case 0:
        return new Long(lib.id);
      case 1:
        return lib.account;
      case 2:
        return lib.client;
      case 3:
        return new ds.util.DateValue(lib.date.getTime());
      case 4:
        // Validity is the last column in both layouts, index 5 in summary mode and index 4 here.
        return ds.pictures.Icons.validityIcon(lib.validity);
      default:
        return null;
    }
    }
  }


// public: access ==============================================================

  public final void setViewMode(int viewMode) {
    // The structure event fires only on a real change, so setting the current mode again fires
    // nothing.
    if (this.viewMode != viewMode) {
      this.viewMode = viewMode;
      fireTableStructureChanged();
    }
  }

  public final int getViewMode() {
    return viewMode;
  }

  public final void setLibraries(ArrayList libraries) {
    int oldRowCount = rowCount;
    // The list is kept by reference and its size cached now. Going from 2 rows to 6 fires an
    // insertion of rows 2 to 5 before the full data change.
    rowCount = libraries.size();
    this.libraries = libraries;
    if (rowCount < oldRowCount) {
      fireTableRowsDeleted(rowCount, oldRowCount - 1);
    }
    if (rowCount > oldRowCount) {
      fireTableRowsInserted(oldRowCount, rowCount - 1);
    }
    fireTableDataChanged();
  }

  public final LibraryEntry getLibrary(int rowIndex) {
    // Rows at or past the cached count return null.
    if (rowIndex >= rowCount) return null;
    return (LibraryEntry) libraries.get(rowIndex);
  }

}
