package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.RestoreEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A virtual machine of a disaster recovery restore: its entry and its disks, each a
 * RestoreEntry.
 */
final class RestoreGroup {
	RestoreEntry vm;
	/**
	 * Holds the machine's disks, each a RestoreEntry.
	 */
	List disks = new ArrayList();

	RestoreGroup(RestoreEntry vm) {
		this.vm = vm;
	}
}
