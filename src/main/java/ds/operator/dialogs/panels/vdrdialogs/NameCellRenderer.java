package ds.operator.dialogs.panels.vdrdialogs;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell's text; an empty cell shows the text that stands in for it, grey, and a cell
 * marked "##NULL##" (to be chosen again) shows empty.
 */
@SuppressWarnings("serial")
class NameCellRenderer extends DefaultTableCellRenderer {
	LocationChooser owner;
	private String emptyText;

	NameCellRenderer(LocationChooser owner, String emptyText) {
		this.owner = owner;
		this.emptyText = emptyText;
	}

	/**
	 * @return the text shown for an empty cell
	 */
	String getEmptyText() {
		return emptyText;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
			boolean focused, int row, int col) {
		String text = value == null ? "" : value.toString();
		boolean empty = text.length() == 0;
		super.getTableCellRendererComponent(table, empty ? getEmptyText()
				: text.equals("##NULL##") ? "" : text, selected, focused, row, col);
		// A selected cell keeps the selection colours.
		if (!selected) {
			// The one component renders every cell, so the colour must be set again on each call.
			setForeground(empty ? Color.GRAY : table.getForeground());
		}
		return this;
	}
}
