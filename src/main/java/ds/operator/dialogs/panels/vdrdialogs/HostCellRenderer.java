package ds.operator.dialogs.panels.vdrdialogs;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a machine's host; an empty one is "<Global>", the default location's host.
 */
@SuppressWarnings("serial")
final class HostCellRenderer extends DefaultTableCellRenderer {

	/**
	 * @param hostNames the names that the column's editor offers
	 */
	HostCellRenderer(String[] hostNames) {
	}

	/**
	 * Null and "" both show as "<Global>", the default location's host.
	 */
	protected void setValue(Object value) {
		String text = value == null ? "" : value.toString();
		setText(text.length() == 0 ? "<Global>" : text);
	}
}
