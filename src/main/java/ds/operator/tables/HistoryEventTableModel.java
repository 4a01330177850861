/*
 * Presents self healing runs, one EventRecord per row, as a fifteen-column table whose first
 * column is a status icon worked out from the run's error and warning counts. Titles and classes
 * sit in two parallel static arrays that the switch in getValueAt follows column by column;
 * setEvents swaps in a new list and fires a full change.
 */
package ds.operator.tables;

import ds.api.EventRecord;
import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.DateValue;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * The self healing runs of the operator's self healing history, one EventRecord a row.
 */
public final class HistoryEventTableModel extends BaseTableModel {
  private ArrayList rows = new ArrayList(0);

  /**
   * The first title is only blank spaces because column 0 holds just the icon.
   */
  private static String columnNames[]
      = { "  " , Messages.getMessage( "table.selfhealingmonitor.backupset" ) , Messages.getMessage( "table.selfhealingmonitor.setid" ) ,
      Messages.getMessage( "table.selfhealingmonitor.SetType" ) , Messages.getMessage( "table.selfhealingmonitor.start" ) ,
      Messages.getMessage( "table.selfhealingmonitor.account" ) , Messages.getMessage( "common.dsclient" ) ,
      Messages.getMessage( "table.selfhealingmonitor.end" ) , Messages.getMessage( "table.selfhealingmonitor.errors" ) ,
      Messages.getMessage( "table.selfhealingmonitor.warnings" ) , Messages.getMessage( "table.selfhealingmonitor.fixed" ) ,
      Messages.getMessage( "table.selfhealingmonitor.checked.files" ) , Messages.getMessage( "table.selfhealingmonitor.checked.protectedsize" ) ,
      Messages.getMessage( "table.selfhealingmonitor.checked.storedsize" ) , Messages.getMessage( "table.selfhealingmonitor.laststatus" ) };

  /**
   * Must match getValueAt: ImageIcon for column 0, DateValue for start and end, Long for the set
   * id, set type and counts, and String for set, account, client and status.
   */
  private static Class columnClasses[]
      = { ImageIcon.class , String.class , Long.class , Long.class , DateValue.class , String.class , String.class , DateValue.class ,
          Long.class , Long.class , Long.class , Long.class , Long.class , Long.class , String.class };

  /**
   * @return the run in this row, or null when there is none
   */
  public final EventRecord getEvent(int row) {
    // A row at or past the end gives null instead of throwing.
    return (row < rows.size() ? (EventRecord) rows.get(row) : null);
  }

  /**
   * Replaces the rows with these runs (EventRecord).
   */
  public final void setEvents(ArrayList events) {
    rows = events;
    fireTableDataChanged();
  }

  public final int getRowCount() {
    return (rows.size());
  }

  public final int getColumnCount() {
    return (columnNames.length);
  }

  public final String getColumnName(int column) {
    return (columnNames[column]);
  }

  public final Class getColumnClass(int column) {
    return (columnClasses[column]);
  }

  public final Object getValueAt(int row, int column) {
    EventRecord er = (EventRecord) rows.get(row);
    switch (column) {
      case 0:
        // Errors outrank warnings: a run with 2 errors and 5 warnings shows the error icon, one
        // with 0 errors and 5 warnings shows the warning icon, and only a run with neither shows
        // OK.
        if (er.errors > 0)
          return (Icons.ERRORS);
        else if (er.warnings > 0)
          return (Icons.WARNINGS);
        else
          return (Icons.OK);
      case 1:
        return (er.backupSet);
      case 2:
        return (new Long(er.setId));
      case 3:
        // The set type is shown here as its numeric code, not as a name.
        return (new Long(er.setType));
      case 4:
        return (new DateValue(er.startTime.getTime()));
      case 5:
        // Joins name and id, so an account named North with id 12 shows as "North (12)".
        return (er.accountName + " (" + er.accountId + ")");
      case 6:
        return (er.dsClient);
      case 7:
        return (new DateValue(er.endTime.getTime()));
      case 8:
        return (new Long(er.errors));
      case 9:
        return (new Long(er.warnings));
      case 10:
        return (new Long(er.fixed));
      case 11:
        return (new Long(er.checkedFiles));
      case 12:
        return (new Long(er.checkedProtectedSize));
      case 13:
        return (new Long(er.checkedStoredSize));
      default:
        return (er.lastStatus);
    }
  }
}
