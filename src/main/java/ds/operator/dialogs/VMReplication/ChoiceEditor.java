package ds.operator.dialogs.VMReplication;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Edits a cell by choosing one of a fixed list of texts.
 */
final class ChoiceEditor extends DefaultCellEditor {

	ChoiceEditor(String[] choices) {
		// The combo box's selected item becomes the cell value when editing stops.
		super(new JComboBox(choices));
	}
}
