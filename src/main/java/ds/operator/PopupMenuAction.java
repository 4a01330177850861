/*
 * Turns a popup menu choice into a call on the operator window. actionPerformed starts an
 * ActionThread for this object, and that thread posts run to the event thread. run switches on the
 * numeric id fixed at construction and calls the matching DSOperator method, with tool tips
 * switched off for the duration of the call. An id with no case does nothing except toggle tool
 * tips.
 */
package ds.operator;

import java.awt.event.ActionEvent;

import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;

public final class PopupMenuAction
	extends ds.util.MenuAction
	implements Runnable
{
	/**
	 * Supplies the operator when the action fires rather than when it is built, so the operator
	 * can be set after the actions are created.
	 */
	private PopupMenuItems owner;
	/**
	 * Selects the case in run; PopupMenuItems assigns these ids, and some of them, such as 61 and
	 * 86, dispatch to the same method.
	 */
	private int actionId;

	public PopupMenuAction(PopupMenuItems owner, int actionId, String text)
	{
		super(text);
		this.owner = owner;
		this.actionId = actionId;
	}

	public final void run()
	{
		DSOperator operator = owner.operator;
		// Disabled on the shared manager, which affects every component, until the line after the
		// switch.
		ToolTipManager.sharedInstance().setEnabled(false);
		switch (actionId)
		{
			case 1 :
				operator.findClient(true);
				break;
			case 2 :
				operator.storageTrend();
				break;
			case 4 :
				operator.storageQuotas();
				break;
			case 5 :
				operator.exportRegInfo();
				break;
			case 6 :
				operator.expand();
				break;
			case 7 :
				operator.collapse();
				break;
			case 10 :
				operator.newClient();
				// Cases 10, 11, 21, 23, 24 and 31 refresh the tree with a null selection event
				// after the operator call; the other cases do not refresh here.
				owner.operator.refreshTree((TreeSelectionEvent)null);
				break;
			case 11 :
				operator.newCustomer();
				owner.operator.refreshTree((TreeSelectionEvent)null);
				break;
			case 12 :
				operator.refresh();
				break;
			case 14 :
				operator.deleteCustomer();
				break;
			case 21 :
				operator.customerLock();
				owner.operator.refreshTree((TreeSelectionEvent)null);
				break;
			// Number 22 calls the same method as 21, which unlocks a locked customer and refreshes
			// the tree itself.
			case 22 :
				operator.customerLock();
				break;
			case 23 :
				operator.lockClient();
				owner.operator.refreshTree((TreeSelectionEvent)null);
				break;
			case 24 :
				operator.unlockClient();
				owner.operator.refreshTree((TreeSelectionEvent)null);
				break;
			case 25 :
				operator.browse();
				break;
			case 26 :
				operator.fastBrowse();
				break;
			case 29 :
				operator.discTapeRequest();
				break;
			case 31 :
				operator.reactivate();
				owner.operator.refreshTree((TreeSelectionEvent)null);
				break;
			case 32 :
				operator.removeClient();
				break;
			case 33 :
				operator.exportClient();
				break;
			case 34 :
				operator.importClient();
				break;
			case 43 :
				operator.serviceProvider();
				break;
			case 44 :
				operator.asigraInfo();
				break;
			case 45 :
				operator.editCustomer();
				break;
			case 46 :
				operator.initialBackup();
				break;
			case 47 :
				operator.editClient();
				break;
			case 49 :
				operator.runSystemAdmin();
				break;
			case 50 :
				operator.hardwareRegistration();
				break;
			case 52 :
				// Ids 52, 53 and 54 share one label in PopupMenuItems, but each reaches its own
				// statistics method.
				operator.statisticsA();
				break;
			case 53 :
				operator.statisticsB();
				break;
			case 54 :
				operator.statisticsC();
				break;
			case 55 :
				operator.libraryStatistics();
				break;
			case 56 :
				operator.permissions();
				break;
			case 57 :
				operator.owner();
				break;
			case 61 :
				operator.activities();
				break;
			case 62 :
				operator.findCustomer();
				break;
			case 63 :
				operator.deleteClient();
				break;
			case 64 :
				operator.exportCustomer();
				break;
			case 65 :
				operator.importCustomer();
				break;
			case 66 :
				operator.exportHistory();
				break;
			case 67 :
				operator.newRegInfo();
				break;
			case 68 :
				operator.bandwidth();
				break;
			case 70 :
				operator.clientInfo();
				break;
			case 72 :
				operator.blmArchive();
				break;
			case 73 :
				operator.runOptimize();
				break;
			case 74 :
				operator.registerClientToBlm();
				break;
			case 75 :
				operator.share();
				break;
			case 76 :
				operator.unshare();
				break;
			case 77 :
				operator.dsClientShare();
				break;
			case 78 :
				operator.dsClientUnshare();
				break;
			case 79 :
				operator.rename();
				break;
			case 80 :
				operator.dsClientRename();
				break;
			case 81 :
				operator.clearReceive();
				break;
			case 82 :
                operator.replicationCheck();
                break;
			case 83 :
				operator.setInitImportCompleted();
                break;
			case 84 :
				operator.sysValidation();
				break;
			case 85 :
				operator.sysCompression();
				break;
			case 86 :
				// Same method as case 61; PopupMenuItems uses 86 with the backup-set label and 61
				// with the customer label.
				operator.activities();
				break;
			case 87 :
				operator.lockSchedule();
				break;
			case 88 :
				operator.deleteLock();
				break;
			case 89 :
				operator.deleteUnlock();
				break;
			case 90 :
				// Ids 88 and 90, and 89 and 91, share labels in PopupMenuItems but reach distinct
				// methods.
				operator.deleteLock2();
				break;
			case 91 :
				operator.deleteUnlock2();
				break;
			case 92 :
				operator.hotfixDir();
				break;
			case 93 :
				operator.deltaChainInfo();
				break;
			case 94 :
				operator.configureVdr();
				break;
			case 95 :
				operator.restoreVdr();
				break;
			case 96 :
				operator.requestDrill();
				break;
		}
		// Reached only when the dispatched call returns normally; if the call throws, the
		// exception leaves run, where ActionThread logs it, and tool tips stay off until a later
		// action completes.
		ToolTipManager.sharedInstance().setEnabled(true);
	}

	public final void actionPerformed(ActionEvent event)
	{
		// Starts a new thread for each click, so the click handler returns at once and
		// ActionThread queues the operation on the event thread.
		ActionThread actionThread = new ActionThread(owner.operator, this);
		actionThread.start();
	}

}
