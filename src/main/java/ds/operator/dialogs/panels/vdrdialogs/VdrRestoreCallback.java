package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.RestoreEntry;
import ds.api.RestoreListPacket;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.util.dlg.DialogCallback;

import java.util.Iterator;
import java.util.List;

/**
 * The Finish of the disaster recovery restore wizard: sends the machines of the restore page,
 * with the server and restore mode that the page gave them, and the data centers chosen on it.
 */
public final class VdrRestoreCallback implements DialogCallback {
	private VCenterVdrPanel page;

	public VdrRestoreCallback(VCenterVdrPanel page) {
		this.page = page;
	}

	public boolean apply() {
		RestoreListPacket packet = new RestoreListPacket();
		packet.connectionId = page.connectionId;
		packet.userId = page.userId;
		packet.targetId = page.targetId;
		packet.restoreId = page.restoreId;
		for (Iterator it = page.restoreGroups.iterator(); it.hasNext();) {
			RestoreGroup group = (RestoreGroup) it.next();
			// The machine goes first with the count of disks that follow it in results; a group
			// with no disks gives 0.
			group.vm.childCount = group.disks.size();
			packet.results.add(group.vm);
			packet.results.addAll(group.disks);
		}
		// the chosen data centers, each once, as the host items of the page name them
		List items = page.getSelectedRestoreEntries();
		for (Iterator it = items.iterator(); it.hasNext();) {
			RestoreItem item = (RestoreItem) it.next();
			RestoreEntry dc = new RestoreEntry();
			dc.objectId = item.id;
			dc.objectName = item.serverName;
			// Every data center gets the same server and the same flags.
			dc.vdrId = page.getSelectedVdrId();
			// Flag 4 marks an incremental restore, as the button on the page chooses.
			dc.flags = page.incrementalRestoreButton.isSelected() ? 4L : 0L;
			packet.datacenters.add(dc);
		}
		try {
			page.api.execute(packet, RestoreListPacket.CMD_SAVE);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
		// Taken from the packet only after the send did not throw, so the page keeps the id the
		// server gave back.
		page.restoreId = packet.restoreId;
		// Finish succeeds only when showErrors returns 0.
		return Dialogs.showErrors(page, packet) == 0;
	}
}
