package ds.operator.dialogs.VMReplication;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the cells of a choice column as a combo box of the choices with the value selected for the
 * column, and keeps the CellChangeListeners added to it (nothing tells them of a change yet).
 */
final class ChoiceRenderer extends JComboBox implements TableCellRenderer {
	private final ArrayList listeners = new ArrayList();

	ChoiceRenderer(String[] choices) {
		super(choices);
	}

	/**
	 * Selects the value, unless it is the keep marker, which leaves the selection as it is.
	 */
	final void setSelectedValue(String value, String keep) {
		// keep is the receiver, so a null value is allowed but keep must not be null.
		if (!keep.equals(value)) {
			setSelectedItem(value);
		}
	}

	final void addCellChangeListener(CellChangeListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Returns itself whatever the value, so every cell of the column shows the one selection
		// set through setSelectedValue, not the cell's own value.
		return this;
	}
}
