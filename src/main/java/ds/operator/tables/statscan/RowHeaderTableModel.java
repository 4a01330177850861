package ds.operator.tables.statscan;

import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

/**
 * The fixed first column of a statistical scan table: the size interval of each row, from the
 * upper bounds of the rows of its source (-1 for no bound), and the total row last.
 */
public final class RowHeaderTableModel extends BaseTableModel
{
	private StatScanSource source;


	public RowHeaderTableModel(
	StatScanSource source
	)
	{	this.source = source;
	}

	/**
	 * Shows the rows of the source again after its items changed.
	 */
	public final void refresh(
	)
	{	fireTableDataChanged();
	}

	public final int getRowCount(
	)
	{	return source.getRowCount();
	}

	public final int getColumnCount(
	)
	{	return 1;
	}

	public final String getColumnName(
	int colIndex
	)
	{	return Messages.getString( "table.limitsmodel.intervals" );
	}

	public final Object getValueAt(
	int rowIndex, int colIndex
	)
	{	if(rowIndex == getRowCount() - 1)
		{	return Messages.getString( "StatisticalScan.total" );
		}
		// Each row's value is its upper bound, and the row above gives its lower bound.
		String bound = SizeHistogramTableModel.formatSize( source.getStats( rowIndex ).value );
		// The first row has no lower bound. For bounds a then b, the rows read " < a" and "[a,
		// b)".
		if(rowIndex == 0)
		{	return " < " + bound;
		}
		return "[" + SizeHistogramTableModel.formatSize( source.getStats( rowIndex-1 ).value ) +
			", " + bound + ")";
	}

	public final Class getColumnClass(
	int colIndex
	)
	{	return String.class;
	}
}
