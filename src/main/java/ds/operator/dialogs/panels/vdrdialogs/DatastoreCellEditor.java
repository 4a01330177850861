package ds.operator.dialogs.panels.vdrdialogs;

/**
 * Edits a machine's datastore as the folder is edited: its text and a button to choose it.
 */
@SuppressWarnings("serial")
final class DatastoreCellEditor extends FolderCellEditor {

	/**
	 * Behaves exactly as the folder editor, using the chooser given.
	 */
	DatastoreCellEditor(LocationChooser chooser) {
		super(chooser);
	}
}
