/*
 * Selection listener that records the table's selected row and column each time either selection
 * model changes; both start at -1, the value JTable returns when nothing is selected.
 */
package ds.operator.dialogs.VMReplication;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class SelectionTracker implements ListSelectionListener {
	private JTable table;
	private int lastRow;
	private int lastColumn;
	
	/**
	 * The dialog argument is not stored; only the table is kept.
	 */
	public SelectionTracker(DestinationDetailDialog parent, JTable table) {
		this.table = table;
		this.lastRow = -1;
		this.lastColumn = -1;
	}

	@Override
	public final void valueChanged(ListSelectionEvent event) {
	    int row = table.getSelectedRow();
	    int column = table.getSelectedColumn();
	    
	    if (lastRow != row) {
    	    lastRow = row;
    	}
    	if (lastColumn != column){
		    lastColumn = column;
    	}
	}
}
