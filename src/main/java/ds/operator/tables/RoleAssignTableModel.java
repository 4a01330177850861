/*
 * Keeps role assignments as rows of four-element arrays holding a group flag, a name, the source
 * it comes from and an integer of role bits. They are shown as an icon, name, source and a
 * comma-joined role list. addRole, updateRole, removeRole and clearRoles change the rows and fire
 * events sized to each change, and isRoleChanged compares a stored row with an assignment field by
 * field. addRole can also keep a separate copy of each new row in originalRows.
 */
package ds.operator.tables;

import ds.api.RoleAssignment;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public final class RoleAssignTableModel extends BaseTableModel {

  /**
   * Each element is an Object[] laid out as Boolean group, String name, String from, Integer
   * roleFlags; getValueAt, isRoleChanged and getRoleFlags cast by that layout.
   */
  public ArrayList rows = new ArrayList(0);
  private ArrayList originalRows = new ArrayList(0);

  private static String[] columnNames = {"", Messages.getString("tables.roleAssign.groupUserName"),
                                         Messages.getString("tables.roleAssign.from"),
                                         Messages.getString("tables.roleAssign.roles")};

  private Class[] columnClasses = {ImageIcon.class, String.class, String.class, String.class};

// public: abstract BaseTableModel =============================================

  public final int getRowCount() {
    return rows.size();
  }

  public final int getColumnCount() {
    return columnNames.length;
  }

  public final String getColumnName(int columnIndex) {
    if (columnIndex < getColumnCount())
      return columnNames[columnIndex];
    else
      return "Error :(";
  }

  public final Class getColumnClass(int columnIndex) {
    return columnClasses[columnIndex];
  }

  public final boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  public final Object getValueAt(int rowIndex, int columnIndex) {
    // The roles text is built from bits of the flag integer: bit 8 alone decides the whole list,
    // otherwise bits 1, 2 and 0x10 each add a role. For flags 3 the text is the view-logs,
    // data-operator and account-manager labels joined by commas. For flags 9 it is just view logs
    // and role manager, since bit 8 skips the other checks.
    if ((columnIndex == 3)) {
      int flags = getRoleFlags(rowIndex).intValue();
      String rolesStr = Messages.getString("tables.roleAssign.viewlogs"); //Viewing Logs by default
      if ((flags & 8) != 0) {
        rolesStr += ",";
        rolesStr += Messages.getString("tables.roleAssign.roleManager");
      } else {
        if ((flags & 1) != 0) {
          rolesStr += ",";
          rolesStr += Messages.getString("tables.roleAssign.dataOperator");
        }
        if ((flags & 2) != 0) {
          rolesStr += ",";
          rolesStr += Messages.getString("tables.roleAssign.accountManager");
        }

        if ((flags & 0x10) != 0) {
          rolesStr += ",";
          rolesStr += Messages.getString("tables.roleAssign.exportCRI");
        }
      }
      return rolesStr;
    } else {
      if (columnIndex == 0) {
        // Column 0 stores the Boolean group flag and is shown as a group or user icon instead of
        // the raw value.
        if (((Boolean) ((Object[]) rows.get(rowIndex))[columnIndex]).booleanValue()) {
          return ds.pictures.Icons.groupIcon;
        } else {
          return ds.pictures.Icons.userIcon;
        }
      } else {
        // Columns 1 and 2 return the stored name and source strings as they are.
        return ((Object[]) rows.get(rowIndex))[columnIndex];
      }
    }
  }
// public: access ==============================================================

  public final void addRole(ds.api.RoleAssignment role, boolean memorize) {
    Object[] row = new Object[4];
    row[0] = new Boolean(role.group);
    row[1] = role.name;
    row[2] = role.from;
    row[3] = new Integer(role.roleFlags);
    rows.add(row);
    // Stores a clone of the array, so later in-place edits by updateRole do not reach the
    // memorized copy. The clone is shallow, but updateRole replaces elements rather than mutating
    // them.
    if (memorize) originalRows.add(row.clone());
    // Only the newly appended last row is announced.
    fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
  }

  public final void updateRole(int rowIndex, ds.api.RoleAssignment role) {
    // Edits the existing array in place, so anything else holding the same array sees the new
    // values.
    Object[] row = (Object[]) rows.get(rowIndex);
    row[0] = new Boolean(role.group);
    row[1] = role.name;
    row[2] = role.from;
    row[3] = new Integer(role.roleFlags);
    fireTableRowsUpdated(rowIndex, rowIndex);
  }

  public final boolean isRoleChanged(int rowIndex, ds.api.RoleAssignment role) {
    Object[] row = (Object[]) rows.get(rowIndex);
    // Returns false only when all four fields match; any single difference, such as the same name
    // with other role bits, counts as changed.
    if ((((Boolean) row[0]).booleanValue() == role.group) &&
        (((String) row[1]).equals(role.name)) &&
        (((String) row[2]).equals(role.from)) &&
        (((Integer) row[3]).intValue() == role.roleFlags))
      return false;
    else
      return true;
  }

  public final void clearRoles() {
    // Only the visible rows are cleared; copies already kept in originalRows stay.
    rows.clear();
    fireTableDataChanged();
  }

  public final void removeRole(int rowIndex) {
    rows.remove(rowIndex);
    fireTableRowsDeleted(rowIndex, rowIndex);
  }

  public final Integer getRoleFlags(int rowIndex) {
    return (Integer) ((Object[]) rows.get(rowIndex))[3];
  }

}
