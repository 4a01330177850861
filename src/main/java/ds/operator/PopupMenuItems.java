/*
 * Builds the full set of popup menu actions for one operator window, each a PopupMenuAction
 * carrying a fixed numeric id and a label looked up through Messages. The constructor creates them
 * all in one pass and stores most of them in package fields that other code can put into menus.
 * When an action fires, PopupMenuAction reads the operator back through this object and switches
 * on the id. The no-argument constructor creates nothing and leaves every field null.
 */
package ds.operator;

import ds.errmsg.Messages;

/**
 * A plain container of actions that point back to it as their owner; it builds no menu itself.
 */
public class PopupMenuItems
{

	/**
	 * The fields are package-visible, so code in ds.operator can put the actions into popup menus;
	 * each holds a PopupMenuAction whose id is set in the constructor.
	 */
	ds.util.MenuAction findClient;

	ds.util.MenuAction storageTrend;

	/**
	 * Id 44; it is created after serviceProvider in the constructor although it is declared near
	 * the top.
	 */
	ds.util.MenuAction asigraInfo;

	ds.util.MenuAction storageQuotas;

	ds.util.MenuAction exportRegInfo;

	ds.util.MenuAction expand;
	ds.util.MenuAction collapse;
	/**
	 * newClient (10) and newCustomer (11) are followed in run by a tree refresh with a null event.
	 */
	ds.util.MenuAction newClient;
	ds.util.MenuAction newCustomer;
	ds.util.MenuAction refresh;
	ds.util.MenuAction deleteCustomer;
	/**
	 * lockCustomer (21) refreshes the tree after its call; unlockCustomer (22) calls the same
	 * customerLock method without refreshing in run.
	 */
	ds.util.MenuAction lockCustomer;
	ds.util.MenuAction unlockCustomer;
	/**
	 * Ids 23 and 24, both followed in run by a tree refresh.
	 */
	ds.util.MenuAction lockClient;
	ds.util.MenuAction unlockClient;
	ds.util.MenuAction browse;
	ds.util.MenuAction fastBrowse;
	ds.util.MenuAction discTapeRequest;
	ds.util.MenuAction reactivate;
	ds.util.MenuAction removeClient;
	ds.util.MenuAction exportClient;
	ds.util.MenuAction importClient;
	ds.util.MenuAction serviceProvider;
	ds.util.MenuAction editCustomer;
	ds.util.MenuAction initialBackup;
	ds.util.MenuAction editClient;
	ds.util.MenuAction runSystemAdmin;
	ds.util.MenuAction hardwareRegistration;
	/**
	 * statisticsA, B and C share one label but carry ids 52, 53 and 54, and each dispatches to its
	 * own method.
	 */
	ds.util.MenuAction statisticsA;
	ds.util.MenuAction statisticsB;
	ds.util.MenuAction statisticsC;
	ds.util.MenuAction libraryStatistics;
	ds.util.MenuAction permissions;
	ds.util.MenuAction owner;
	/**
	 * Ids 73 and 74; the constructor builds these two before activities (61), so creation order
	 * does not follow id order.
	 */
	ds.util.MenuAction runOptimize;
	ds.util.MenuAction registerClientToBlm;
	/**
	 * activities (61) and backupSetActivities (86) both end in operator.activities() and differ
	 * only in their label key.
	 */
	ds.util.MenuAction activities;
	ds.util.MenuAction backupSetActivities;
	ds.util.MenuAction findCustomer;
	ds.util.MenuAction deleteClient;
	ds.util.MenuAction exportCustomer;
	ds.util.MenuAction importCustomer;
	ds.util.MenuAction exportHistory;
	ds.util.MenuAction newRegInfo;
	ds.util.MenuAction bandwidth;
	ds.util.MenuAction clientInfo;
	ds.util.MenuAction blmArchive;
	/**
	 * Ids 75 to 80; their labels come from menu.* keys instead of popupmenu.* keys.
	 */
	ds.util.MenuAction share;
	ds.util.MenuAction unshare;
	ds.util.MenuAction dsClientShare;
	ds.util.MenuAction dsClientUnshare;
	ds.util.MenuAction rename;
	ds.util.MenuAction dsClientRename;
	ds.util.MenuAction clearReceive;
	ds.util.MenuAction replicationCheck;
	ds.util.MenuAction setInitImportCompleted;
	ds.util.MenuAction sysValidation;
	ds.util.MenuAction sysCompression;
	ds.util.MenuAction lockSchedule;
	/**
	 * deleteLock and deleteLock2 (88, 90), and deleteUnlock and deleteUnlock2 (89, 91), share
	 * label keys in pairs but dispatch to distinct methods.
	 */
	ds.util.MenuAction deleteLock;
	ds.util.MenuAction deleteUnlock;
	ds.util.MenuAction deleteLock2;
	ds.util.MenuAction deleteUnlock2;
	ds.util.MenuAction hotfixDir;
	ds.util.MenuAction deltaChainInfo;
	ds.util.MenuAction configureVdr;
	ds.util.MenuAction restoreVdr;
	ds.util.MenuAction requestDrill;

