package ds.util.table;

/**
 * Base of the project's table models. Subclasses hold their rows and answer the TableModel calls;
 * those that can order their rows override sort.
 */
public abstract class BaseTableModel extends javax.swing.table.AbstractTableModel
{
	/**
	 * Orders the rows by the given model column. The base model keeps its rows in the order they
	 * were given.
	 */
	public void sort(int column)
	{
	}
}
