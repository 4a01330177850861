package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.RestoreEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A virtual machine of a disaster recovery restore: its head entry and its disks.
 */
final class RestoreGroup {
	RestoreEntry head;
	List children = new ArrayList();

	RestoreGroup(RestoreEntry head) {
		this.head = head;
	}
}
