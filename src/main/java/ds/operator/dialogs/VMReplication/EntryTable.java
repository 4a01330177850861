package ds.operator.dialogs.VMReplication;

import javax.swing.JTable;

/**
 * The destination table of a VMReplicationDialog; the row that the user selects last is the
 * dialog's selectedRow, which the Tab key and the group button edit.
 */
final class EntryTable extends JTable {
	private final VMReplicationDialog owner;

	EntryTable(VMReplicationDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
		// Set after the superclass has moved the selection, so selectedRow follows every change,
		// by mouse or key, extending or toggling.
		this.owner.selectedRow = rowIndex;
	}
}
