/*
 * Edits a table's boolean cell with a centered check box, leaving editing and the stored value to
 * DefaultCellEditor.
 */
package ds.operator.dialogs.panels.vdrdialogs;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Edits whether a machine keeps its own location.
 */
@SuppressWarnings("serial")
final class SelectionCellEditor extends DefaultCellEditor {

	SelectionCellEditor(LocationPanel panel) {
		// With a JCheckBox, DefaultCellEditor returns Boolean values.
		super(new JCheckBox());
		((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
	}
}
