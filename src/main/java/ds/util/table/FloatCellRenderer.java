package ds.util.table;

/**
 * Shows numbers right-aligned with a fixed count of fraction digits, for example 2 shows 1.5 as
 * "1.50".
 */
public class FloatCellRenderer extends NumberCellRenderer
{
	public FloatCellRenderer(int digits)
	{
		super();
		// Equal minimum and maximum fix the digit count: with 2, the value 3 shows "3.00" and
		// 1.236 shows "1.24".
		format.setMinimumFractionDigits(digits);
		format.setMaximumFractionDigits(digits);
	}
}
