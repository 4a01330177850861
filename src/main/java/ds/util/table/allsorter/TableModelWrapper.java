/*
 * Forwards table model calls to a wrapped model and re-fires the wrapped model's change events as
 * its own, so a subclass such as SortableTableModel can override single calls to map rows.
 */
package ds.util.table.allsorter;

public class TableModelWrapper extends javax.swing.table.AbstractTableModel implements javax.swing.event.TableModelListener
{
    protected javax.swing.table.TableModel model;

    public final javax.swing.table.TableModel getModel()
    {
        return model;
    }

    public void setModel(javax.swing.table.TableModel model)
    {
        this.model = model;
        // Registering here lets changes in the wrapped model reach tableChanged; the model must
        // not be null.
        model.addTableModelListener(this);
    }

    public Object getValueAt(int row, int column)
    {
        return model.getValueAt(row, column);
    }

    public void setValueAt(Object object, int row, int column)
    {
        model.setValueAt(object, row, column);
    }

    public int getRowCount()
    {
        // Only the row and column counts allow a missing model, giving 0; the other calls need
        // one.
        if (model == null)
        {
            return 0;
        }
        return model.getRowCount();
    }

    public int getColumnCount()
    {
        if (model == null)
        {
            return 0;
        }
        return model.getColumnCount();
    }

    public String getColumnName(int column)
    {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column)
    {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column)
    {
        return model.isCellEditable(row, column);
    }

    public void tableChanged(javax.swing.event.TableModelEvent tableModelEvent)
    {
        // The wrapped model's event is fired again unchanged, so its row numbers are still in
        // model order.
        fireTableChanged(tableModelEvent);
    }


}
