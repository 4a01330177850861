/*
 * Base class for the activity monitor models. Subclasses keep their own record list, replace it
 * through setRows, expose records through getRow, and size their columns in configureColumns.
 * Every cell is read-only. sortRows supplies the ordering that both subclasses apply before they
 * attach summary text to their leading rows.
 */
package ds.operator.tables.monitor;

import ds.api.ActivityRecord2;
import ds.util.table.BaseTableModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;

/**
 * Base table model for the activity monitor tables, holding ActivityRecord2 rows.
 */
public abstract class MonitorTableModel extends BaseTableModel
{
	public abstract void setRows( List newRows );

	public abstract void clear();

	public abstract ActivityRecord2 getRow( int index );

	/**
	 * Cells are never editable, for any row or column.
	 */
	public boolean isCellEditable( int row, int col )
	{
		return false;
	}

	public abstract void configureColumns( JTable theTable );


	// System activities (kind 109) come first, ordered by activity id; the rest by start time
	protected static void sortRows( List theList )
	{
		// Collections.sort is stable, so records that compare equal keep their input order.
		Collections.sort( theList, new Comparator()
		{	public int compare
			(	Object obj1,
				Object obj2
			)
			{	ActivityRecord2	row1,
								row2;

				boolean	is1sysact,
						is2sysact;

				row1	= (ActivityRecord2) obj1;
				row2	= (ActivityRecord2) obj2;

				is1sysact	= ( row1.kind == 109L );
				is2sysact	= ( row2.kind == 109L );
				// Subtracting the ids gives ascending order: ids 7 and 3 give 4, which is
				// positive, so id 3 sorts first.
				if(is1sysact && is2sysact)
				{	return (int)( row1.activityId - row2.activityId );
				}
				else if(is1sysact)
				{	return -1;
				}
				else if(is2sysact)
				{	return 1;
				}
				else
				{	return row1.started.compareTo( row2.started );
				}
			}
		});
	}
}
