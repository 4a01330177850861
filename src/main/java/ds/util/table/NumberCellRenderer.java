package ds.util.table;

/**
 * Shows numbers right-aligned in the number format of the user's locale, with grouping.
 */
public class NumberCellRenderer extends javax.swing.table.DefaultTableCellRenderer
{
	/**
	 * The format used for every Number value; subclasses set its fraction digits.
	 */
	protected java.text.NumberFormat format=ds.util.locale.NumberFormats.getNumberFormat();

	public NumberCellRenderer()
	{
		super();
		setHorizontalAlignment(RIGHT);
	}

	/**
	 * Numbers are formatted; any other value shows its toString, and null shows an empty cell.
	 */
	protected void setValue(Object value)
	{
		if (value instanceof Number)
		{
			// NumberFormat.format(Object) takes any Number, so Integer, Long, Double and
			// BigDecimal cells all share this format.
			setText(format.format(value));
		}
		else
		{
			// Other values show their toString, and null shows an empty cell.
			super.setValue(value);
		}
	}
}
