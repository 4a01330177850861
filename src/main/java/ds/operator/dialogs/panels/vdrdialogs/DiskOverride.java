package ds.operator.dialogs.panels.vdrdialogs;

/**
 * The datastore chosen for one disk of a machine; "<Global>" for the machine's own.
 */
final class DiskOverride {
	/**
	 * Fields are package-visible. The override dialog's table writes the datastore in place.
	 */
	String diskKey;
	String diskName;
	String datastore;

	DiskOverride(String diskKey, String diskName, String datastore) {
		this.diskKey = diskKey;
		this.diskName = diskName;
		this.datastore = datastore;
	}
}