	/**
	 * Window that every action here operates on; null if the no-argument constructor was used.
	 */
	public DSOperator operator;

	/**
	 * Each id passed here must match a case in PopupMenuAction.run, or the action does nothing but
	 * toggle tool tips; adding an action needs both a new id here and a new case there.
	 */
	public PopupMenuItems(DSOperator operator)
	{
		// Labels are looked up once here and passed on as fixed text; id 1 makes run call
		// findClient with true.
		findClient =
			new PopupMenuAction(
					this,
					1,
					Messages.getString("popupmenu.customer.findclient"));
		storageTrend =
			new PopupMenuAction(
					this,
					2,
					Messages.getString("popupmenu.customer.storagetrend"));
		storageQuotas =
			new PopupMenuAction(
					this,
					4,
					Messages.getString("popupmenu.customer.storagequotas"));
		exportRegInfo =
			new PopupMenuAction(
					this,
					5,
					Messages.getString("popupmenu.customer.exportreginfo"));
		expand =
			new PopupMenuAction(this, 6, Messages
					.getString("popupmenu.expand"));
		collapse =
			new PopupMenuAction(this, 7, Messages
					.getString("popupmenu.collapse"));
		new PopupMenuAction(this, 8, Messages
				.getString("popupmenu.expand"));
		new PopupMenuAction(this, 9, Messages
				.getString("popupmenu.collapse"));
		newClient =
			new PopupMenuAction(this, 10, Messages
					.getString("popupmenu.customer.newclient"));
		newCustomer =
			new PopupMenuAction(this, 11, Messages
					.getString("popupmenu.customer.newcustomer"));
		// Id 12 calls operator.refresh directly, apart from the null-event tree refreshes that
		// follow cases such as 10 and 11.
		refresh =
			new PopupMenuAction(this, 12, Messages
					.getString("popupmenu.refresh"));
		new PopupMenuAction(this, 13, Messages
				.getString("popupmenu.refresh"));
		// Id 14, handled by operator.deleteCustomer; run does not refresh the tree after it.
		deleteCustomer =
			new PopupMenuAction(
					this,
					14,
					Messages.getString("popupmenu.customer.deletecustomer"));
		new PopupMenuAction(
				this,
				15,
				Messages.getString("popupmenu.business.editbusinessparam"));
		new PopupMenuAction(
				this,
				16,
				Messages.getString("popupmenu.business.deletebillingscale"));
		new PopupMenuAction(
				this,
				17,
				Messages.getString("popupmenu.business.newbillingscale"));
		new PopupMenuAction(
				this,
				18,
				Messages.getString("menu.business.newblmscale"));
		new PopupMenuAction(
				this,
				19,
				Messages.getString("menu.business.editblmscale"));
		new PopupMenuAction(
				this,
				20,
				Messages.getString("menu.business.deleteblmscale"));
		lockCustomer =
			new PopupMenuAction(
					this,
					21,
					Messages.getString("popupmenu.customer.lockcustomer"));
		unlockCustomer =
			new PopupMenuAction(
					this,
					22,
					Messages.getString("popupmenu.customer.unlockcustomer"));
		lockClient =
			new PopupMenuAction(
					this,
					23,
					Messages.getString("popupmenu.customer.lockclient"));
		unlockClient =
			new PopupMenuAction(
					this,
					24,
					Messages.getString("popupmenu.customer.unlockclient"));
		browse =
			new PopupMenuAction(this, 25, Messages
					.getString("popupmenu.customer.browse"));
		fastBrowse =
			new PopupMenuAction(this, 26, Messages
					.getString("popupmenu.customer.fastbrowse"));
		new PopupMenuAction(
				this,
				27,
				Messages.getString("popupmenu.business.editcharges"));
		new PopupMenuAction(
				this,
				28,
				Messages.getString("popupmenu.business.editbillingplans"));
		discTapeRequest =
			new PopupMenuAction(
					this,
					29,
					Messages.getString("popupmenu.customer.disctaperequest"));
		new PopupMenuAction(
				this,
				30,
				Messages.getString("popupmenu.customer.additionalcharges"));
		// Id 31 is followed in run by a tree refresh.
		reactivate =
			new PopupMenuAction(
					this,
					31,
					Messages.getString("popupmenu.customer.reactivate"));
		// removeClient (32) and deleteClient (63) are separate ids that reach separate operator
		// methods.
		removeClient =
			new PopupMenuAction(
					this,
					32,
					Messages.getString("popupmenu.customer.removeclient"));
		exportClient =
			new PopupMenuAction(
					this,
					33,
					Messages.getString("popupmenu.customer.exportclient"));
		importClient =
			new PopupMenuAction(
					this,
					34,
					Messages.getString("popupmenu.customer.importclient"));
		new PopupMenuAction(
				this,
				35,
				Messages.getString("popupmenu.business.newvarref"));
		new PopupMenuAction(
				this,
				36,
				Messages.getString("popupmenu.business.newsalesrep"));
		new PopupMenuAction(
				this,
				37,
				Messages.getString("popupmenu.business.deletesalesrep"));
		new PopupMenuAction(
				this,
				38,
				Messages.getString("popupmenu.business.editsalesrep"));
		new PopupMenuAction(
				this,
				39,
				Messages.getString("popupmenu.business.deletevarref"));
		new PopupMenuAction(
				this,
				40,
				Messages.getString("popupmenu.business.editvarref"));
		new PopupMenuAction(
				this,
				41,
				Messages.getString("popupmenu.business.showclients"));
		new PopupMenuAction(
				this,
				42,
				Messages.getString("popupmenu.business.editbillingscale"));
		serviceProvider =
			new PopupMenuAction(
					this,
					43,
					Messages.getString("popupmenu.customer.serviceprovider"));
		asigraInfo =
			new PopupMenuAction(this, 44, Messages
					.getString("popupmenu.customer.asigrainfo"));
		editCustomer =
			new PopupMenuAction(
					this,
					45,
					Messages.getString("popupmenu.customer.editcustomer"));
		initialBackup =
			new PopupMenuAction(
					this,
					46,
					Messages.getString("popupmenu.customer.initialbackup"));
		editClient =
			new PopupMenuAction(this, 47, Messages
					.getString("popupmenu.customer.editclient"));
		new PopupMenuAction(
				this,
				48,
				Messages.getString("popupmenu.business.commissions"));
		runSystemAdmin =
			new PopupMenuAction(
					this,
					49,
					Messages.getString("popupmenu.customer.runsystemadmin"));
		hardwareRegistration =
			new PopupMenuAction(
					this,
					50,
					Messages
							.getString("popupmenu.customer.hardwareregistration"));
		statisticsA =
			new PopupMenuAction(this, 52, Messages
					.getString("popupmenu.customer.statistics"));
		statisticsB =
			new PopupMenuAction(this, 53, Messages
					.getString("popupmenu.customer.statistics"));
		statisticsC =
			new PopupMenuAction(this, 54, Messages
					.getString("popupmenu.customer.statistics"));
		libraryStatistics =
			new PopupMenuAction(this, 55, Messages
					.getString("popupmenu.customer.librarystatistics"));
		permissions =
			new PopupMenuAction(this, 56, Messages
					.getString("popupmenu.customer.permissions"));
		owner =
			new PopupMenuAction(this, 57, Messages
					.getString("popupmenu.customer.owner"));
		new PopupMenuAction(
				this,
				58,
				Messages.getString("popupmenu.business.newslascale"));
		new PopupMenuAction(
				this,
				59,
				Messages.getString("popupmenu.business.editslascale"));
		new PopupMenuAction(
				this,
				60,
				Messages.getString("popupmenu.business.deleteslascale"));
		// Created here, before id 61; only the id decides dispatch, not the order of creation.
		runOptimize =
			new PopupMenuAction(this, 73, Messages
					.getString("popupmenu.customer.runoptimize"));
		registerClientToBlm =
			new PopupMenuAction(this, 74, Messages
					.getString("popupmenu.customer.register_cln_2_blm"));
		activities =
			new PopupMenuAction(this, 61, Messages
					.getString("popupmenu.customer.activities"));
		// The label key comes from the backupset group; dispatch is identical to activities (61).
		backupSetActivities =
			new PopupMenuAction(this, 86, Messages
					.getString("popupmenu.backupset.activities"));
		findCustomer =
			new PopupMenuAction(this, 62, Messages
					.getString("popupmenu.customer.findcustomer"));
		deleteClient =
			new PopupMenuAction(this, 63, Messages
					.getString("popupmenu.customer.deleteclient"));
		exportCustomer =
			new PopupMenuAction(
					this,
					64,
					Messages.getString("popupmenu.customer.exportcustomer"));
		importCustomer =
			new PopupMenuAction(
					this,
					65,
					Messages.getString("popupmenu.customer.importcustomer"));
		exportHistory =
			new PopupMenuAction(
					this,
					66,
					Messages.getString("popupmenu.customer.exporthistory"));
		newRegInfo =
			new PopupMenuAction(
					this,
					67,
					Messages.getString("popupmenu.customer.newreginfo"));
		bandwidth =
			new PopupMenuAction(
					this,
					68,
					Messages.getString("popupmenu.customer.bandwidth"));
		clientInfo =
			new PopupMenuAction(this, 70, Messages
					.getString("popupmenu.customer.clientinfo"));
		blmArchive =
			new PopupMenuAction(
					this,
					72,
					Messages.getString("popupmenu.bset.blm_archive"));

		// From here through id 82, labels use menu.* keys.
		share =
			new PopupMenuAction(this, 75, Messages
					.getString("menu.customer.share"));
		unshare =
			new PopupMenuAction(this, 76, Messages
					.getString("menu.customer.unshare"));
		dsClientShare =
			new PopupMenuAction(this, 77, Messages
					.getString("menu.dsclient.share"));
		dsClientUnshare =
			new PopupMenuAction(this, 78, Messages
					.getString("menu.dsclient.unshare"));
		rename =
			new PopupMenuAction(this, 79, Messages
					.getString("menu.customer.rename"));
		dsClientRename =
			new PopupMenuAction(this, 80, Messages
					.getString("menu.dsclient.rename"));
		clearReceive =
			new PopupMenuAction(this, 81, Messages
					.getString("menu.backupset.recv.clear"));
		replicationCheck =
			new PopupMenuAction(this, 82, Messages
					.getString("menu.replication.check"));

		setInitImportCompleted = new PopupMenuAction(this,
				83,
				Messages.getString("popupmenu.set.setinitimportcompleted"));

		// Ids 84 and 85 take their labels from keys that start with the feature name rather than
		// popupmenu.
		sysValidation =
			new PopupMenuAction(this, 84, Messages
					.getString("sysvalidation.popupmenu.title"));
		sysCompression =
			new PopupMenuAction(this, 85, Messages
					.getString("syscompression.popupmenu.title"));

		lockSchedule =
			new PopupMenuAction(this, 87, Messages
					.getString("menu.setup.lockschedule"));
		deleteLock =
			new PopupMenuAction(this, 88, Messages
					.getString("popupmenu.customer.deletelock"));
		deleteUnlock =
			new PopupMenuAction(this, 89, Messages
					.getString("popupmenu.customer.deleteunlock"));
		// Same label keys as ids 88 and 89; ids 90 and 91 select deleteLock2 and deleteUnlock2 in
		// run.
		deleteLock2 =
			new PopupMenuAction(this, 90, Messages
					.getString("popupmenu.customer.deletelock"));
		deleteUnlock2 =
			new PopupMenuAction(this, 91, Messages
					.getString("popupmenu.customer.deleteunlock"));
		hotfixDir =
				new PopupMenuAction(this,
						92,
						Messages.getString("popupmenu.customer.hotfixdir"));
		deltaChainInfo =
				new PopupMenuAction(this,
						93,
						Messages.getString("delta.chain.info.popupmenu.title"));
		
		configureVdr =
				new PopupMenuAction(this, 94,
						Messages.getString("vdr.popup.configure.title"));

		restoreVdr =
				new PopupMenuAction(this,
						95,
						Messages.getString("vdr.popup.restore.title"));

                // Id 96 is the highest id that PopupMenuAction.run handles.
                requestDrill =
				new PopupMenuAction(this,
						96,
						Messages.getString("popup.customer.request.drill"));

		
		
		// Set after all actions exist; the actions read it only when fired, through
		// actionPerformed and run, so it must be in place before any of them is triggered.
		this.operator = operator;
	}

	public PopupMenuItems()
	{
	}

}
