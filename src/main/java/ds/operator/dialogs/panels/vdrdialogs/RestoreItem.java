package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.HostEntry;
import ds.api.ItemRecord;

/**
 * An item of the virtualization inventory as the restore page keeps it: a data center of a host
 * (type 1), the host in a data center (type 2), its datastores (type 6) and the data center's
 * folders (type 3). The data center is its serverName.
 */
final class RestoreItem extends InventoryItem {
	/** The name of the inventory item. */
	String value;
	double weight;

	/**
	 * A data center of a host: named after the host, the data center's name as its value.
	 */
	RestoreItem(HostEntry host, ItemRecord record, String group) {
		this.id = host.id;
		this.type = record.type;
		// The host's address is the name, and the data center's name is the value.
		this.name = host.address;
		this.value = record.name;
		this.serverName = group;
		this.weight = record.weight;
	}

	/**
	 * An item read from a chosen data center.
	 */
	RestoreItem(RestoreItem source, ItemRecord record, String group) {
		this.id = source.id;
		this.type = record.type;
		// Name and value are both the record's name; the id is carried over from the source.
		this.name = record.name;
		this.value = record.name;
		this.serverName = group;
		this.weight = record.weight;
	}

	/**
	 * A folder of a chosen data center, under its parent node.
	 */
	RestoreItem(RestoreItem source, String group, String name, int nodeId, int parentId, int type) {
		// Weight is left at 0; the id is carried over from the source.
		this.id = source.id;
		this.type = type;
		this.name = name;
		this.value = name;
		this.serverName = group;
		// The int node id widens into the long field.
		this.nodeId = nodeId;
		this.parentId = parentId;
	}

	void setParentName(String name) {
		// For a datastore, the targetName is the host it belongs to.
		this.targetName = name;
	}
}
