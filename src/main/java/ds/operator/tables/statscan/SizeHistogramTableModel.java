/*
 * Keeps an ascending, duplicate-free array of size bounds and shows each as a one-column row
 * describing an interval. addBound searches for the value, appends it if absent and re-sorts.
 * removeAt shifts later entries down. getValueAt pairs each bound with the one before it and
 * formats both through formatSize, which picks the largest binary unit that divides the value
 * exactly.
 */
package ds.operator.tables.statscan;

import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;
import ds.util.locale.NumberFormats;

import java.text.NumberFormat;
import java.util.Arrays;

/**
 * Single-column model holding a sorted list of upper size bounds. Each row shows the
 * interval between the preceding bound (if any) and its own bound.
 */
public final class SizeHistogramTableModel extends BaseTableModel
{
	/**
	 * Fixed capacity of 100 slots. Only the first size entries are meaningful, and addBound does
	 * no capacity check, so a 101st distinct bound throws ArrayIndexOutOfBoundsException.
	 */
	private	long[]	bounds		= new long[100];
	private int		size		= 0;

	public	String		columnName		= Messages.getString("table.limitsmodel.intervals" );
	private static NumberFormat numberFormat	= NumberFormats.getFormat();


	public SizeHistogramTableModel(
	)
	{}


	public final long getBound(
	int index
	)
	{	return bounds[index];
	}

	public final void removeAt(
	int index
	)
	{	int	i;

		// Out-of-range indexes are ignored silently and fire no event.
		if(index < 0 || index >= size)
		{	return;
		}
		for(i=index; i < size; i++)
		{	bounds[i]	= bounds[i+1];
		}
		size--;
		fireTableRowsDeleted( index, index );
	}

	public final void addBound(
	long value
	)
	{	int		low, high, mid;
		boolean	found;

		// Binary search for the value among the current bounds
		low		= 0;
		// The search keeps a range [low, high) and stops when one candidate remains at low.
		// Example: bounds {10, 20, 30} with value 25 go mid=1 (20<25, low=1), then mid=2 (30>25,
		// high=2), then compare bounds[1]=20, which is not found.
		high	= size;
		while(true)
		{	if(low >= high - 1)
			{	found	= (bounds[low] == value);
				break;
			}
			mid	= (low + high) / 2;
			if(bounds[mid] == value)
			{	found	= true;
				break;
			}
			if(bounds[mid] < value)
			{	low		= mid;
			}
			else
			{	high	= mid;
			}
		}
		if(found)
		{	return;
		}

		// The value is appended and the occupied part of the array is re-sorted, rather than
		// inserted at the position the search found.
		bounds[size++]	= value;
		Arrays.sort( bounds, 0, size );
		fireTableRowsInserted( size-1, size-1 );
		// Sorting can move the new value into the middle of the array, so a full data-changed
		// event follows the insert event.
		fireTableDataChanged();
	}

	public final int getRowCount(
	)
	{	return size;
	}

	public final String getColumnName(
	int colIndex
	)
	{	return columnName;
	}

	public final int getColumnCount(
	)
	{	return 1;
	}

	public static String formatSize(
	long value
	)
	{
		// The shift right and then left clears the low 30 bits, so the test holds only for exact
		// multiples of 2^30. Example: 3221225472 becomes "3" plus the GB label. Larger units are
		// tried first, so 1048576 is shown in MB and not in KB.
		if(value >> 30 << 30 == value)
		{	return	(	numberFormat.format( value >> 30 ) +
						" " + Messages.getString("common.gb")
					);
		}

		if(value >> 20 << 20 == value)
		{	return	(	numberFormat.format( value >> 20 ) +
						" " + Messages.getString("common.mb")
					);
		}

		if(value >> 10 << 10 == value)
		{	return  (
						numberFormat.format( value >> 10 ) +
						" " + Messages.getString("common.kb")
					);
		}

		// -1 fails all three unit tests, because the arithmetic shift keeps its sign bits and
		// -1>>30<<30 is -1073741824, so it reaches this check.
		if(value == -1)
		{	return ( "oo" );
		}
		if(value == 0)
		{	return ( "0" );
		}

		return numberFormat.format( value ) + " " + Messages.getString("common.bytes");
	}

	public final Object getValueAt(
	int rowIndex, int colIndex
	)
	{
		// The first row has no lower bound, so it is shown as " < " followed by its own bound.
		if(rowIndex == 0)
		{	return " < " + formatSize( bounds[rowIndex] );
		}
		else
		{
			return	"[" + formatSize( bounds[rowIndex-1] ) +
					", " + formatSize( bounds[rowIndex] ) + ")";
		}
	}

	public final Class getColumnClass(
	int colIndex
	)
	{	return String.class;
	}

	public final boolean isCellEditable(
	int rowIndex, int colIndex
	)
	{	return false;
	}
}
