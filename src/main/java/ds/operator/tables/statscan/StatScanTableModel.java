/*
 * Shows scan statistics in eighteen columns: one row per ScanStats item plus a last row of totals.
 * setItems keeps the caller's list, clears the reused total object and sums every field of each
 * item into it, then fires events for added or removed rows and a full data change. getValueAt
 * reads either an item or total. It returns counts as Longs, sizes shifted right by 20 bits, and
 * percentages and averages as Floats computed by ratio. Protected size, generations and byte
 * fields are summed into total even though no column of this table shows them.
 */
package ds.operator.tables.statscan;

import ds.api.ScanStats;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

public final class StatScanTableModel extends BaseTableModel implements StatScanSource
{
	/**
	 * Replaced by setItems with the caller's list, which supplies rows 0 to itemCount-1.
	 */
	private	ArrayList	items		= new ArrayList( 0 );
	/**
	 * One object reused across setItems calls and handed out by getTotal and getStats.
	 */
	private ScanStats   total   	= new ScanStats();

	/**
	 * Equal to items.size() after setItems. getRowCount adds one for the totals row.
	 */
	private int     	itemCount	= 0;


	private static String[] columnNames	=
	{	Messages.getString( "table.statisticalscan.files" ),
		Messages.getString( "table.statisticalscan.files.p" ),
		Messages.getString( "table.statisticalscan.storedsize" ),
		Messages.getString( "table.statisticalscan.storedsize.p" ),
		Messages.getString( "table.statisticalscan.libraries" ),
		Messages.getString( "table.statisticalscan.libraries.p" ),
		Messages.getString( "table.statisticalscan.masters" ),
		Messages.getString( "table.statisticalscan.masters.p" ),
		Messages.getString( "table.statisticalscan.mastersize" ),
		Messages.getString( "table.statisticalscan.mastersize.p" ),
		Messages.getString( "table.statisticalscan.deltas" ),
		Messages.getString( "table.statisticalscan.deltas.p" ),
		Messages.getString( "table.statisticalscan.deltasize" ),
		Messages.getString( "table.statisticalscan.deltasize.p" ),
		Messages.getString( "table.statisticalscan.avg.blocks" ),
		Messages.getString( "table.statisticalscan.avg.delta.newblocks" ),
		Messages.getString( "table.statisticalscan.avg.delta.clusters" ),
		Messages.getString( "table.statisticalscan.twins" )
	};

	private Class[] columnClasses =
	{	Long.class,
		Float.class,
		Long.class,
		Float.class,
		Long.class,
		Float.class,
		Long.class,
		Float.class,
		Long.class,
		Float.class,
		Long.class,
		Float.class,
		Long.class,
		Float.class,
		Float.class,
		Float.class,
		Float.class,
		Long.class
	};


	public StatScanTableModel(
	)
	{}


	public final ScanStats getStats(
	int index
	)
	{	if(index >= itemCount )
		{	return total;
		}
		else
		{	return (ScanStats) items.get( index );
		}
	}

	public final int getRowCount(
	)
	{	return itemCount + 1;
	}

	public final String getColumnName(
	int column
	)
	{   if(column < getColumnCount())
		{   return columnNames[column];
		}
		else
		{   return "Error :(";
		}
	}

	public final int getColumnCount(
	)
	{   return columnNames.length;
	}

