/*
 * Presents event log entries as a read-only eight-column table: a severity icon, time, user, a
 * localized category, the event number, entry id, text and description. setEntries swaps in a new
 * list and caches its size as the row count, firing row-range events for the size difference and
 * then a full data-changed event. getValueAt turns each entry's coded fields into display values,
 * and getEntry returns the underlying entry for a row.
 */
package ds.operator.tables;

import ds.api.EventLogEntry;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public final class EventLogTableModel extends BaseTableModel {

  private ArrayList entries = new ArrayList(0);
  /**
   * Set only in setEntries from the list's size at that moment, so later changes to the list are
   * not reflected until it is set again.
   */
  private int rowCount = 0;

  /**
   * The first header is empty because that column carries only the severity icon.
   */
  private static String[] columnNames = {"",
                                         Messages.getString("table.eventlog.time"),
                                         Messages.getString("table.eventlog.user"),
                                         Messages.getString("table.eventlog.category"),
                                         Messages.getString("common.eventno"),
                                         Messages.getString("common.id"),
                                         Messages.getString("table.eventlog.text"),
                                         Messages.getString("common.description")};

  private Class[] columnClasses = {ImageIcon.class,
                                   String.class,
                                   String.class,
                                   String.class,
                                   Long.class,
                                   Long.class,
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
    if ((rowIndex > rowCount) || (columnIndex < 0) || (columnIndex >= getColumnCount())) {
      return null;
    }

    EventLogEntry entry = (EventLogEntry) entries.get(rowIndex);
    switch (columnIndex) {
      case 0 :
        // Severity 0 is an error, 1 a warning and 2 information; any other value leaves the cell
        // without an icon.
        switch (entry.severity) {
          case 0 :
            return ds.pictures.Icons.errorIcon;
          case 1 :
            return ds.pictures.Icons.warningIcon;
          case 2 :
            return ds.pictures.Icons.infoIcon;
          default :
            return null;
        }
      case 1 :
        // The entry's timestamp is wrapped in a DateValue built from its millisecond value.
        return new ds.util.DateValue(entry.time.getTime());
      case 2 :
        return entry.user;
      case 3 :
        // Codes 1 to 12 and 14 have labels; 0, 13 and any other code fall to the unknown label.
        switch (entry.category) {
          case 1 : return Messages.getString("eventlog.category.application");
          case 2 : return Messages.getString("eventlog.category.socket");
          case 3 : return Messages.getString("eventlog.category.message");
          case 4 : return Messages.getString("eventlog.category.database");
          case 5 : return Messages.getString("eventlog.category.exception");
          case 6 : return Messages.getString("eventlog.category.io");
          case 7 : return Messages.getString("eventlog.category.system");
          case 8 : return Messages.getString("eventlog.category.security");
          case 9 : return Messages.getString("eventlog.category.mapi");
          case 10 : return Messages.getString("eventlog.category.netware");
          case 11 : return Messages.getString("eventlog.category.ora");
          case 12 : return Messages.getString("eventlog.category.rman");
          case 14 : return Messages.getString("eventlog.category.xmlparsing");
          default : return Messages.getString("eventlog.category.unknown");
        }

      case 4 :
        long eventId = entry.eventNo;
        // Numbers with any bit from 30 upward set are shown in hexadecimal, smaller ones in
        // decimal. For example 0xC0000005 has bits 30 and 31 set and displays as 0xC0000005, while
        // 1234 displays as 1234. The cast to int keeps only the low 32 bits, so bits above 31 do
        // not appear in the hex text.
        if ((eventId & 0xFFFFFFFFC0000000L) != 0) {
          return "0x" + Integer.toHexString((int) eventId).toUpperCase();
        } else {
          return String.valueOf(eventId);
        }
      case 5 :
        return new Long(entry.id);
      case 6 :
        return entry.text;
      case 7 :
        return entry.description;
      default :
    }
    return null;
  }


// public: access ==============================================================

  public final void setEntries(ArrayList entries) {
    int oldRowCount = rowCount;
    // Keeps the caller's list and its size at this moment. Row events cover only the length
    // difference: 10 old rows and 4 new fire a deletion of rows 4 to 9, before the full
    // data-changed event.
    rowCount = entries.size();
    this.entries = entries;
    if (rowCount < oldRowCount) {
      fireTableRowsDeleted(rowCount, oldRowCount - 1);
    }
    if (rowCount > oldRowCount) {
      fireTableRowsInserted(oldRowCount, rowCount - 1);
    }

    fireTableDataChanged();
  }

  public final EventLogEntry getEntry(int rowIndex) {
    // Rows at or past the cached count return null instead of reaching the list.
    if (rowIndex >= rowCount) return null;
    return (EventLogEntry) entries.get(rowIndex);
  }

}
