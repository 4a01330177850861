/*
 * Draws a boolean table cell as one shared, centered check box, ticked only for Boolean.TRUE, on
 * the table's selection or normal background.
 */
package ds.operator.dialogs.panels.vdrdialogs;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows whether a machine keeps its own location.
 */
@SuppressWarnings("serial")
final class SelectionCellRenderer extends JCheckBox implements TableCellRenderer {

	SelectionCellRenderer(LocationPanel panel) {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
			boolean focused, int row, int col) {
		setSelected(Boolean.TRUE.equals(value));
		setBackground(selected ? table.getSelectionBackground() : table.getBackground());
		// The same instance serves every cell, so each call must reset everything it shows.
		return this;
	}
}
