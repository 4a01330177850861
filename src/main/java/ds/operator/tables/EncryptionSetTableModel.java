/*
 * Holds a mutable list of encryption sets and shows each one as a row of id, name and a localized
 * encryption type. Callers replace the list with setSets, grow it with addSet or addAllSets, and
 * read or remove rows by the row indexes a table selection gives them. Each change ends with a
 * full data-changed event rather than row-range events. The row count is read live from the list,
 * so it matches the list's current size.
 */
package ds.operator.tables;

import ds.api.EncryptionSet;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

public final class EncryptionSetTableModel extends BaseTableModel {

  private ArrayList sets = new ArrayList(0);
  private static String[] columnNames = {
      Messages.getString("initialbackup.import.sets.setid"),
      Messages.getString("initialbackup.import.sets.setname"),
      Messages.getString("initialbackup.import.sets.enctype")
  };
  private Class[] columnClasses = {Long.class, String.class, String.class};

// public: BaseTableModel ======================================================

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

  public final int getRowCount() {
    return sets.size();
  }

  public final Object getValueAt(int rowIndex, int columnIndex) {
    if ((rowIndex >= sets.size()) || (columnIndex < 0) ||
        (columnIndex >= getColumnCount())) {
      return null;
    }

    ds.api.EncryptionSet s = (ds.api.EncryptionSet) sets.get(rowIndex);
    switch (columnIndex) {
      case 0:
        // The set id is boxed as a Long to match the first column's declared class.
        return new Long(s.setId);
      case 1:
        return s.setName;
      case 2:
        // Type codes 0, 1 and 2 map to the none, client and custom labels; any other code shows
        // the unknown label.
        switch (s.encryptionType) {
          case 0:
            return Messages.getString("meta.encryption.type.none");
          case 1:
            return Messages.getString("meta.encryption.type.client");
          case 2:
            return Messages.getString("meta.encryption.type.custom");
          default:
            return Messages.getString("common.unknown");
        }
      default:
        return Messages.getString("common.unknown");
    }
  }

// public: Interface ===========================================================

  public final void setSets(ArrayList sets) {
    // Keeps the caller's list itself, so later changes made through this model, such as addSet or
    // removeSelectedSets, also change the caller's list.
    this.sets = sets;
    fireTableDataChanged();
  }

  public final void addSet(ds.api.EncryptionSet set) {
    sets.add(set);
    fireTableDataChanged();
  }

  /**
   * Indexes outside 0 to size-1 are skipped silently, so the result can be shorter than the
   * selection. Its order follows the selection array.
   */
  public final ArrayList getSelectedSets(int[] selected) {
    ArrayList res = new ArrayList(selected.length);
    for (int i = 0; i < selected.length; i++) {
      int index = selected[i];
      if (index >= 0 && index < sets.size()) {
        res.add(sets.get(index));
      }
    }
    return res;
  }

  public final void removeSelectedSets(int[] selected) {
    // The sets are gathered first and removed second because removing by index inside the first
    // loop would shift later rows and make the remaining selected indexes point at different sets.
    ArrayList toRem = new ArrayList(selected.length);
    for (int i = 0; i < selected.length; i++) {
      int index = selected[i];
      if (index >= 0 && index < sets.size()) {
        toRem.add(sets.get(index));
      }
    }

    for (int i = 0; i < toRem.size(); i++) {
      // remove(Object) drops the first element equal to the gathered one, so with equal entries in
      // the list an earlier equal entry is the one removed.
      sets.remove(toRem.get(i));
    }
    fireTableDataChanged();
  }

  public final void addAllSets(ArrayList imported) {
    for (int i = 0; i < imported.size(); i++) {
      sets.add(imported.get(i));
    }
    fireTableDataChanged();
  }

  /**
   * Returns the live list, not a copy; edits made to it directly fire no change events.
   */
  public final ArrayList getSets() {
    return sets;
  }

}
