/*
 * Keeps a list of integer report type codes and shows each code's name from
 * EmailSettingsModel.getReportName, so the list displays names while callers get codes back
 * through getIndexAt. Adding or removing a code tells the list's listeners which single row
 * changed, and sortByName reorders the codes by their names, ignoring case.
 */
package ds.operator.schedule.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.AbstractListModel;

import ds.operator.schedule.model.EmailSettingsModel;

/**
 * List model that holds report type codes and shows the name of each, as
 * EmailSettingsModel.getReportName gives it; a code it does not know shows as an empty name.
 */
final class IndexedNameListModel extends AbstractListModel
{
	private ArrayList indices = new ArrayList();

	public IndexedNameListModel( int[] indices )
	{
		if( indices != null )
		{
			for( int i=0;i<indices.length;i++ )
			{
				this.indices.add( new Integer( indices[i] ));
			}
		}
	}

	public Object getElementAt( int index )
	{
		Integer i = (Integer)indices.get( index );
		return EmailSettingsModel.getReportName( i.intValue() );
	}

	public int getSize()
	{
		return indices.size();
	}

	public void addIndex( int index )
	{
		indices.add( new Integer( index ));
		// The new code is always appended, so the added interval is just the last row: with three
		// codes already held, the new one sits at row 3 and rows 3..3 are reported.
		this.fireIntervalAdded( this, indices.size() - 1, indices.size() - 1 );
	}

	/**
	 * Drops only the first code equal to value and stops. A code that is not present changes
	 * nothing and fires no event.
	 */
	public void removeValue( int value )
	{
		for( int i=0;i<indices.size();i++ )
		{
			Integer o = (Integer)indices.get( i );
			if( o.intValue() == value )
			{
				indices.remove( i );
				this.fireIntervalRemoved( this, i, i );
				break;
			}
		}
	}

	public int getIndexAt( int index )
	{
		Integer i = (Integer)indices.get( index );
		return i.intValue();
	}

	public void sortByName()
	{
		Collections.sort( indices, new Comparator()
		{
			public int compare( Object o, Object o1 )
			{
				Integer i = (Integer)o;
				Integer i1 = (Integer)o1;

				// Both codes are turned into names before comparing, so the order follows the
				// displayed text rather than the numeric codes.
				return EmailSettingsModel.getReportName( i.intValue() ).compareToIgnoreCase( EmailSettingsModel.getReportName( i1.intValue() ) );
			}
		});
	}
}
