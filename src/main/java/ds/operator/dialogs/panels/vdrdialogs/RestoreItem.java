package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.HostEntry;
import ds.api.ItemRecord;

/**
 * An item of the virtualization inventory as the restore page keeps it: a data center of a host
 * (type 1), the host in a data center (type 2), its datastores (type 6) and the data center's
 * folders (type 3).
 */
final class RestoreItem implements Comparable {
	/** The id of the host that the item was read from. */
	long id;
	long type;
	String name;
	/** The name of the inventory item. */
	String value;
	/** The data center that the item belongs to. */
	String group;
	double weight;
	/** The host that a datastore belongs to. */
	String parentName;

	/**
	 * A data center of a host: named after the host, the data center's name as its value.
	 */
	RestoreItem(HostEntry host, ItemRecord record, String group) {
		this.id = host.id;
		this.type = record.type;
		this.name = host.address;
		this.value = record.name;
		this.group = group;
		this.weight = record.weight;
	}

	/**
	 * An item read from a chosen data center.
	 */
	RestoreItem(RestoreItem source, ItemRecord record, String group) {
		this.id = source.id;
		this.type = record.type;
		this.name = record.name;
		this.value = record.name;
		this.group = group;
		this.weight = record.weight;
	}

	/**
	 * A folder of a chosen data center, under its parent node.
	 */
	RestoreItem(RestoreItem source, String group, String name, int nodeId, int parentId, int type) {
		this.id = source.id;
		this.type = type;
		this.name = name;
		this.value = name;
		this.group = group;
	}

	void setParentName(String name) {
		this.parentName = name;
	}

	/** By name. */
	public int compareTo(Object o) {
		return name.compareTo(((RestoreItem) o).name);
	}
}
