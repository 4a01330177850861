package ds.operator.dialogs.panels.vdrdialogs;

import javax.swing.JTable;

/**
 * The table of the location page: one row a machine; an edit ends when the table loses the
 * focus, so that a choice is kept when the page is left.
 */
@SuppressWarnings("serial")
final class LocationTable extends JTable {

	LocationTable(LocationPanel panel) {
		// Without this, a cell still being edited when the focus leaves would never reach the
		// model.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}
}