	public final Object getValueAt(
	int row, int col
	)
	{
		// Allows row == itemCount for the totals. Anything further, or any column outside the
		// names array, returns null.
		if
		(	row <= itemCount &&
			col >= 0 && col < getColumnCount()
		)
		{	ScanStats	st;

			// When row equals items.size() the totals object is used.
			st	=
			(	row < items.size() ?
				(ScanStats) items.get( row ) :
				total
			);

			switch(col)
			{
				case  0:
					return new Long  ( st.files );
				case  1:
					// Example: 40 of 160 files give 4000 / 160 = 25.0 percent.
					return new Float ( ratio( (long)st.files*100, total.files ) );
				case  2:
					// Shifting by 20 divides by 2^20 and drops the remainder: 2097151 becomes 1.
					return new Long  ( st.storedSize >> 20 );
				case  3:
					return new Float ( ratio( st.storedSize*100, total.storedSize ) );
				case  4:
					return new Long  ( st.libraries );
				case  5:
					// This percentage is relative to the row's own files, not the overall total.
					return new Float ( ratio( (long)st.libraries*100, st.files ) );
				case  6:
					return new Long  ( st.masters );
				case  7:
					return new Float ( ratio( (long)st.masters*100, st.files ) );
				case  8:
					return new Long  ( st.masterSize >> 20 );
				case  9:
					// Master size as a percentage of the row's stored size.
					return new Float ( ratio( st.masterSize*100, st.storedSize ) );
				case 10:
					return new Long  ( st.deltas );
				case 11:
					return new Float ( ratio( (long)st.deltas*100, st.files ) );
				case 12:
					return new Long  ( st.deltaSize >> 20 );
				case 13:
					return new Float ( ratio( st.deltaSize*100, st.storedSize ) );
				case 14:
					// Average blocks per file. For example, 300 blocks over 100 files give 3.0.
					return new Float ( ratio( (long)st.blocks, st.files ) );
				case 15:
					// New blocks and clusters are both averaged per delta, and 0 deltas give 0.
					return new Float ( ratio( (long)st.newBlocks, st.deltas ) );
				case 16:
					return new Float ( ratio( (long)st.clusters, st.deltas ) );
				case 17:
					return new Long  ( st.twins );
				default:
					return "Error :(";
			}
		}
		return null;
	}

	private static final float ratio(
	long num,
	long denom
	)
	{	return (denom != 0 ? (float)num/(float)denom : 0 );
	}

	public final void setItems(
	final ArrayList    newItems
	)
	{	int oldCount;

		oldCount    	= itemCount;
		itemCount   	= newItems.size();
		items       	= newItems;

		// Zeroing first keeps sums from earlier setItems calls out of the new totals.
		total.libraries	= 0;
		total.storedSize	= 0;
		total.files     = 0;
		total.deltas    = 0;
		total.masterSize	= 0;
		total.masters 	= 0;
		total.newBlocks	= 0;
		total.blocks    = 0;
		total.deltaSize	= 0;
		total.twins     = 0;
		total.clusters	= 0;
		total.generations	= 0;
		total.deltaBytes	= 0;
		total.storedBytes	= 0;
		total.protectedSize	= 0;

		// The unchecked cast means any non-ScanStats element throws ClassCastException here.
		for(ScanStats s : (ArrayList<ScanStats>) items )
		{	total.files			+= s.files;
			total.masters		+= s.masters;
			total.deltaSize		+= s.deltaSize;
			total.clusters		+= s.clusters;
			total.storedSize	+= s.storedSize;
			total.libraries		+= s.libraries;
			total.masterSize	+= s.masterSize;
			total.deltas		+= s.deltas;
			total.blocks		+= s.blocks;
			total.newBlocks		+= s.newBlocks;
			total.twins     	+= s.twins;
			total.protectedSize	+= s.protectedSize;
			total.deltaBytes	+= s.deltaBytes;
			total.storedBytes	+= s.storedBytes;
			total.generations	+= s.generations;
		}
		// Row-count events come first, then a data-changed event, because the surviving rows and
		// the totals row may all show new values.
		if(itemCount < oldCount )
		{   fireTableRowsDeleted( itemCount, oldCount-1 );
		}
		if(itemCount > oldCount )
		{   fireTableRowsInserted( oldCount, itemCount-1 );
		}
		fireTableDataChanged();
	}

	public final Class getColumnClass(
	int colIndex
	)
	{	return columnClasses[colIndex];
	}

	public final boolean isCellEditable(
	int row,
	int col
	)
	{	return false;
	}

	/**
	 * The returned object is the same one setItems resets and refills.
	 */
	public final ScanStats getTotal(
	)
	{	return total;
	}
}
