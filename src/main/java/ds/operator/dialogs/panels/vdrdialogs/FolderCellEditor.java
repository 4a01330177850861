/*
 * Edits a cell with a text field and a "..." button. getTableCellEditorComponent records the
 * cell's row, column and text; the button hands these to the LocationChooser, and
 * getCellEditorValue returns the recorded text or the one last chosen.
 */
package ds.operator.dialogs.panels.vdrdialogs;

import ds.beans.TextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a machine's folder: its text, and a button that lets the page choose it.
 */
@SuppressWarnings("serial")
class FolderCellEditor extends AbstractCellEditor implements TableCellEditor {
	private LocationChooser chooser;
	private JPanel panel = new JPanel(new BorderLayout());
	private TextField textField = new TextField();
	private JButton browseButton = new JButton("...");
	/**
	 * Row and column of the cell being edited, reset at each new edit and passed to the chooser.
	 */
	private int row;
	private int col;
	private String value;

	FolderCellEditor(LocationChooser chooser) {
		this.chooser = chooser;
		panel.add(textField, BorderLayout.CENTER);
		panel.add(browseButton, BorderLayout.EAST);
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choose();
			}
		});
	}

	TextField getTextField() {
		return textField;
	}

	private void choose() {
		String text = chooser.getCellText(textField.getText(), row, col);
		// Null means the cell cannot be chosen now, so the edit ends without change.
		if (text == null) {
			cancelCellEditing();
			return;
		}
		value = text;
		textField.setText(text);
		// Stopping makes the table take value through its model's setValueAt.
		stopCellEditing();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean selected,
			int row, int col) {
		this.row = row;
		this.col = col;
		// Null turns into "" so the marker check below has a string to compare.
		this.value = value == null ? "" : value.toString();
		// a cell marked to be chosen again shows empty
		textField.setText(this.value.equals("##NULL##") ? "" : this.value);
		return panel;
	}

	public Object getCellEditorValue() {
		return value;
	}
}
