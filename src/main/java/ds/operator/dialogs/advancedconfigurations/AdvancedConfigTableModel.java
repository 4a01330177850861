/*
 * A read-only table model over a list of ConfigEntry objects, shown in four columns: a level icon
 * chosen from kind, the name, the value and the description. setRows swaps in a whole new list and
 * fires insert or delete events for the change in size, then a full data change. Values that parse
 * as whole numbers are returned as Long, which matches the class reported for that column.
 */
package ds.operator.dialogs.advancedconfigurations;

import ds.api.ConfigEntry;
import ds.pictures.Icons;
import ds.util.table.BaseTableModel;
import ds.errmsg.Messages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public final class AdvancedConfigTableModel extends BaseTableModel
{
  /**
   * Holds ConfigEntry objects. setRows replaces this reference with the caller's list, so that
   * list becomes the model's storage.
   */
  private List rows = new ArrayList();

  public final ConfigEntry getRow(int row)
  {
    // Only the upper bound is checked. A negative index reaches List.get, which throws
    // IndexOutOfBoundsException.
    if (row < rows.size())
    {
      return (ConfigEntry) rows.get(row);
    }

    return null;
  }

  @Override
  public final int getRowCount()
  {
    return rows.size();
  }

  private static final List columnNames = new ArrayList();
  static
  {
    // Blank header for the icon column.
    columnNames.add("  ");
    columnNames.add(Messages.getString("table.advconfig.parameter"));
    columnNames.add(Messages.getString("table.advconfig.value"));
    columnNames.add(Messages.getString("common.description"));
  }

  @Override
  public final String getColumnName(int column)
  {
    if (column < getColumnCount())
    {
      return (String) columnNames.get(column);
    }
    return "Error :(";
  }

  @Override
  public final int getColumnCount()
  {
    return columnNames.size();
  }

  @Override
  public final boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return false;
  }

  @Override
  public final Object getValueAt(int rowIndex, int columnIndex)
  {
    if ((rowIndex < rows.size()) && (columnIndex >= 0) && (columnIndex < getColumnCount()))
    {
      ConfigEntry row = (ConfigEntry) rows.get(rowIndex);

      switch (columnIndex)
      {
        case 0:
        {
          // kind 1 maps to medium and kind 2 to high; any other kind, including 0, maps to normal.
          if (row.kind == 1)
          {
            return Icons.LEVEL_MEDIUM;
          }
          else if (row.kind == 2)
          {
            return Icons.LEVEL_HIGH;
          }
          else
          {
            return Icons.LEVEL_NORMAL;
          }
        }
        case 1:
        {
          return row.name;
        }
        case 2:
        {
          String value = row.value;

          try
          {
            // "42" becomes Long 42. "1.5", "abc" and a null value all fail to parse, so the raw
            // value is returned instead.
            return new Long(value);
          }
          catch (NumberFormatException e)
          {
            return value;
          }
        }
        case 3:
        {
          return row.description;
        }
      }

      return "Error :(";
    }
    else
    {
      return null;
    }
  }

  public final void setRows(List rows)
  {
    int curSize = this.rows.size();
    int newSize = rows.size();

    this.rows = rows;

    if (newSize < curSize)
    {
      // Example: going from 5 rows to 3 reports rows 3..4 deleted; going from 3 to 5 reports rows
      // 3..4 inserted.
      fireTableRowsDeleted(newSize, (curSize - 1));
    }
    if (newSize > curSize)
    {
      fireTableRowsInserted(curSize, (newSize - 1));
    }

    // Fired even when the size is unchanged, so rows that keep their position still repaint with
    // their new contents.
    fireTableDataChanged();
  }

  @Override
  public final Class getColumnClass(int columnIndex)
  {
    // A column outside 0..3 returns null.
    Class result = null;

    switch(columnIndex)
    {
      case 0:
      {
        result = ImageIcon.class;
        break;
      }
      case 1:
      {
        result = String.class;
        break;
      }
      case 2:
      {
        result = Long.class;
        break;
      }
      case 3:
      {
        result = String.class;
        break;
      }
    }

    return result;
  }
}
