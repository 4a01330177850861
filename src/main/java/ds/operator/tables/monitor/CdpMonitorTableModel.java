/*
 * Shows activity records in a four-column table: icon, client name, start time and description.
 * setRows takes the caller's list, pulls out the first kind-3 summary record, orders the rest with
 * the shared sortRows, and appends the summary figures to the description of the first remaining
 * row. The model's own rows list is then refilled, and getRow, getRowCount and getValueAt all read
 * from it.
 */
package ds.operator.tables.monitor;

import ds.api.ActivityRecord2;
import ds.errmsg.Messages;
import ds.operator.tables.LeafRef;
import ds.util.DateValue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public final class CdpMonitorTableModel extends MonitorTableModel
{
	/**
	 * Parallel to columnNames: entry i gives the class of column i. getColumnCount uses this
	 * list's size, so both lists must keep the same length.
	 */
	private static final List	columnClasses;
	private static final List	columnNames;

	/**
	 * Holds the records currently shown. setRows clears and refills it, and clear empties it.
	 */
	private		List	rows	= new ArrayList();


	static
	{	columnClasses	= new ArrayList();
		columnNames		= new ArrayList();

		columnClasses.add( ImageIcon.class );
		columnClasses.add( String.class );
		columnClasses.add( String.class );
		columnClasses.add( String.class );

		columnNames.add( " " );
		columnNames.add( Messages.getString("table.monitor.dsclient" ) );
		columnNames.add( Messages.getString("table.monitor.start" ) );
		columnNames.add( Messages.getString("table.monitor.description" ) );
	}


	public CdpMonitorTableModel(
	)
	{
	}


	public final Class getColumnClass(
	int column
	)
	{	return (Class) columnClasses.get( column );
	}

	public final int getColumnCount(
	)
	{	return columnClasses.size();
	}

	public final String getColumnName(
	int	column
	)
	{	return (String) columnNames.get( column );
	}

	public final ActivityRecord2 getRow(
	int index
	)
	{	return (ActivityRecord2) rows.get( index );
	}

	public final int getRowCount(
	)
	{	return rows.size();
	}

	public final void clear(
	)
	{	rows.clear();
	}

	public final Object getValueAt(
	int row, int col
	)
	{	ActivityRecord2	rec;

		// A row index at or past the end yields null instead of an exception. A negative index
		// still reaches rows.get and throws.
		if(row >= rows.size())
		{	return null;
		}

		rec	= (ActivityRecord2) rows.get( row );
		switch(col)
		{	case 0:
				return new LeafRef	(	(int)rec.kind,
										(int)rec.subtype
									);

			case 1:
				return rec.name;

			case 2:
				// Wraps the start time's milliseconds so the cell carries a date value rather than
				// a string.
				return new DateValue( rec.started.getTime() );

			case 3:
			{	int		subtype;

				// Subtype 11 marks a CDP process
				if((subtype = (int) rec.subtype) == 11 )
				{	return Messages.getString( "table.monitor.CDPProcess" ) + rec.description;
				}
				else
				{	return "" + rec.description;
				}
			}
		}

		return null;
	}

	public final void setRows(
	List newRows
	)
	{	ActivityRecord2	rec;
		// All three start at 0, so when no kind-3 record is present the first row still gets a
		// summary built from zeros.
		long	count, size, subtype;
		int		i;

		// Find summary item (kind 3) for system activity, and scrap it from the rows
		count	=
		size	=
		subtype	= 0;
		for(i=0; i < newRows.size(); i++)
		{	rec	= (ActivityRecord2) newRows.get( i );
			if(rec.kind == 3L)
			{	count	= rec.count;
				size	= rec.size;
				subtype	= rec.subtype;
				// This removes the record from the caller's own list. The break right after means
				// only the first kind-3 record is used, and the shift in indexes caused by the
				// removal does not matter.
				newRows.remove( i );
				break;
			}
		}

		// Sort the rows, then use the summary data to supplement the first one
		sortRows( newRows );
		{	String	s;

			// Supplement the first row with the found sys act summary
			if(newRows.size() > 0)
			{	rec		= (ActivityRecord2) newRows.get( 0 );
				// Example: count 5, size 2048 and subtype 1 are passed as Longs to the
				// "summary.sysactactivity" message, and the formatted text is wrapped as "
				// (...)".
				s	= Messages.format	(	"table.monitor.summary.sysactactivity",
												new Object[]
												{	new Long( count ),
													new Long( size ),
													new Long( subtype )
												}
											);
				// This changes the record object itself, so passing the same records to setRows
				// again appends a second summary.
				rec.description += "  (" + s + ")";
			}
		}

		// Insert the given rows
		rows.clear();
		// Only the references are copied into rows, so later changes to the caller's list do not
		// change which rows are shown.
		rows.addAll( newRows );
	}

	public final void configureColumns(
	JTable theTable
	)
	{	TableColumn	col;

		col	= theTable.getColumnModel().getColumn( 0 );
		// The icon column is pinned at 32 pixels by setting the same preferred, minimum and
		// maximum width.
		col.setPreferredWidth(   32 );
		col.setMinWidth     (   32 );
		col.setMaxWidth     (   32 );

		col	= theTable.getColumnModel().getColumn( 1 );
		col.setPreferredWidth(   160 );

		col	= theTable.getColumnModel().getColumn( 2 );
		col.setPreferredWidth(   150 );

		col	= theTable.getColumnModel().getColumn( 3 );
		col.setPreferredWidth(   540 );
	}
}
