/*
 * Shows scan statistics as one row per ScanStats item followed by a final row of totals. setItems
 * keeps the given list, resets the shared total object, sums every field of every item into it,
 * and then fires row events for the change in count. getValueAt turns a row's counts into Longs,
 * turns sizes into Longs shifted right by 20 bits, and turns percentages and averages into Floats.
 * Percentages use either the totals or the same row's own figures, and every division goes through
 * ratio, which maps a zero denominator to 0. getStats and getTotal give callers the same row and
 * total objects.
 */
package ds.operator.tables.statscan;

import ds.api.ScanStats;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

public final class StatScanDetailTableModel extends BaseTableModel implements StatScanSource
{
	/**
	 * Set by setItems to the caller's list. Rows 0 to itemCount-1 come from here.
	 */
	private	ArrayList	items		= new ArrayList( 0 );
	/**
	 * Reused for every setItems call and returned directly by getTotal, so holders see it change
	 * in place.
	 */
	private ScanStats   total   	= new ScanStats();

	/**
	 * Mirrors items.size() after setItems, and the table has one more row than this for the
	 * totals.
	 */
	private int     	itemCount	= 0;


	private static String[] columnNames	=
	{	Messages.getString( "table.statisticalscan.files" ),
		Messages.getString( "table.statisticalscan.files.p" ),
		Messages.getString( "table.statisticalscan.protectedsize" ),
		Messages.getString( "table.statisticalscan.protectedsize.p" ),
		Messages.getString( "table.statisticalscan.storedsize" ),
		Messages.getString( "table.statisticalscan.storedsize.p" ),
		Messages.getString( "table.statisticalscan.generations" ),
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
		Messages.getString( "table.statisticalscan.deltaradio.p" ),
		Messages.getString( "table.statisticalscan.avg.deltas" ),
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
		Float.class,
		Float.class,
		Float.class,
		Long.class
	};


	public StatScanDetailTableModel(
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

	/**
	 * The extra row is the totals row, so an empty item list still gives one row.
	 */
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
		// row == itemCount is allowed so the totals row shows. Larger rows and out-of-range
		// columns give null.
		if
		(	row <= itemCount &&
			col >= 0 && col < getColumnCount()
		)
		{	ScanStats	st;

			// The row one past the last item selects total.
			st	=
			(	row < items.size() ?
				(ScanStats) items.get( row ) :
				total
			);
			switch(col)
			{	case  0:
					return new Long  ( st.files );
				case  1:
					// Example: 25 files in a row with 200 files in total give 2500 / 200 = 12.5.
					// On the totals row this is 100 whenever the total is nonzero.
					return new Float ( ratio( (long)st.files*100, total.files ) );
				case  2:
					// The shift divides by 2^20 and truncates: 3500000 becomes 3.
					return new Long  ( st.protectedSize >> 20 );
				case  3:
					return new Float ( ratio( st.protectedSize*100, total.protectedSize ) );
				case  4:
					return new Long  ( st.storedSize >> 20 );
				case  5:
					return new Float ( ratio( st.storedSize*100, total.storedSize ) );
				case  6:
					// Divides files by generations, with no scaling by 100.
					return new Float ( ratio( st.files, (long)st.generations ) );
				case  7:
					return new Long  ( st.libraries );
				case  8:
					// This percentage uses the row's own file count and not the overall total.
					return new Float ( ratio( (long)st.libraries*100, st.files ) );
				case  9:
					return new Long  ( st.masters );
				case 10:
					return new Float ( ratio( (long)st.masters*100, st.files ) );
				case 11:
					return new Long  ( st.masterSize >> 20 );
				case 12:
					// Master size is shown as a share of the same row's stored size.
					return new Float ( ratio( st.masterSize*100, st.storedSize ) );
				case 13:
					return new Long  ( st.deltas );
				case 14:
					return new Float ( ratio( (long)st.deltas*100, st.files ) );
				case 15:
					return new Long  ( st.deltaSize >> 20 );
				case 16:
					return new Float ( ratio( st.deltaSize*100, st.storedSize ) );
				case 17:
					// Compares delta bytes with stored bytes.
					return new Float ( ratio( st.deltaBytes*100, st.storedBytes ) );
				case 18:
					// Average deltas per master, for example 12 deltas and 4 masters give 3.0.
					return new Float ( ratio( (long)st.deltas, st.masters ) );
				case 19:
					return new Float ( ratio( (long)st.blocks, st.files ) );
				case 20:
					return new Float ( ratio( (long)st.newBlocks, st.deltas ) );
				case 21:
					return new Float ( ratio( (long)st.clusters, st.deltas ) );
				case 22:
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

		// Every summed field is zeroed first, because total is reused and would otherwise keep the
		// previous sums.
		total.libraries	= 0;
		total.storedSize= 0;
		total.files     = 0;

		total.deltas    = 0;
		total.masterSize= 0;
		total.masters 	= 0;
		total.newBlocks	= 0;
		total.blocks    = 0;
		total.deltaSize = 0;
		total.twins     = 0;
		total.clusters 	= 0;
		total.generations	= 0;
		total.deltaBytes	= 0;
		total.storedBytes	= 0;
		total.protectedSize	= 0;

		// The unchecked cast means an element that is not a ScanStats throws ClassCastException
		// while the sums are being built.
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
		// Insert and delete events describe the change in count. The data-changed event that
		// follows covers existing rows and the totals row, whose values all change.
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
	 * Returns the live object, which the next setItems overwrites.
	 */
	public final ScanStats getTotal(
	)
	{	return total;
	}
}
