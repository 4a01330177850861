package ds.operator.dialogs.panels.vdrdialogs;

/**
 * An item of the virtualization inventory as the location page uses it: a host, a datastore of
 * a host or a folder of a data center.
 */
class InventoryItem implements Comparable, Cloneable {
	/** The id of the host. */
	long id;
	long type;
	String name;
	/** The data center that the item belongs to. */
	String serverName;
	/** The host that a datastore belongs to. */
	String targetName;
	/** For a folder: its node and its parent's node in the data center's folder tree. */
	long nodeId;
	int parentId;

	/**
	 * @return a copy of the item, of the same class
	 */
	InventoryItem copy() {
		try {
			// A field-by-field copy; every field here and in RestoreItem is a primitive or a
			// string.
			return (InventoryItem) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** By name. */
	public int compareTo(Object o) {
		// Uses String order, which is case-sensitive (uppercase before lowercase); a null name
		// throws.
		return name.compareTo(((InventoryItem) o).name);
	}

	public String toString() {
		return name;
	}
}
