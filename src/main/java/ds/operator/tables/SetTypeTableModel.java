package ds.operator.tables;

import ds.errmsg.Messages;
import ds.operator.dialogs.deltachain.TypeRegistry;
import ds.util.table.BaseTableModel;

/**
 * The set types of TypeRegistry, one a row, each with a checkbox: column 0 the checkbox, column 1
 * the type's name.
 */
public final class SetTypeTableModel extends BaseTableModel {
  /**
   * There is one flag per entry of TypeRegistry.types, sized when the model is made. A row index
   * is the index into that array, and types added later get no row.
   */
  private boolean[] checked = new boolean[TypeRegistry.types.length];

  public final int getRowCount() {
    return (checked.length);
  }

  public final int getColumnCount() {
    return (2);
  }

  public final String getColumnName(int column) {
    return (column == 0 ? " " : Messages.getString("dialogs.SelectSetType.Title"));
  }

  public final Class getColumnClass(int column) {
    return (column == 0 ? Boolean.class : String.class);
  }

  public final Object getValueAt(int row, int column) {
    return (column == 0 ? (Object) Boolean.valueOf(checked[row]) : TypeRegistry.types[row].name);
  }

  /**
   * Only the checkbox can be changed.
   */
  public final boolean isCellEditable(int row, int column) {
    return (column == 0);
  }

  public final void setValueAt(Object value, int row, int column) {
    // The value must be a Boolean, as the checkbox editor of a Boolean column gives; anything else
    // throws.
    setChecked(row, ((Boolean) value).booleanValue());
  }

  /**
   * @return the ID of the type in this row
   */
  public final long getTypeId(int row) {
    return (TypeRegistry.types[row].id);
  }

  /**
   * Ticks or clears the checkbox of one row.
   */
  public final void setChecked(int row, boolean value) {
    checked[row] = value;
    fireTableRowsUpdated(row, row);
  }

  /**
   * Ticks (true) or clears (false) every row.
   */
  public final void setAllChecked(boolean value) {
    for (int i = 0; i < checked.length; i++)
      checked[i] = value;
    fireTableDataChanged();
  }

  /**
   * Flips the checkbox of every row.
   */
  public final void invertSelection() {
    for (int i = 0; i < checked.length; i++)
      checked[i] = !checked[i];
    fireTableDataChanged();
  }

  /**
   * @return the IDs of the ticked types
   */
  public final long[] getCheckedIds() {
    // This takes two passes: the first counts the ticked rows to size the array, and the second
    // fills it in row order.
    int count = 0;
    for (int i = 0; i < checked.length; i++)
      if (checked[i])
        count++;
    long[] ids = new long[count];
    count = 0;
    for (int i = 0; i < checked.length; i++)
      if (checked[i])
        ids[count++] = getTypeId(i);
    return (ids);
  }

  /**
   * Same as getCheckedIds.
   */
  public final long[] getSelected() {
    return (getCheckedIds());
  }

  /**
   * @return true when every type is ticked
   */
  public final boolean isAllChecked() {
    // This is also true when there are no types, since 0 equals 0.
    return (getCheckedIds().length == checked.length);
  }

  /**
   * @return the ticked IDs as a filter, for example "(3,7)"
   */
  public final String getFilter() {
    long[] ids = getCheckedIds();
    // With nothing ticked the filter is "()". Ticked ids 3 and 7 give "(3,7)".
    String filter = "(";
    for (int i = 0; i < ids.length; i++)
      filter = filter + (i > 0 ? "," : "") + ids[i];
    return (filter + ")");
  }
}
