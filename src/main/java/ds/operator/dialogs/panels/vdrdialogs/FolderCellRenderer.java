package ds.operator.dialogs.panels.vdrdialogs;

/**
 * Shows a machine's folder; an empty one is the default location's folder.
 */
@SuppressWarnings("serial")
final class FolderCellRenderer extends NameCellRenderer {

	FolderCellRenderer(LocationChooser owner, String emptyText) {
		super(owner, emptyText);
	}

	String getEmptyText() {
		String folder = owner.getFolder();
		// A null or empty default folder falls back to the text given at construction.
		return folder == null || folder.length() == 0 ? super.getEmptyText() : folder;
	}
}
