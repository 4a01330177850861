package ds.util.table;

/**
 * Shows Double values right-aligned with two fraction digits.
 */
public class DoubleCellRenderer extends FloatCellRenderer
{
	public DoubleCellRenderer()
	{
		super(2);
	}
}
