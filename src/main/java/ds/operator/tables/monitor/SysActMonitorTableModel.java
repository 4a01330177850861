/*
 * Shows system activity records in five columns: icon, client name, start time, activity id and
 * description. setRows moves every kind-3 summary record out of the caller's list and orders the
 * rest with sortRows, so that kind-109 records lead. Each leading kind-109 record then gets the
 * formatted figures of the summary record with the same activityId appended to its description.
 * The model's rows list is refilled afterwards, and getRow, getRowCount and getValueAt read from
 * it.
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

public final class SysActMonitorTableModel extends MonitorTableModel
{
	/**
	 * Parallel to columnNames, one entry per column. getColumnCount reads this list's size.
	 */
	private static final List	columnClasses;
	private static final List	columnNames;

	/**
	 * The records currently shown. setRows clears and refills it.
	 */
	private		List	rows	= new ArrayList();


	static
	{	columnClasses	= new ArrayList();
		columnNames		= new ArrayList();

		columnClasses.add( ImageIcon.class );
		columnClasses.add( String.class );
		columnClasses.add( String.class );
		columnClasses.add( Long.class );
		columnClasses.add( String.class );

		columnNames.add( " " );
		columnNames.add( Messages.getString("table.monitor.dsclient" ) );
		columnNames.add( Messages.getString("table.monitor.start" ) );
		columnNames.add( Messages.getString("table.monitor.leafid" ) );
		columnNames.add( Messages.getString("table.monitor.description" ) );
	}


	public SysActMonitorTableModel(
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

		// Indexes at or past the end give null. A negative index still throws from rows.get.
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
				return new DateValue( rec.started.getTime() );

			case 3:
				// The id is returned as text with three trailing spaces.
				return (rec.activityId + "   ");

			case 4:
				return rec.description;
		}

		return null;
	}

	public final void setRows(
	List newRows
	)
	{	ActivityRecord2	rec1,
						rec2;
		long	activityId;
		// Collects the kind-3 summary records, which are later matched against system activities
		// by activityId.
		List	sysActivities;
		int		i, j;

		// Find summary items (kind 3) for system activities, and move them to a separate list
		sysActivities	= new ArrayList();
		for(i=0; i < newRows.size(); i++)
		{	rec1	= (ActivityRecord2) newRows.get( i );
			if(rec1.kind == 3L)
			{	sysActivities.add( rec1 );
				newRows.remove( i );
				// Removing an element shifts the later ones left, so the index is stepped back to
				// examine the record that moved into slot i. Example: with kind-3 records at 2 and
				// 3, the one at 3 moves to 2 and would otherwise be skipped.
				i--;
			}
		}

		// Supplement each item for a system activity with the summary found for that activty, if available
		sortRows( newRows );
		for(i=0; i < newRows.size(); i++)
		{	String	s;

			rec1	= (ActivityRecord2) newRows.get( i );
			// sortRows puts all kind-109 records first, so the first record of any other kind ends
			// the run of system activities.
			if(rec1.kind != 109L)
			{	break;
			}
			activityId	= rec1.activityId;
			for(j=0; j < sysActivities.size(); j++)
			{	rec2	= (ActivityRecord2) sysActivities.get( j );
				// Only the first summary with a matching id is used. A system activity with no
				// matching summary keeps its description unchanged.
				if(rec2.activityId == activityId)
				{	s	= Messages.format	(	"table.monitor.summary.sysactactivity",
												new Object[]
												{	new Long( rec2.count ),
													new Long( rec2.size ),
													new Long( rec2.subtype )
												}
											);
					// This appends to the record object itself, so calling setRows again with the
					// same records adds the text a second time.
					rec1.description += "  (" + s + ")";
					break;
				}
			}
		}

		// Replace the rows with the given ones
		rows.clear();
		// Only references are copied, so the caller's list can change afterwards without affecting
		// the table.
		rows.addAll( newRows );
	}

	public final void configureColumns(
	JTable theTable
	)
	{	TableColumn	col;

		col	= theTable.getColumnModel().getColumn( 0 );
		col.setPreferredWidth(   32 );
		// The icon column is fixed at 32 pixels because its minimum, maximum and preferred widths
		// are all equal.
		col.setMinWidth     (   32 );
		col.setMaxWidth     (   32 );

		col	= theTable.getColumnModel().getColumn( 1 );
		col.setPreferredWidth(   160 );

		col	= theTable.getColumnModel().getColumn( 2 );
		col.setPreferredWidth(   150 );

		col	= theTable.getColumnModel().getColumn( 3 );
		col.setPreferredWidth(   80 );

		col	= theTable.getColumnModel().getColumn( 4 );
		col.setPreferredWidth(   540 );
	}
}
