package ds.operator;

import app.operator.trees.BaseTreeNode;
import app.operator.trees.CustomerRootNode;
import app.operator.trees.FileNode;
import app.operator.trees.FolderNode;
import app.operator.trees.LoadableTreeNode;
import app.operator.trees.OperatorTreeModel;
import app.operator.trees.OperatorTreeRenderer;
import app.operator.trees.ServerNode;
import app.operator.trees.ServiceNode;
import app.operator.trees.UserNode;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.plugin.SplashScreen;
import ds.ui.panel.connect.InputDialog;
import ds.util.MenuAction;
import ds.util.windows.OwnerWindow;
import ds.chart.gantt.Group;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The operator console: its start, and its main window with the tree of customers, clients and
 * backup sets, the popup menu of commands on that tree, the menu bar, the internal windows and the
 * status line.
 */
public class DSOperator
	extends OwnerWindow
{
	/**
	 * The one main window.
	 */
	public static DSOperator instance;

	/**
	 * Seconds after a lost connection before the tree is refreshed; 0 for never.
	 */
	public static int refreshAfterDisconnect;

	/**
	 * Port the connect dialog offers first.
	 */
	static final int DEFAULT_PORT = 4401;

	/**
	 * How many windows the Window menu lists before the "more windows" item.
	 */
	public int windowLimit = 9;

	/**
	 * The WindowMenuItem of every open internal frame.
	 */
	public ArrayList windows = new ArrayList();

	public JMenu windowMenu;
	public JMenuItem moreWindowsItem;

	/**
	 * True while a command runs.
	 */
	public boolean busy;

	/**
	 * Gets the focus back when a check box would keep it.
	 */
	public JTree focusTarget;

	private boolean locked;
	private final JTree tree;
	private final OperatorTreeModel treeModel;
	private final JDesktopPane desktop = new JDesktopPane();
	private final JLabel statusLine = new JLabel(" ");
	private final PopupMenuItems items;
	private JMenuItem disconnectItem;

	/**
	 * The session with the server, or null while disconnected.
	 */
	private ApiConnection api;

	public DSOperator()
	{
		setTitle(Messages.getString("operator.title"));
		instance = this;
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		treeModel = new OperatorTreeModel();
		tree = new JTree(treeModel);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new OperatorTreeRenderer());
		ToolTipManager.sharedInstance().registerComponent(tree);
		focusTarget = tree;
		items = new PopupMenuItems(this);
		tree.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}
		});

		setJMenuBar(buildMenuBar());
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), desktop);
		split.setDividerLocation(300);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(statusLine, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(1000, 700));
		pack();

		Thread keeper = new Thread(new FocusKeeper(this), "FocusKeeper");
		keeper.setDaemon(true);
		keeper.start();
	}

	/**
	 * Shows the splash screen, then the main window and the connect dialog. The first argument may
	 * give the server as host or host:port.
	 */
	public static void main(String[] args)
	{
		SplashScreen splash = new SplashScreen(5, true, false, null, null, DSOperator.class.getName());
		splash.setLocationRelativeTo(null);
		splash.show();
		final String server = args.length > 0 ? args[0] : "127.0.0.1:" + DEFAULT_PORT;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				DSOperator operator = new DSOperator();
				operator.setLocationRelativeTo(null);
				operator.setVisible(true);
				splash.markReady(true);
				operator.connectDialog(server);
			}
		});
	}

	private JMenuBar buildMenuBar()
	{
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu(Messages.getString("menu.file"));
		file.add(new JMenuItem(new AbstractAction(Messages.getString("menu.file.connect"))
		{
			public void actionPerformed(ActionEvent e)
			{
				connectDialog("127.0.0.1:" + DEFAULT_PORT);
			}
		}));
		disconnectItem = file.add(new AbstractAction(Messages.getString("menu.file.disconnect"))
		{
			public void actionPerformed(ActionEvent e)
			{
				disconnect();
			}
		});
		disconnectItem.setEnabled(isAllowed(disconnectItem));
		file.addSeparator();
		file.add(new AbstractAction(Messages.getString("menu.file.exit"))
		{
			public void actionPerformed(ActionEvent e)
			{
				disconnect();
				dispose();
			}
		});
		bar.add(file);

		windowMenu = new JMenu(Messages.getString("menu.window"));
		moreWindowsItem = new JMenuItem(Messages.getString("menu.window.more"));
		moreWindowsItem.setVisible(false);
		windowMenu.add(moreWindowsItem);
		bar.add(windowMenu);
		setWindowMenuEnabled(false);
		return bar;
	}

	/**
	 * Ask for the server, user and password, and connect. A failure is shown and the console stays
	 * as it was.
	 */
	public void connectDialog(String server)
	{
		InputDialog dlg = new InputDialog(this, true,
			new String[] {Messages.getString("connect.server"), Messages.getString("connect.user"),
				Messages.getString("connect.password")},
			2, Messages.getString("connect.title"));
		dlg.setText(server);
		dlg.setLocationRelativeTo(this);
		dlg.show();
		if (dlg.getText() == null)
		{
			return;
		}
		String host = dlg.getText().trim();
		int port = DEFAULT_PORT;
		int colon = host.lastIndexOf(':');
		try
		{
			if (colon >= 0)
			{
				port = Integer.parseInt(host.substring(colon + 1).trim());
				host = host.substring(0, colon);
			}
			connect(host, port, dlg.getText(1), dlg.getText(2));
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			Dialogs.showError(this, Messages.format("connect.failed", host + ":" + port, e.getMessage()));
		}
	}

	/**
	 * Open a session with the server and show its tree; an open session is closed first.
	 */
	public void connect(String host, int port, String user, String password) throws Exception
	{
		ApiConnection connection = new ApiConnection(host, port, user, password);
		disconnect();
		api = connection;
		Object name = api.getServerInfo().get("MachineName");
		CustomerRootNode root = new CustomerRootNode(null, api, this, name != null ? name.toString() : host);
		treeModel.addCustomerRoot(root);
		tree.expandPath(new TreePath(root.getPath()));
		disconnectItem.setEnabled(isAllowed(disconnectItem));
		setStatusText(Messages.format("connect.connected", host + ":" + port));
	}

	/**
	 * Close the session and empty the tree.
	 */
	public void disconnect()
	{
		if (api == null)
		{
			return;
		}
		api.close();
		api = null;
		treeModel.clear();
		disconnectItem.setEnabled(isAllowed(disconnectItem));
		setStatusText(Messages.getString("connect.disconnected"));
	}

	/**
	 * @return whether the server lets the backup sets of this session list with elevated rights
	 */
	public static boolean isElevated(ApiConnection connection)
	{
		return Integer.valueOf(1).equals(connection.getServerInfo().get("Elevated"));
	}

	/**
	 * @return the session with the server, or null while disconnected
	 */
	public ApiConnection getConnection()
	{
		return api;
	}

	public JTree getTree()
	{
		return tree;
	}

	public JDesktopPane getDesktop()
	{
		return desktop;
	}

	/**
	 * @return the node that the commands work on, or null
	 */
	public TreeNode getSelectedNode()
	{
		TreePath path = tree.getSelectionPath();
		return path == null ? null : (TreeNode) path.getLastPathComponent();
	}

	/**
	 * Show the commands that fit the node under a right click.
	 */
	void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger() || busy)
		{
			return;
		}
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
		{
			return;
		}
		tree.setSelectionPath(path);
		JPopupMenu popup = new JPopupMenu();
		Object node = path.getLastPathComponent();
		PopupMenuItems p = items;
		if (node instanceof CustomerRootNode)
		{
			addItems(popup, new MenuAction[] {p.newCustomer, p.findCustomer, p.findClient, null,
				p.storageTrend, p.storageQuotas, p.exportRegInfo, p.importCustomer, p.serviceProvider,
				p.asigraInfo, p.hotfixDir});
		}
		else if (node instanceof FolderNode)
		{
			boolean isLocked = ((FolderNode) node).isLocked();
			addItems(popup, new MenuAction[] {p.newClient, p.editCustomer, p.deleteCustomer,
				isLocked ? p.unlockCustomer : p.lockCustomer, p.rename, null, p.activities,
				p.bandwidth, p.exportCustomer, p.importClient, p.share, p.unshare, p.deleteLock,
				p.deleteUnlock});
		}
		else if (node instanceof ServiceNode)
		{
			boolean isLocked = ((ServiceNode) node).isLocked();
			addItems(popup, new MenuAction[] {p.editClient, isLocked ? p.unlockClient : p.lockClient,
				p.clientInfo, p.removeClient, p.deleteClient, p.reactivate, p.dsClientRename, null,
				p.browse, p.fastBrowse, p.activities, p.initialBackup, p.exportClient, p.exportHistory,
				p.newRegInfo, p.hardwareRegistration, p.registerClientToBlm, p.discTapeRequest,
				p.runSystemAdmin, p.runOptimize, p.sysValidation, p.sysCompression, p.lockSchedule,
				p.deleteLock2, p.deleteUnlock2, p.statisticsA, p.libraryStatistics, p.permissions,
				p.owner, p.dsClientShare, p.dsClientUnshare, p.deltaChainInfo, p.replicationCheck,
				p.configureVdr, p.restoreVdr, p.requestDrill});
		}
		else if (node instanceof ServerNode || node instanceof FileNode || node instanceof UserNode)
		{
			addItems(popup, new MenuAction[] {p.backupSetActivities, p.browse, p.statisticsB,
				p.statisticsC, p.blmArchive, p.clearReceive, p.setInitImportCompleted});
		}
		popup.addSeparator();
		addItems(popup, new MenuAction[] {p.expand, p.collapse, p.refresh});
		popup.show(tree, e.getX(), e.getY());
	}

	private void addItems(JPopupMenu popup, MenuAction[] actions)
	{
		for (int i = 0; i < actions.length; i++)
		{
			if (actions[i] == null)
			{
				popup.addSeparator();
			}
			else
			{
				popup.add(actions[i]);
			}
		}
	}

	/**
	 * Expand the selected node and everything below it that is loaded.
	 */
	public void expand()
	{
		TreePath path = tree.getSelectionPath();
		if (path != null)
		{
			expandAll(path);
		}
	}

	private void expandAll(TreePath path)
	{
		tree.expandPath(path);
		TreeNode node = (TreeNode) path.getLastPathComponent();
		for (Enumeration e = node.children(); e.hasMoreElements();)
		{
			TreeNode child = (TreeNode) e.nextElement();
			if (!child.isLeaf() && !(child instanceof LoadableTreeNode && !((LoadableTreeNode) child).isLoaded()))
			{
				expandAll(path.pathByAddingChild(child));
			}
		}
	}

	/**
	 * Collapse the selected node.
	 */
	public void collapse()
	{
		TreePath path = tree.getSelectionPath();
		if (path != null)
		{
			tree.collapsePath(path);
		}
	}

	/**
	 * Load the selected node, or the nearest loadable node above it, again from the server.
	 */
	public void refresh()
	{
		TreeNode node = getSelectedNode();
		while (node != null && !(node instanceof LoadableTreeNode))
		{
			node = node.getParent();
		}
		if (node != null)
		{
			((LoadableTreeNode) node).refresh(tree);
		}
	}

	/**
	 * Load the whole tree again, after a command changed it.
	 */
	public void refreshTree(TreeSelectionEvent e)
	{
		for (int i = 0; i < treeModel.getChildCount(treeModel.getRoot()); i++)
		{
			((LoadableTreeNode) treeModel.getChild(treeModel.getRoot(), i)).refresh(tree);
		}
	}

	public void setStatusText(String text)
	{
		statusLine.setText(text == null || text.length() == 0 ? " " : text);
	}

	public void setBusy(boolean busy)
	{
		this.busy = busy;
		setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	public void setBusy(boolean busy, boolean lock)
	{
		setBusy(busy);
		setLocked(lock);
	}

	/**
	 * A locked console takes no input in its tree and menus.
	 */
	public void setLocked(boolean locked)
	{
		this.locked = locked;
		tree.setEnabled(!locked);
		for (int i = 0; i < getJMenuBar().getMenuCount(); i++)
		{
			Group.setMenuItemsEnabled(this, getJMenuBar().getMenu(i), !locked);
		}
	}

	/**
	 * Disconnect needs a session; every other menu command may run.
	 */
	public boolean isAllowed(JMenuItem item)
	{
		return item != disconnectItem || api != null;
	}

	/**
	 * Show an internal frame on the desktop and list it in the Window menu.
	 */
	public void addWindow(JInternalFrame frame)
	{
		desktop.add(frame);
		WindowMenuItem item = new WindowMenuItem(this, frame);
		item.register(windows);
		item.setIndex(windows.size());
		if (windows.size() <= windowLimit)
		{
			windowMenu.insert(item, windowMenu.getItemCount() - 1);
		}
		moreWindowsItem.setVisible(windows.size() > windowLimit);
		setWindowMenuEnabled(true);
		frame.setVisible(true);
		item.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, null));
	}

	public void setWindowMenuEnabled(boolean enabled)
	{
		windowMenu.setEnabled(enabled);
	}

	/**
	 * Tell that a command is not available in this console yet.
	 */
	private void notAvailable()
	{
		Dialogs.showMessage(this, Messages.getString("operator.notavailable"));
	}

	// Commands that are not available yet.
	public void storageTrend() { notAvailable(); }
	public void storageQuotas() { notAvailable(); }
	public void exportRegInfo() { notAvailable(); }
	public void deleteCustomer() { notAvailable(); }
	public void customerLock() { notAvailable(); }
	public void lockClient() { notAvailable(); }
	public void unlockClient() { notAvailable(); }
	public void browse() { notAvailable(); }
	public void fastBrowse() { notAvailable(); }
	public void discTapeRequest() { notAvailable(); }
	public void reactivate() { notAvailable(); }
	public void removeClient() { notAvailable(); }
	public void exportClient() { notAvailable(); }
	public void importClient() { notAvailable(); }
	public void serviceProvider() { notAvailable(); }
	public void asigraInfo() { notAvailable(); }
	/**
	 * Edit the selected customer's defaults for its clients (quota, bandwidth, history interval),
	 * loaded from the server and saved back on OK.
	 */
	public void editCustomer()
	{
		FolderNode folder = (FolderNode) getSelectedNode();
		ds.util.dlg.BaseDialog dlg = new ds.util.dlg.BaseDialog(this, true);
		app.operator.dialogs.panels.CustomerDefaultsPanel panel = new app.operator.dialogs.panels.CustomerDefaultsPanel(dlg);
		panel.load(api, folder.id, folder.code);
		dlg.setTitle(Messages.format("editcustomer.title", folder.name));
		dlg.addPanel(Messages.getString("editcustomer.defaults.title"), panel);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	public void initialBackup() { notAvailable(); }
	/**
	 * Edit the tools and capacity limits of the selected client.
	 */
	public void editClient()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		ds.util.dlg.BaseDialog dlg = new ds.util.dlg.BaseDialog(this, true);
		dlg.setTitle(Messages.format("editclient.title", client.name));
		dlg.addPanel(Messages.getString("editclient.tools.tab"),
			new app.operator.dialogs.panels.ClientToolsPanel(api, client.id, subsystems()));
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	public void runSystemAdmin() { notAvailable(); }
	public void hardwareRegistration() { notAvailable(); }
	public void statisticsA() { notAvailable(); }
	public void statisticsB() { notAvailable(); }
	public void statisticsC() { notAvailable(); }
	public void libraryStatistics() { notAvailable(); }
	public void permissions() { notAvailable(); }
	public void owner() { notAvailable(); }
	public void activities() { notAvailable(); }
	/**
	 * Ask for a customer's account number or name and select the customer in the tree.
	 */
	public void findCustomer()
	{
		selectFound(new app.operator.dialogs.AccountLookupDialog(this, true, api));
	}

	public void deleteClient() { notAvailable(); }
	public void exportCustomer() { notAvailable(); }
	public void importCustomer() { notAvailable(); }
	public void exportHistory() { notAvailable(); }
	public void newRegInfo() { notAvailable(); }
	public void bandwidth() { notAvailable(); }
	public void clientInfo() { notAvailable(); }
	public void blmArchive() { notAvailable(); }
	public void runOptimize() { notAvailable(); }
	public void registerClientToBlm() { notAvailable(); }
	public void share() { notAvailable(); }
	public void unshare() { notAvailable(); }
	public void dsClientShare() { notAvailable(); }
	public void dsClientUnshare() { notAvailable(); }
	public void rename() { notAvailable(); }
	public void dsClientRename() { notAvailable(); }
	public void clearReceive() { notAvailable(); }
	public void replicationCheck() { notAvailable(); }
	public void setInitImportCompleted() { notAvailable(); }
	public void sysValidation() { notAvailable(); }
	public void sysCompression() { notAvailable(); }
	public void lockSchedule() { notAvailable(); }
	public void deleteLock() { notAvailable(); }
	public void deleteUnlock() { notAvailable(); }
	public void deleteLock2() { notAvailable(); }
	public void deleteUnlock2() { notAvailable(); }
	public void hotfixDir() { notAvailable(); }
	public void deltaChainInfo() { notAvailable(); }
	public void configureVdr() { notAvailable(); }
	public void restoreVdr() { notAvailable(); }
	public void requestDrill() { notAvailable(); }
	/**
	 * Ask for the name of a new client of the selected customer, then create it with the new
	 * client wizard: its tools, its quota and bandwidth, its advanced options and a summary.
	 */
	public void newClient()
	{
		FolderNode customer = (FolderNode) getSelectedNode();
		InputDialog ask = new InputDialog(this, true, new String[] {Messages.getString("newclient.name")}, -1,
			Messages.getString("newclient.title"));
		ask.setLocationRelativeTo(this);
		ask.show();
		if (ask.getText() == null)
		{
			return;
		}
		ds.operator.wizard.ClientCreationWizard wizard = new ds.operator.wizard.ClientCreationWizard(this,
			ask.getText().trim(), customer.id, 0L, api);
		ds.util.dlg.DialogHost host = new ds.util.dlg.DialogHost(this, true);
		host.setTitle(Messages.getString("newclient.title"));
		ds.api.ClientRecord record = new ds.api.ClientRecord();
		record.accountId = customer.id;
		wizard.newClientPanel = new ds.operator.dialogs.panels.newclientwizard.NewClientToolsPanel(api, subsystems());
		wizard.settingsPanel = new app.operator.dialogs.panels.SettingsPanel();
		wizard.clientDetailsPanel = new app.operator.dialogs.panels.AdvancedOptionsPanel(host, api, record);
		wizard.clientDetailsPanel.accountPanel = wizard.settingsPanel.accountPanel;
		wizard.summaryPanel = new app.operator.dialogs.panels.SummaryPanel(wizard.clientName, customer.name, customer.id);
		ds.util.dlg.WizardContent content = new ds.util.dlg.WizardContent(host);
		content.addPage(wizard.newClientPanel);
		content.addPage(wizard.settingsPanel);
		content.addPage(wizard.clientDetailsPanel);
		content.addPage(wizard.summaryPanel);
		host.callback = wizard;
		wizard.parentDialog = host;
		host.setContent(content);
		host.setLocationRelativeTo(this);
		host.setVisible(true);
	}

	/**
	 * @return the bits of the tools and capacity limits that the server offers to clients
	 */
	private long subsystems()
	{
		Object bits = api.getServerInfo().get("Subsystems");
		return bits == null ? 0 : ((Number) bits).longValue();
	}

	/**
	 * Completes the protection settings that the new client wizard built; the same as
	 * {@link #afterLoad(ds.api.ProtectionSettings)}.
	 */
	public static void applyProtectionSettings(ds.api.ProtectionSettings settings)
	{
		afterLoad(settings);
	}

	/**
	 * Protection settings as the server sends them: fills the names that the client tools panel
	 * reads (optionBytes, vdrLocalSize, vdrRemoteSize, vmReplicationCountSize).
	 */
	public static void afterLoad(ds.api.ProtectionSettings settings)
	{
		settings.optionBytes = settings.toolFlags;
		settings.vdrLocalSize = settings.localVdrSize;
		settings.vdrRemoteSize = settings.remoteVdrSize;
		settings.vmReplicationCountSize = settings.vmReplicationCount;
	}

	/**
	 * Protection settings that the client tools panel is about to save: fills the names that the
	 * server reads from those that the panel wrote.
	 */
	public static void beforeSave(ds.api.ProtectionSettings settings)
	{
		settings.toolFlags = settings.optionBytes;
		settings.localVdrSize = settings.vdrLocalSize;
		settings.remoteVdrSize = settings.vdrRemoteSize;
		settings.vmReplicationCount = settings.vmReplicationCountSize;
	}

	/**
	 * @return whether the server leaves the capacity that clients are given unchecked, so the
	 * console need not check it either
	 */
	public static boolean skipCapacityValidation(ApiConnection connection)
	{
		return !Integer.valueOf(1).equals(connection.getServerInfo().get("CapacityCheck"));
	}

	/**
	 * Create a customer: its profile page in an OK/Cancel dialog, which checks the entries and that
	 * the account number is free; on OK the customer is added, with its backup policy when one is
	 * enabled.
	 */
	public void newCustomer()
	{
		ds.api.AccountListResponse resp = new ds.api.AccountListResponse();
		ds.util.dlg.BaseDialog dlg = new ds.util.dlg.BaseDialog(this, true);
		app.operator.dialogs.panels.NewCustomerPanel panel = new app.operator.dialogs.panels.NewCustomerPanel(api, this, dlg, resp);
		dlg.setTitle(Messages.getString("newcustomer.title"));
		dlg.addPanel(panel.getTitle(), panel);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		if (dlg.getResult() != 1)
		{
			return;
		}
		try
		{
			resp.clients.get(0).email = panel.getEmail().trim();
			api.send(resp, ds.api.AccountListResponse.ADD_ACCOUNT);
			if (Dialogs.checkResponse(this, resp) != 0 || !panel.isBackupPolicyEnabled())
			{
				return;
			}
			ds.api.BackupPolicyRequest policy = new ds.api.BackupPolicyRequest();
			policy.accountId = resp.accountId;
			ds.api.PolicyEntry entry = new ds.api.PolicyEntry();
			entry.text = panel.getBackupPolicy();
			policy.entries.add(entry);
			api.send(policy, ds.api.BackupPolicyRequest.SAVE_CODE);
			Dialogs.checkResponse(this, policy);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Ask for a client's number (or, when byNumber is false, its name) and select the client in the
	 * tree.
	 */
	public void findClient(boolean byNumber)
	{
		app.operator.dialogs.LookupDialog dlg = new app.operator.dialogs.ClientLookupDialog(this, true, api);
		dlg.setByNumber(byNumber);
		selectFound(dlg);
	}

	/**
	 * Show a lookup dialog, then select and show in the tree of the selected customer root the
	 * customer or client that it found.
	 */
	private void selectFound(app.operator.dialogs.LookupDialog dlg)
	{
		dlg.setLocationRelativeTo(this);
		dlg.show();
		ds.api.AccountInfo found = dlg.getSelected();
		if (dlg.getResult() == 0 || found == null)
		{
			return;
		}
		CustomerRootNode root = (CustomerRootNode) getSelectedNode();
		BaseTreeNode node = found.clientNo.length() == 0 ? (BaseTreeNode) root.findFolder(-1, found.name)
			: root.findItem(-1, found.name, Long.parseLong(found.clientNo), null);
		if (node == null)
		{
			Dialogs.showMessage(this, Messages.getString("lookup.notintree"));
			return;
		}
		TreePath path = new TreePath(node.getPath());
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}
}
