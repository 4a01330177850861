package ds.util.table;

/**
 * Shows Date cells in the date format given to the constructor.
 */
public class DateCellRenderer extends javax.swing.table.DefaultTableCellRenderer
{
	private java.text.DateFormat format;

	public DateCellRenderer(java.text.DateFormat format)
	{
		super();
		// The same format renders every Date cell of the column.
		this.format=format;
	}

	/**
	 * Dates are formatted; any other value shows its toString, and null shows an empty cell.
	 */
	protected void setValue(Object value)
	{
		if (value instanceof java.util.Date)
		{
			setText(format.format((java.util.Date)value));
		}
		else
		{
			// Non-date values keep the default rendering.
			super.setValue(value);
		}
	}
}
