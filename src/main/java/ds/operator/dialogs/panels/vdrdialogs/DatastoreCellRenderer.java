package ds.operator.dialogs.panels.vdrdialogs;

/**
 * Shows a machine's datastore; an empty one is the default location's datastore.
 */
@SuppressWarnings("serial")
final class DatastoreCellRenderer extends NameCellRenderer {

	DatastoreCellRenderer(LocationPanel owner, String emptyText) {
		super(owner, emptyText);
	}

	String getEmptyText() {
		String datastore = ((LocationPanel) owner).getDatastore();
		// When the panel's datastore is null or empty, this falls back to the text given at
		// construction.
		return datastore == null || datastore.length() == 0 ? super.getEmptyText() : datastore;
	}
}
