/*
 * Shows restore log entries as a read-only ten-column table of account, client, set, restore type,
 * time, size, session id, set id and two check icons for the drill and trial flags. Column names
 * and classes live in static lists that each constructor clears and refills, so all instances
 * share one header set. The size header carries the unit name SizeFormatter reports when the
 * latest instance is built. setRows swaps in a new row list and fires row events for the size
 * difference followed by a full data change.
 */
package ds.operator.tables;

import ds.api.RestoreLogEntry;
import ds.errmsg.Messages;
import app.operator.dialogs.RestoreLogDialog;
import app.operator.dialogs.panels.SizeFormatter;
import ds.util.DateValue;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

public final class RestoreLogTableModel extends BaseTableModel {

  /**
   * Shared by every instance; its order must match the cases in getValueAt and the entries in
   * columnClasses.
   */
  private static final List columnNames = new ArrayList();

  private static final List columnClasses = new ArrayList();

  public RestoreLogTableModel() {
    new Date();
    // Clearing first keeps the list at ten entries however many instances are built; without it
    // each construction would append another ten names.
    columnNames.clear();
    columnNames.add(Messages.getString("table.restorelog.account"));
    columnNames.add(Messages.getString("table.restorelog.dsclient"));
    columnNames.add(Messages.getString("table.restorelog.set"));
    columnNames.add(Messages.getString("table.restorelog.type"));
    columnNames.add(Messages.getString("table.restorelog.time"));
    // The unit name is fixed into the header text here, so the header changes only when another
    // instance is built.
    columnNames.add(Messages.getString("table.restorelog.size") +
                    " (" + SizeFormatter.getUnitName() + ")");
    columnNames.add(Messages.getString("table.restorelog.sessionid"));
    columnNames.add(Messages.getString("table.restorelog.setid"));
    columnNames.add(Messages.getString("table.restorelog.drill"));
    columnNames.add(Messages.getString("table.restorelog.trial"));

    columnClasses.clear();
    columnClasses.add(String.class);
    columnClasses.add(String.class);
    columnClasses.add(String.class);
    columnClasses.add(String.class);
    columnClasses.add(String.class);
    columnClasses.add(Double.class);
    columnClasses.add(Long.class);
    columnClasses.add(Long.class);
    columnClasses.add(ImageIcon.class);
    columnClasses.add(ImageIcon.class);
  }

  private List rows = new ArrayList();

  public final int getRowCount() {
    return rows.size();
  }

  public final String getColumnName(int columnIndex) {
    if (columnIndex < getColumnCount())
      return (String) columnNames.get(columnIndex);
    else
      return "Error :(";
  }

  public final int getColumnCount() {
    return columnNames.size();
  }

  public final Class getColumnClass(int columnIndex) {
    return (Class) columnClasses.get(columnIndex);
  }

  public final boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  public final Object getValueAt(int rowIndex, int columnIndex) {
    if ((rowIndex > rows.size()) ||
        (columnIndex < 0) ||
        (columnIndex >= getColumnCount())) {
      return null;
    }

    RestoreLogEntry rle = (RestoreLogEntry) rows.get(rowIndex);
    switch (columnIndex) {
      case 0:
        return rle.account;
      case 1:
        return rle.client;
      case 2:
        return rle.setName;
      case 3:
        // restoreTypes maps the entry's type to a label; a type with no label shows an empty cell
        // instead of null.
        String type = (String) RestoreLogDialog.restoreTypes.get(rle.type);
        if (type == null) return "";
        return type;
      case 4:
        return new DateValue(rle.time.getTime());
      case 5:
        // Size goes through SizeFormatter.convert so the value is expressed in the unit named in
        // the header.
        return new Double(SizeFormatter.convert(rle.size));
      case 6:
        return new Long(rle.sessionId);
      case 7:
        return new Long(rle.setId);
      case 8:
        // Bit 1 of flags drives the drill column and bit 2 the trial column: flags 3 checks both,
        // flags 2 only the trial column.
        if ((rle.flags & 1) != 0L) {
          return ds.pictures.Icons.checkedIcon;
        } else {
          return ds.pictures.Icons.uncheckedIcon;
        }
      case 9:
        if ((rle.flags & 2) != 0L) {
          return ds.pictures.Icons.checkedIcon;
        } else {
          return ds.pictures.Icons.uncheckedIcon;
        }

    }
    return "Error :(";
  }

  public final void setRows(List newRows) {
    // The old size is read before the swap so the row events can describe the change; 3 old rows
    // and 7 new fire an insertion of rows 3 to 6.
    int oldCount = rows.size();
    int newCount = newRows.size();
    rows = newRows;
    new Date();
    if (newCount < oldCount) {
      fireTableRowsDeleted(newCount, oldCount - 1);
    }
    if (newCount > oldCount) {
      fireTableRowsInserted(oldCount, newCount - 1);
    }
    fireTableDataChanged();
  }

}
