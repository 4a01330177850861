/*
 * Presents a list of EventRecord backup sets as a six-column table from which one set is picked;
 * setRows replaces the list and fires a full change, and getSet maps a selected row back to its
 * record.
 */
package ds.operator.tables;

import ds.api.EventRecord;
import ds.errmsg.Messages;
import ds.operator.dialogs.deltachain.TypeRegistry;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

/**
 * The backup sets to pick one from, one EventRecord a row.
 */
public final class BackupSetTableModel extends BaseTableModel {
  private ArrayList rows = new ArrayList(0);

  private static String columnNames[]
      = { Messages.getMessage( "table.selfhealingmonitor.backupset" ) , Messages.getMessage( "table.selfhealingmonitor.setid" ) ,
      Messages.getMessage( "common.dsclient" ) , Messages.getMessage( "table.selfhealingmonitor.account" ) ,
      Messages.getMessage( "table.selfhealingmonitor.SetType" ) , Messages.getMessage( "table.selfhealingmonitor.laststatus" ) };

  /**
   * @return the set in this row, or null when there is none
   */
  public final EventRecord getSet(int row) {
    // Rows outside 0 to size-1, such as -1 when no row is selected, give null rather than
    // throwing.
    return (row >= 0 && row < rows.size() ? (EventRecord) rows.get(row) : null);
  }

  /**
   * Replaces the rows with these sets (EventRecord).
   */
  public final void setRows(ArrayList sets) {
    rows = sets;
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
    // Only the set id column is numeric; the others, including the type name from TypeRegistry,
    // are declared String.
    return (column == 1 ? Long.class : String.class);
  }

  public final Object getValueAt(int row, int column) {
    EventRecord er = (EventRecord) rows.get(row);
    switch (column) {
      case 0:
        return (er.backupSet);
      case 1:
        return (new Long(er.setId));
      case 2:
        return (er.dsClient);
      case 3:
        return (er.accountName);
      case 4:
        // Shows the set type by its name from TypeRegistry rather than by its numeric code.
        return (TypeRegistry.nameOf(er.setType));
      default:
        return (er.lastStatus);
    }
  }
}
