package ds.operator.dialogs.panels.vdrdialogs;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Ends the edit of a cell when the selection moves to another one, so that the edit is kept.
 */
final class TableSelectionListener implements ListSelectionListener {
	private JTable table;

	TableSelectionListener(LocationPanel panel, JTable table) {
		this.table = table;
	}

	public void valueChanged(ListSelectionEvent e) {
		// Acts only once the selection has settled and the edit is in a cell other than the one
		// now selected; stopping the edit keeps its value.
		if (!e.getValueIsAdjusting() && table.isEditing()
				&& (table.getEditingRow() != table.getSelectedRow()
						|| table.getEditingColumn() != table.getSelectedColumn())) {
			table.getCellEditor().stopCellEditing();
		}
	}
}
