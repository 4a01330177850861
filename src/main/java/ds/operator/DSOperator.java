package ds.operator;

import app.operator.dialogs.AccountLookupDialog;
import app.operator.dialogs.ActivityLogDialog;
import app.operator.dialogs.BandwidthDialog;
import app.operator.dialogs.ClientInfoDialog;
import app.operator.dialogs.ClientLookupDialog;
import app.operator.dialogs.EventLogDialog;
import app.operator.dialogs.LookupDialog;
import app.operator.dialogs.RequestDiscTapeDialog;
import app.operator.dialogs.RoleAssignDialog;
import app.operator.dialogs.SelfHealingDialog;
import app.operator.dialogs.StatisticalScanDialog;
import app.operator.dialogs.SystemAdminDialog;
import app.operator.dialogs.ViewPermissionsDialog;
import app.operator.dialogs.panels.AdvancedOptionsPanel;
import app.operator.dialogs.panels.ClientToolsPanel;
import app.operator.dialogs.panels.CustomerDefaultsPanel;
import app.operator.dialogs.panels.KeepAliveSettingsPanel;
import app.operator.dialogs.panels.NewCustomerPanel;
import app.operator.dialogs.panels.SettingsPanel;
import app.operator.dialogs.panels.SummaryPanel;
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
import app.operator.views.SetBrowserFrame;
import app.operator.views.StorageQuotaWarningFrame;
import ds.api.AccountInfo;
import ds.api.AccountListResponse;
import ds.api.ActivityQuery;
import ds.api.ActivityRequest;
import ds.api.ApiRequest;
import ds.api.BackupPolicyRequest;
import ds.api.ClientRecord;
import ds.api.FileSelection;
import ds.api.LibraryEntry;
import ds.api.MaintenanceRequest;
import ds.api.MediaListCommand;
import ds.api.PolicyEntry;
import ds.api.ProtectionSettings;
import ds.api.Report;
import ds.api.ReportSettings;
import ds.api.ReportSettingsQuery;
import ds.api.RestoreRequest;
import ds.api.Schedule;
import ds.api.ScheduleItem;
import ds.api.StateRequest;
import ds.api.StorageQuotaRequest;
import ds.api.TransferRequest;
import ds.api.TrendPoint;
import ds.api.abstractapi.ApiConnection;
import ds.api.abstractapi.ApiMessage;
import ds.api.abstractapi.KeepAliveConfig;
import ds.chart.gantt.Group;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.operator.dialogs.advancedconfigurations.AdvancedConfigDialog;
import ds.operator.dialogs.blm.status.BlmRegStatusDialog;
import ds.operator.dialogs.deltachain.DeltaChainAssignDialog;
import ds.operator.dialogs.drill.DrillOrdersDialog;
import ds.operator.dialogs.extendfs.EmptyTrashDialog;
import ds.operator.dialogs.extendfs.ExtendFsDialog;
import ds.operator.dialogs.panels.newclientwizard.NewClientToolsPanel;
import ds.operator.dialogs.panels.vdrdialogs.LocationPanel;
import ds.operator.dialogs.panels.vdrdialogs.VCenterVdrPanel;
import ds.operator.dialogs.panels.vdrdialogs.VdrRestoreCallback;
import ds.operator.dialogs.panels.vdrdialogs.VdrServersDialog;
import ds.operator.dialogs.panels.vdrdialogs.VirtualizationServerPanel;
import ds.operator.dialogs.report.chart.dssystemuptime.SystemUptimeDialog;
import ds.operator.dialogs.rollingupgrade.RollingUpgradeDialog;
import ds.operator.dialogs.sysconfig.ConfigurationDialog;
import ds.operator.reports.dlg.AccountReportParams;
import ds.operator.reports.dlg.RecoverySelection;
import ds.operator.reports.dlg.ReportDialog;
import ds.operator.reports.dlg.ReportDialogOptions;
import ds.operator.reports.dlg.ReportOptions;
import ds.operator.reports.dlg.TrialSelection;
import ds.operator.reports.reportrunner.BackupRestoreReportRunner;
import ds.operator.reports.reportrunner.BackupSetReportRunner;
import ds.operator.reports.reportrunner.ClientVersionReport;
import ds.operator.reports.reportrunner.EnabledToolsReportRunner;
import ds.operator.reports.reportrunner.RecoveryReportRunner;
import ds.operator.reports.reportrunner.StorageUsageReportRunner;
import ds.operator.reports.reportrunner.TrialClientReportRunner;
import ds.operator.schedule.model.ScheduleTableModel;
import ds.operator.schedule.panel.ScheduleEmailReportPanel;
import ds.operator.schedule.panel.SchedulePanel;
import ds.operator.schedule.panel.ScheduleTypePanel;
import ds.operator.schedule.panel.SelfHealingPanel;
import ds.operator.schedule.panel.SysAdminPanel;
import ds.operator.schedule.panel.ValidationPanel;
import ds.operator.tables.EncryptionSetTableModel;
import ds.operator.tables.LibraryTableModel;
import ds.operator.tables.LibraryUsageTableModel;
import ds.operator.tables.SortedMonitorTableModel;
import ds.operator.tables.StorageSummaryTableModel;
import ds.operator.tables.StorageTrendTableModel;
import ds.operator.util.TrendSeries;
import ds.operator.wizard.ClientCreationWizard;
import ds.plugin.SplashScreen;
import ds.ui.panel.connect.InputDialog;
import ds.util.ConfigManager;
import ds.util.IniFile;
import ds.util.MenuAction;
import ds.util.dlg.BaseDialog;
import ds.util.dlg.BaseDialogPanel;
import ds.util.dlg.DialogCallback;
import ds.util.dlg.DialogFrame;
import ds.util.dlg.DialogHost;
import ds.util.dlg.WizardContent;
import ds.util.dlg.WizardDialog;
import ds.util.windows.OwnerWindow;
import ds.util.windows.WindowHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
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
	 * The section of the settings file that holds the keep-alive values.
	 */
	private static final String KEEP_ALIVE = "Keep Alive";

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

	/**
	 * Where and as whom the session logged in, to log in again after the connection is lost.
	 */
	private String host;
	private int port;
	private String user;
	private String password;

	/**
	 * When the connection was found lost, or 0 while it is not.
	 */
	private long lostSince;

	/**
	 * Runs watchConnection while the window is open.
	 */
	private final Timer watch;

	public DSOperator()
	{
		setTitle(Messages.getString("operator.title"));
		instance = this;
		// Closing the window does nothing by itself; it goes through exit, so the session is
		// closed and the settings written before the window is disposed.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exit();
			}
		});

		treeModel = new OperatorTreeModel();
		tree = new JTree(treeModel);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new OperatorTreeRenderer());
		// A JTree shows the renderer's tooltips only once it is registered with the tooltip
		// manager.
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
		// A daemon thread, so the focus keeper never keeps the program running on its own.
		keeper.setDaemon(true);
		keeper.start();
		// A Swing timer fires on the event thread, so watchConnection can touch the tree and the
		// status line directly.
		watch = new Timer(1000, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				watchConnection();
			}
		});
		watch.start();
	}

	/**
	 * Shows the splash screen, then the main window and the connect dialog. The first argument may
	 * give the server as host or host:port.
	 */
	public static void main(String[] args)
	{
		// The keep-alive values are read before the window and the first connection exist, so the
		// first session already uses them.
		loadSettings();
		SplashScreen splash = new SplashScreen(5, true, false, null, null, DSOperator.class.getName());
		splash.setLocationRelativeTo(null);
		splash.show();
		final String server = args.length > 0 ? args[0] : "127.0.0.1:" + DEFAULT_PORT;
		// The window is built and shown on the event thread; the connect dialog opens only after
		// the splash is marked ready.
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
		// No session exists while the menu bar is built, so Disconnect starts disabled.
		disconnectItem.setEnabled(isAllowed(disconnectItem));
		file.addSeparator();
		addItem(file, "menu.file.exit", this::exit);
		bar.add(file);

		JMenu setup = new JMenu(Messages.getString("menu.setup"));
		setup.add(new AbstractAction(Messages.getString("menu.setup.keepalive"))
		{
			public void actionPerformed(ActionEvent e)
			{
				BaseDialog dlg = new BaseDialog(DSOperator.this, true);
				dlg.setTitle(Messages.getString("KeepAliveSettings.keepalivesettings"));
				dlg.addPanel(Messages.getString("KeepAliveSettings.keepalivesettings"), new KeepAliveSettingsPanel());
				dlg.setLocationRelativeTo(DSOperator.this);
				dlg.setVisible(true);
			}
		});
		addItem(setup, "menu.setup.advancedconfig", this::advancedConfiguration);
		addItem(setup, "menu.setup.rollingupgrade", this::rollingUpgrade);
		addItem(setup, "menu.setup.sysconfig", this::systemConfiguration);
		addItem(setup, "menu.setup.roles", this::roleAssignment);
		addItem(setup, "menu.ds-vdr.virtualization.server", this::virtualizationServers);
		addScheduleItems(setup);
		addMaintenanceItems(setup);
		bar.add(setup);

		JMenu reports = new JMenu(Messages.getString("menu.reports"));
		addItem(reports, "menu.reports.eventlog", this::eventLog);
		addItem(reports, "menu.reports.restorelog", this::restoreLog);
		addItem(reports, "menu.reports.selfhealing", this::selfHealing);
		addItem(reports, "menu.reports.uptime", this::systemUptime);
		addReportItems(reports);
		addMonitorItems(reports);
		bar.add(reports);

		windowMenu = new JMenu(Messages.getString("menu.window"));
		moreWindowsItem = new JMenuItem(Messages.getString("menu.window.more"));
		moreWindowsItem.setVisible(false);
		moreWindowsItem.addActionListener(e -> moreWindows());
		windowMenu.add(moreWindowsItem);
		bar.add(windowMenu);
		setWindowMenuEnabled(false);
		return bar;
	}

	/**
	 * Add an entry that runs a command to a menu.
	 */
	private static void addItem(JMenu menu, String key, final Runnable command)
	{
		menu.add(new AbstractAction(Messages.getString(key))
		{
			public void actionPerformed(ActionEvent e)
			{
				command.run();
			}
		});
	}

	/**
	 * The Setup menu's entries for the server's maintenance.
	 */
	private void addMaintenanceItems(JMenu setup)
	{
		addItem(setup, "menu.setup.emptytrash", this::emptyTrash);
		addItem(setup, "menu.setup.extendloc", this::newExtendLocation);
	}

	/**
	 * Empty the trash of the server's file system.
	 */
	private void emptyTrash()
	{
		// The trash dialog is named after the server's MachineName, or after the host when the
		// server sends none.
		Object name = api.getServerInfo().get("MachineName");
		Dialog dlg = new EmptyTrashDialog((Dialog) null, true, api, 0,
			name != null ? name.toString() : host);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Add an extension location to the server's file system.
	 */
	private void newExtendLocation()
	{
		Dialog dlg = new ExtendFsDialog((Dialog) null, api, null);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * The Reports menu's entries for the monitors.
	 */
	private void addMonitorItems(JMenu reports)
	{
		reports.add(new AbstractAction(Messages.getString("menu.reports.monitor.sysact"))
		{
			public void actionPerformed(ActionEvent e)
			{
				activityMonitor(true);
			}
		});
		reports.add(new AbstractAction(Messages.getString("menu.reports.monitor.cdp"))
		{
			public void actionPerformed(ActionEvent e)
			{
				activityMonitor(false);
			}
		});
		addItem(reports, "menu.reports.storagesummary", this::storageSummary);
	}

	/**
	 * Show the running activities in an internal frame, asked from the server again on Refresh:
	 * the system activities with their summaries (list mode), or the continuous protection
	 * processes (detail mode).
	 */
	private void activityMonitor(final boolean listMode)
	{
		final SortedMonitorTableModel model = new SortedMonitorTableModel();
		JTable table = new JTable(model);
		// The model needs its table before it sorts and installs the header listener.
		model.setTable(table);
		model.sortSegments();
		model.installHeaderListener(table);
		ActionListener refresh = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ActivityRequest msg = new ActivityRequest();
				// List mode asks with activity type -1 and detail mode with 11; Refresh asks again
				// the same way.
				msg.activityType = listMode ? -1 : 11;
				if (request(msg, ActivityRequest.MONITOR))
				{
					model.setItems(msg.activities, listMode);
				}
			}
		};
		// The first load runs before the frame opens. A failed request is shown and the frame
		// still opens, with an empty table.
		refresh.actionPerformed(null);
		showTableFrame(listMode ? "menu.reports.monitor.sysact" : "menu.reports.monitor.cdp", table, refresh);
	}

	/**
	 * Show the storage summary of the backups (sizes and files per backup of each client, with the
	 * change since the client's backup before) in an internal frame, asked again on Refresh.
	 */
	private void storageSummary()
	{
		final StorageSummaryTableModel model = new StorageSummaryTableModel(true);
		ActionListener refresh = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ActivityRequest msg = new ActivityRequest();
				if (request(msg, ActivityRequest.STORAGE_SUMMARY))
				{
					model.setRows(msg.activities);
				}
			}
		};
		refresh.actionPerformed(null);
		JTable table = new JTable(model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		showTableFrame("menu.reports.storagesummary", table, refresh);
	}

	/**
	 * Show a table in an internal frame with a Refresh button that runs the given refresh.
	 */
	private void showTableFrame(String titleKey, JTable table, ActionListener refresh)
	{
		// The menu's trailing "..." is dropped from the title, so "Storage Summary..." becomes
		// "Storage Summary".
		JInternalFrame frame = new JInternalFrame(Messages.getString(titleKey).replace("...", ""), true, true, true, true);
		JButton button = new JButton(Messages.getString("button.refresh"));
		button.addActionListener(refresh);
		JPanel buttons = new JPanel();
		buttons.add(button);
		frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		frame.getContentPane().add(buttons, BorderLayout.SOUTH);
		frame.setSize(680, 280);
		addWindow(frame);
	}

	/**
	 * The Reports menu's entries for the reports.
	 */
	private void addReportItems(JMenu reports)
	{
		addItem(reports, "menu.reports.recovery", this::recoveryReport);
		addItem(reports, "menu.reports.backupsets", this::backupSetReport);
		addItem(reports, "menu.reports.backuprestore", this::backupRestoreReport);
		addItem(reports, "menu.reports.enabledtools", this::enabledToolsReport);
		addItem(reports, "menu.reports.clientversion", this::clientVersionReport);
		addItem(reports, "menu.reports.storageusage", this::storageUsageReport);
		addItem(reports, "menu.reports.trial", this::trialClientReport);
	}

	/**
	 * Ask the options of the recovery report (the restores of a period) and run it on its own
	 * thread, for the client or customer selected in the tree, or for all customers.
	 */
	private void recoveryReport()
	{
		RecoverySelection options =
			new RecoverySelection(this, reportItem());
		if (options.showDialog(this))
		{
			// Each report runs on its own thread, so the console keeps answering while it runs.
			// The runner gets the session that is current when OK is pressed.
			new Thread(new RecoveryReportRunner(
				this, getConnection(), options), "Report").start();
		}
	}

	/**
	 * Ask the options of the backup sets report (the sizes of the backup sets) and run it on its
	 * own thread, for the client or customer selected in the tree, or for all customers.
	 */
	private void backupSetReport()
	{
		ReportOptions options =
			new ReportOptions(this, reportItem());
		if (options.showDialog(this))
		{
			new Thread(new BackupSetReportRunner(
				this, getConnection(), options), "Report").start();
		}
	}

	/**
	 * Ask the options of the backup and restore report (the connections, backups and restores of
	 * a period) and run it on its own thread, for the client or customer selected in the tree, or
	 * for all customers.
	 */
	private void backupRestoreReport()
	{
		AccountReportParams options =
			new AccountReportParams(this, reportItem());
		if (options.showDialog(this))
		{
			new Thread(new BackupRestoreReportRunner(
				this, getConnection(), options), "Report").start();
		}
	}

	/**
	 * Ask the options of the enabled tools report (the tools that each client may use) and run it
	 * on its own thread, for the client or customer selected in the tree, or for all clients.
	 */
	private void enabledToolsReport()
	{
		ds.operator.reports.dlg.ReportOptions2 options =
			new ds.operator.reports.dlg.ReportOptions2(this, reportItem());
		if (options.showDialog(this))
		{
			new Thread(new EnabledToolsReportRunner(
				this, getConnection(), options), "Report").start();
		}
	}

	/**
	 * Ask the options of the client version report (the versions of the clients and whether they
	 * work with the server) and run it on its own thread, for the client or customer selected in
	 * the tree, or for all clients.
	 */
	private void clientVersionReport()
	{
		ReportDialog options =
			new ReportDialog(this, reportItem());
		if (options.showDialog(this))
		{
			new Thread(new ClientVersionReport(
				this, getConnection(), options), "Report").start();
		}
	}

	/**
	 * Ask the options of the storage usage report (the storage that the clients use) and run it on
	 * its own thread, for the client or customer selected in the tree, or for all customers.
	 */
	private void storageUsageReport()
	{
		ReportDialogOptions options =
			new ReportDialogOptions(this, reportItem());
		if (options.showDialog(this))
		{
			new Thread(new StorageUsageReportRunner(
				this, getConnection(), options), "Report").start();
		}
	}

	/**
	 * Ask the options of the trial clients report and run it on its own thread, for the client or
	 * customer selected in the tree, or for all customers.
	 */
	private void trialClientReport()
	{
		TrialSelection options =
			new TrialSelection(this, reportItem());
		if (options.showDialog(this))
		{
			new Thread(new TrialClientReportRunner(
				this, getConnection(), options), "Report").start();
		}
	}

	/**
	 * @return what a report covers: the client (with its customer) or the customer selected in
	 * the tree; null for all customers
	 */
	private ClientRecord reportItem()
	{
		// A client selection also fills the customer from the client's parent. A customer
		// selection fills only the customer. Anything else (the root, a computer, a backup set, or
		// nothing selected) returns null. So does a client whose parent is not a customer.
		TreeNode node = getSelectedNode();
		ClientRecord item = new ClientRecord();
		if (node instanceof ServiceNode)
		{
			item.clientName = ((ServiceNode) node).name;
			// The client number goes into the record as text, for example id 345 becomes "345".
			item.clientNo = String.valueOf(((ServiceNode) node).id);
			node = node.getParent();
		}
		if (!(node instanceof FolderNode))
		{
			return null;
		}
		item.accountName = ((FolderNode) node).name;
		item.accountNo = ((FolderNode) node).code;
		return item;
	}

	/**
	 * Protection settings as the server sends them, for the enabled tools report: fills the names
	 * that it reads (flags, vmrepNativeGb, vmrepCount).
	 */
	public static void applySettings(ProtectionSettings settings)
	{
		// Only these three fields are copied. The report reads flags, vmrepNativeGb and
		// vmrepCount, which the server does not fill.
		settings.flags = settings.toolFlags;
		settings.vmrepNativeGb = settings.vmReplicationSize;
		settings.vmrepCount = settings.vmReplicationCount;
	}

	/**
	 * The Setup menu's entries for the schedules.
	 */
	private void addScheduleItems(JMenu setup)
	{
		addItem(setup, "menu.setup.schedules", this::schedules);
		addItem(setup, "menu.setup.reportschedules", this::reportSchedules);
	}

	/**
	 * List the server's schedules, to add one (type, then its options) or edit the options of one.
	 */
	private void schedules()
	{
		final javax.swing.JDialog dlg = new javax.swing.JDialog(this, Messages.getString("schedule.list.title"), true);
		final ScheduleTableModel model = new ScheduleTableModel();
		final javax.swing.JTable table = new javax.swing.JTable(model);
		final Runnable load = new Runnable()
		{
			public void run()
			{
				Schedule list = new Schedule();
				try
				{
					api.execute(list, Schedule.LIST);
					model.loadRows(list.entries);
				}
				catch (Exception ex)
				{
					ErrorLogger.log(ex);
				}
			}
		};
		JButton add = new JButton(Messages.getString("button.add"));
		add.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Schedule schedule = new Schedule();
				schedule.options = 0x40L;
				WizardDialog wizard = new WizardDialog(dlg, true);
				WizardContent content = new WizardContent(wizard);
				content.addPage(new ScheduleTypePanel(schedule, true));
				// One page per type choice, in the order of the type page's indexes.
				SelfHealingPanel healing = new SelfHealingPanel(schedule, api);
				content.addPage(healing);
				ScheduleItem disk = new ScheduleItem();
				// The disk report page works on its own ScheduleItem, whose id is filled in only
				// after the schedule is stored.
				SchedulePanel reports = new SchedulePanel(disk, api);
				// With the type page and the self-healing page as pages 0 and 1, i runs from 1 to
				// 8 and adds pages 2 to 9. i=1 is system administration, 2 is e-mail report, 3 is
				// disk report, 4 is validation, 5 to 7 are the task pages for TASK_KEYS 0 to 2,
				// and 8 is a page that refuses to open.
				for (int i = 1; i < 9; i++)
				{
					content.addPage(i == 1 ? new SysAdminPanel(schedule)
						: i == 2 ? new ScheduleEmailReportPanel(new Report(), api)
						: i == 3 ? unstored(reports)
						: i == 4 ? new ValidationPanel(schedule, api)
						: i < 8 ? taskPage(TASK_KEYS[i - 5])
						: new BaseDialogPanel()
						{
							// Entering this page shows the not-available message and returns
							// false, so that choice cannot go on.
							public boolean onEnter()
							{
								notAvailable();
								return false;
							}
						});
				}
				// 0x40 only starts the system administration page with the regular scan; that page
				// and the type page set the options of the types that have any.
				schedule.options = 0;
				if (editSchedule(wizard, content, schedule, Schedule.ADD, healing))
				{
					// A new type 6 schedule has had its e-mail settings stored before it had an
					// id; keepEmailReports moves them onto the id that ADD returned.
					if (schedule.type == 6)
						keepEmailReports(schedule.id);
					// The disk report rows are saved once the schedule has its id.
					if (schedule.type == 9)
					{
						disk.id = schedule.id;
						reports.saveDetails();
					}
					// The list is reloaded only when the wizard reports the schedule stored.
					load.run();
				}
			}
		});
		JButton edit = new JButton(Messages.getString("button.edit"));
		edit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int row = table.getSelectedRow();
				// No selected row means nothing to edit.
				if (row < 0)
					return;
				ScheduleItem item = model.getScheduleItem(row);
				Schedule schedule = new Schedule();
				schedule.id = item.id;
				schedule.type = item.type;
				schedule.options = item.options;
				schedule.runOption = item.runOption;
				WizardDialog wizard = new WizardDialog(dlg, true);
				WizardContent content = new WizardContent(wizard);
				// Edit handles only types 1, 2, 3 and 6; for any other type it shows the
				// not-available message and opens no wizard.
				if (item.type != 1 && item.type != 2 && item.type != 3 && item.type != 6)
				{
					notAvailable();
					return;
				}
				// Only type 1 gets a self-healing page. With type 6 the e-mail report page is
				// used, with type 3 the first task page, and with type 2 the system administration
				// page.
				SelfHealingPanel healing = item.type == 1 ? new SelfHealingPanel(schedule, api) : null;
				Report report = new Report();
				// The e-mail report page works on the report with the schedule's id, so it reads
				// and writes that schedule's settings.
				report.id = item.id;
				content.addPage(healing != null ? healing : item.type == 6
					? new ScheduleEmailReportPanel(report, api) : item.type == 3 ? taskPage(TASK_KEYS[0])
					: new SysAdminPanel(schedule));
				if (editSchedule(wizard, content, schedule, Schedule.UPDATE, healing))
					load.run();
			}
		});
		JButton close = new JButton(Messages.getString("button.close"));
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dlg.dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(add);
		buttons.add(edit);
		buttons.add(close);
		dlg.getContentPane().add(new javax.swing.JScrollPane(table), BorderLayout.CENTER);
		dlg.getContentPane().add(buttons, BorderLayout.SOUTH);
		load.run();
		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/** Names of the schedules that the type page sets up whole: clean library, empty trash, optimization. */
	private static final String[] TASK_KEYS = {"schedule.page.scheduletype.cleanlib",
		"systemactivities.empty.trash.btn", "schedule.type.optimization.btn"};

	/**
	 * The last page of a schedule that the type page sets up whole: it shows the task's name.
	 */
	private static BaseDialogPanel taskPage(final String key)
	{
		return new BaseDialogPanel()
		{
			public String getTitle()
			{
				return Messages.getString(key);
			}
		};
	}

	/**
	 * Holds the disk report page of a schedule that is not stored yet: Finish only checks the
	 * page, which cannot save its rows before the schedule has its id.
	 */
	private static BaseDialogPanel unstored(final SchedulePanel page)
	{
		BaseDialogPanel holder = new BaseDialogPanel()
		{
			public String getTitle()
			{
				return page.getTitle();
			}

			public boolean commit()
			{
				return page.isPageValid();
			}

			public void release()
			{
				page.release();
			}
		};
		holder.setLayout(new BorderLayout());
		holder.add(page, BorderLayout.CENTER);
		return holder;
	}

	/**
	 * The e-mail report page of a new schedule stores its settings under report 0 before the
	 * schedule exists; move them to the stored schedule.
	 */
	private void keepEmailReports(long id)
	{
		try
		{
			ReportSettingsQuery q = new ReportSettingsQuery();
			q.type = 6;
			api.execute(q, ReportSettingsQuery.LOAD);
			// Every row that the load returns gets the new schedule's id. The rows are copied into
			// items, which is what SAVE sends.
			for (int i = 0; i < q.results.size(); i++)
				((ReportSettings) q.results.get(i)).reportId = id;
			q.items.addAll(q.results);
			// When the load returns no rows, no save is sent. A failure is only logged.
			if (q.items.size() > 0)
				api.execute(q, ReportSettingsQuery.SAVE);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Show the schedule's pages; on Finish store the schedule with the given operation. True when
	 * it was stored. The self-healing page, if any, sends its speed rows after a self-healing schedule.
	 */
	private boolean editSchedule(WizardDialog wizard, WizardContent content, final Schedule schedule, final int operation,
		final SelfHealingPanel healing)
	{
		final Component owner = wizard;
		wizard.setTitle(Messages.getString("schedule.edit.title"));
		wizard.callback = new DialogCallback()
		{
			public boolean apply()
			{
				try
				{
					api.execute(schedule, operation);
					// A result of 1 from the check makes apply return false, so the schedule does
					// not count as stored.
					if (Dialogs.checkResponse(owner, schedule) == 1)
						return false;
					// The self-healing page sends its speed rows once the schedule is stored.
					if (healing != null && schedule.type == 1)
						return operation == Schedule.ADD ? healing.pushRunSettings() : healing.apply();
					return true;
				}
				catch (Exception ex)
				{
					ErrorLogger.log(ex);
					return false;
				}
			}
		};
		wizard.setContent(content);
		wizard.setLocationRelativeTo(this);
		wizard.setVisible(true);
		// Only a wizard result of 1 counts as stored; cancelling or closing the wizard gives
		// false.
		return wizard.getResult() == 1;
	}

	/**
	 * Show the report settings of the server's disk report schedule (type 9), to add, edit and
	 * delete them; the schedule is stored first when the server has none.
	 */
	private void reportSchedules()
	{
		ScheduleItem item = null;
		try
		{
			Schedule list = new Schedule();
			api.execute(list, Schedule.LIST);
			// The loop stops at the first type 9 schedule in the list, so only that one is edited.
			for (int i = 0; i < list.entries.size() && item == null; i++)
			{
				if (((ScheduleItem) list.entries.get(i)).type == 9)
					item = (ScheduleItem) list.entries.get(i);
			}
			// With no type 9 schedule on the server, one is added first and the page gets the id
			// that ADD returned. Any failure in the list or the add is logged and no wizard opens.
			if (item == null)
			{
				Schedule schedule = new Schedule();
				schedule.type = 9;
				api.execute(schedule, Schedule.ADD);
				item = new ScheduleItem();
				item.id = schedule.id;
				item.type = 9;
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			return;
		}
		WizardDialog wizard = new WizardDialog(this, true);
		wizard.setTitle(Messages.getString("schedule.page.diskreport.title"));
		WizardContent content = new WizardContent(wizard);
		content.addPage(new SchedulePanel(item, api));
		wizard.setContent(content);
		wizard.setLocationRelativeTo(this);
		wizard.setVisible(true);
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
		// A null text means the dialog was cancelled, and nothing changes.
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
				// A port that is not a number throws here and is shown by the catch below, before
				// any connection is tried.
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
		// The new connection is made before the old session is closed. When the constructor
		// throws, api, the tree and the kept login stay as they were, so connectDialog can show
		// the failure and leave the console unchanged.
		ApiConnection connection = new ApiConnection(host, port, user, password);
		// From here on the old tree is gone; the fields below are all set before the tree is built
		// from the new session.
		disconnect();
		api = connection;
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
		// A fresh session counts as connected, so the watch timer starts from a clean state.
		lostSince = 0;
		Object name = api.getServerInfo().get("MachineName");
		// The root is named after the server's MachineName, or after the host as typed when the
		// server sends none.
		CustomerRootNode root = new CustomerRootNode(null, api, this, name != null ? name.toString() : host);
		treeModel.addCustomerRoot(root);
		// The new customer root is opened at once, so its first level shows after connecting.
		tree.expandPath(new TreePath(root.getPath()));
		disconnectItem.setEnabled(isAllowed(disconnectItem));
		setStatusText(Messages.format("connect.connected", host + ":" + port));
	}

	/**
	 * Close the session and empty the tree.
	 */
	public void disconnect()
	{
		// With no session this returns at once, so connect can call it every time.
		if (api == null)
		{
			return;
		}
		// The session is closed before api is cleared, then the tree is emptied, so no node is
		// left that points at the closed session.
		api.close();
		api = null;
		treeModel.clear();
		disconnectItem.setEnabled(isAllowed(disconnectItem));
		setStatusText(Messages.getString("connect.disconnected"));
	}

	/**
	 * Close the session, keep the settings and close the console.
	 */
	public void exit()
	{
		// exit closes the session before it writes the settings and disposes the window.
		disconnect();
		saveSettings();
		dispose();
	}

	/**
	 * A closed window watches its connection no more.
	 */
	public void dispose()
	{
		// The timer is stopped first so that no tick reaches watchConnection after the window is
		// gone.
		watch.stop();
		super.dispose();
	}

	/**
	 * Once a second: tell when the session's connection is lost, and log in again and reload the
	 * tree refreshAfterDisconnect seconds later when that is set.
	 */
	void watchConnection()
	{
		// Nothing happens while disconnected (api null) or while the session still reports a
		// connection. A session that was never opened is never retried.
		if (api == null || api.isConnected())
		{
			return;
		}
		long now = System.currentTimeMillis();
		// lostSince stays 0 while the connection is up, so the lost message is set only once per
		// loss and not on every tick of the timer.
		if (lostSince == 0)
		{
			lostSince = now;
			setStatusText(Messages.getString("connect.lost"));
		}
		// With refreshAfterDisconnect at 30, a loss found at second 0 leads to a new login at
		// second 30, then every 30 seconds while it keeps failing. A success goes through connect,
		// which sets lostSince back to 0. The delay is multiplied as a long so a large setting
		// cannot wrap: 2,147,484 seconds times 1000 is already past the int range.
		if (refreshAfterDisconnect > 0 && now - lostSince >= refreshAfterDisconnect * 1000L)
		{
			// A failed try waits the same delay again.
			lostSince = now;
			try
			{
				connect(host, port, user, password);
			}
			catch (Exception e)
			{
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Read the console's settings (the keep-alive values) from its settings file.
	 */
	static void loadSettings()
	{
		IniFile ini = ConfigManager.get("operator").ini;
		// Each value's default is the value it already has, so a missing key changes nothing. A
		// value that is not a number throws out of loadSettings.
		KeepAliveConfig.idleTime = Integer.parseInt(ini.get(KEEP_ALIVE, "IdleTime", String.valueOf(KeepAliveConfig.idleTime)));
		KeepAliveConfig.sendFrequency = Integer.parseInt(ini.get(KEEP_ALIVE, "SendFrequency", String.valueOf(KeepAliveConfig.sendFrequency)));
		KeepAliveConfig.retryCount = Integer.parseInt(ini.get(KEEP_ALIVE, "RetryCount", String.valueOf(KeepAliveConfig.retryCount)));
		// RefreshAfterDisconnect defaults to 0, which means a lost session is never logged in
		// again by itself.
		refreshAfterDisconnect = Integer.parseInt(ini.get(KEEP_ALIVE, "RefreshAfterDisconnect", "0"));
	}

	/**
	 * Write the console's settings to its settings file.
	 */
	public static void saveSettings()
	{
		// Only the three keep-alive values are written here; whatever RefreshAfterDisconnect the
		// file holds is left as it is.
		IniFile ini = ConfigManager.get("operator").ini;
		ini.setValue(KEEP_ALIVE, "IdleTime", String.valueOf(KeepAliveConfig.idleTime));
		ini.setValue(KEEP_ALIVE, "SendFrequency", String.valueOf(KeepAliveConfig.sendFrequency));
		ini.setValue(KEEP_ALIVE, "RetryCount", String.valueOf(KeepAliveConfig.retryCount));
		ConfigManager.save("operator");
	}

	/**
	 * @return whether the server of the console's session offers a feature: bit number feature of
	 * its Features mask
	 */
	public static boolean isFeatureEnabled(int feature)
	{
		// Before the main window exists, and while disconnected, every feature reads as off.
		return instance != null && serverBit(instance.api, "Features", feature);
	}

	/**
	 * @return whether the operator of the console's session holds a right: bit number right of the
	 * Rights mask that the server sent at login
	 */
	public static boolean hasRight(int right)
	{
		return instance != null && serverBit(instance.api, "Rights", right);
	}

	/**
	 * @return whether bit number bit of a mask that the server sent at login is set
	 */
	private static boolean serverBit(ApiConnection connection, String mask, int bit)
	{
		Object bits = connection == null ? null : connection.getServerInfo().get(mask);
		// The mask must come as a Number; bit counts from 0 at the lowest bit. For example, with
		// Features 10 (binary 1010), feature 1 gives (10 >> 1) & 1 = 1, which is true, and feature
		// 2 gives (10 >> 2) & 1 = 0, which is false. A long shift uses only the low six bits of
		// bit, so bit 64 reads the same bit as bit 0. A missing mask or no session reads as false.
		return bits != null && (((Number) bits).longValue() >> bit & 1) != 0;
	}

	/**
	 * @return whether the server sent a flag set to 1 at login
	 */
	private static boolean serverFlag(ApiConnection connection, String flag)
	{
		// Only an Integer equal to 1 counts. A Long 1, the text "1" or a missing key all read as
		// false. connection must not be null here, unlike in serverBit.
		return Integer.valueOf(1).equals(connection.getServerInfo().get(flag));
	}

	/**
	 * @return whether the server lets the backup sets of this session list with elevated rights
	 */
	public static boolean isElevated(ApiConnection connection)
	{
		return serverFlag(connection, "Elevated");
	}

	/**
	 * @return whether the server tells activities apart by the system that ran them
	 */
	public static boolean supportsSystemIds(ApiConnection connection)
	{
		return serverFlag(connection, "SystemIds");
	}

	/**
	 * @return whether the server runs with N+1 nodes
	 */
	public static boolean isNPlusOneAvailable(ApiConnection connection)
	{
		return serverFlag(connection, "NPlusOne");
	}

	/**
	 * @return whether the server runs as a cluster
	 */
	public static boolean isClusterEnabled(ApiConnection connection)
	{
		return serverFlag(connection, "Cluster");
	}

	/**
	 * @return whether the server keeps its files in folders
	 */
	public static boolean supportsFolders(ApiConnection connection)
	{
		return serverFlag(connection, "Folders");
	}

	/**
	 * @return the console's settings file
	 */
	public ConfigManager getSettings()
	{
		return ConfigManager.get("operator");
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
		// Swing marks the popup trigger on the press on some platforms and on the release on
		// others, so both mouse listeners call this. No popup shows while a command is busy.
		if (!e.isPopupTrigger() || busy)
		{
			return;
		}
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
		{
			return;
		}
		// Selecting the node under the mouse is what the commands rely on. Each one reads
		// getSelectedNode and casts it to the node type whose popup offers it.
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
			// The lock entry follows the customer's present state, so only one of lock and unlock
			// is offered.
			addItems(popup, new MenuAction[] {p.newClient, p.editCustomer, p.deleteCustomer,
				isLocked ? p.unlockCustomer : p.lockCustomer, p.rename, null, p.activities,
				p.bandwidth, p.exportCustomer, p.importClient, p.share, p.unshare, p.deleteLock,
				p.deleteUnlock});
		}
		else if (node instanceof ServiceNode)
		{
			// The client's own lock: a locked customer does not lock the client itself.
			boolean isLocked = (((ServiceNode) node).status & 0x80L) != 0;
			addItems(popup, new MenuAction[] {p.editClient, isLocked ? p.unlockClient : p.lockClient,
				p.clientInfo, p.removeClient, p.deleteClient, p.reactivate, p.dsClientRename, null,
				p.browse, p.fastBrowse, p.activities, p.initialBackup, p.exportClient, p.exportHistory,
				p.newRegInfo, p.hardwareRegistration, p.registerClientToBlm, p.discTapeRequest,
				p.runSystemAdmin, p.runOptimize, p.sysValidation, p.sysCompression, p.lockSchedule,
				p.deleteLock2, p.deleteUnlock2, p.statisticsA, p.libraryStatistics, p.permissions,
				p.owner, p.dsClientShare, p.dsClientUnshare, p.deltaChainInfo, p.replicationCheck,
				p.configureVdr, p.restoreVdr, p.requestDrill});
		}
		else if (node instanceof ServerNode || node instanceof UserNode)
		{
			addItems(popup, new MenuAction[] {p.backupSetActivities, p.browse,
				node instanceof ServerNode ? p.statisticsB : p.statisticsC});
		}
		else if (node instanceof FileNode)
		{
			addItems(popup, new MenuAction[] {p.backupSetActivities, p.browse, p.statisticsC,
				p.blmArchive, p.clearReceive, p.setInitImportCompleted});
		}
		// Expand, Collapse and Refresh follow every kind of node, after a separator.
		popup.addSeparator();
		addItems(popup, new MenuAction[] {p.expand, p.collapse, p.refresh});
		popup.show(tree, e.getX(), e.getY());
	}

	private void addItems(JPopupMenu popup, MenuAction[] actions)
	{
		for (int i = 0; i < actions.length; i++)
		{
			// A null in the array stands for a separator.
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
			// Only children that are not leaves and, when loadable, already loaded are walked.
			// Expanding all therefore stops at nodes whose children have not been fetched.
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
		// A node that cannot load itself hands the refresh to the nearest loadable node above it.
		// With no loadable node up to the root, or nothing selected, nothing happens.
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
		// Every top-level child of the model root must be a LoadableTreeNode; each is loaded again
		// in turn.
		for (int i = 0; i < treeModel.getChildCount(treeModel.getRoot()); i++)
		{
			((LoadableTreeNode) treeModel.getChild(treeModel.getRoot(), i)).refresh(tree);
		}
	}

	public void setStatusText(String text)
	{
		// An empty or null text becomes a single space, which keeps the label's height so the
		// status line does not collapse.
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
		// Each menu of the bar is enabled or disabled in full, in the same call that disables the
		// tree.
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
		// Because isAllowed compares against disconnectItem, that item has to be assigned before
		// the first call.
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
		// The first windowLimit windows get a Window menu entry. With the limit at 9, the tenth
		// and later frames are reachable only through the more-windows item, which shows from the
		// tenth on.
		if (windows.size() <= windowLimit)
		{
			// Inserting at getItemCount() - 1 places the entry above the more-windows item, which
			// buildMenuBar added first, so that item always stays last.
			windowMenu.insert(item, windowMenu.getItemCount() - 1);
		}
		moreWindowsItem.setVisible(windows.size() > windowLimit);
		// The Window menu stays disabled from startup until the first internal frame is added.
		setWindowMenuEnabled(true);
		frame.setVisible(true);
		// Firing the item's own action brings the new frame forward exactly as picking it in the
		// Window menu would.
		item.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, null));
	}

	/**
	 * Let the user pick any open window, also those the Window menu does not list, and bring it
	 * to the front.
	 */
	private void moreWindows()
	{
		java.util.List names = new ArrayList();
		for (int i = 0; i < windows.size(); i++)
		{
			names.add(((WindowMenuItem) windows.get(i)).getText());
		}
		Object pick = javax.swing.JOptionPane.showInputDialog(this, null, Messages.getString("menu.window.more"),
			javax.swing.JOptionPane.PLAIN_MESSAGE, null, names.toArray(), null);
		if (pick != null)
		{
			// names is built from windows in the same order, so a position in one is the same
			// window in the other.
			WindowMenuItem item = (WindowMenuItem) windows.get(names.indexOf(pick));
			item.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, null));
		}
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

	/**
	 * Edit the selected customer's defaults for its clients (quota, bandwidth, history interval),
	 * loaded from the server and saved back on OK.
	 */
	public void editCustomer()
	{
		FolderNode folder = (FolderNode) getSelectedNode();
		BaseDialog dlg = new BaseDialog(this, true);
		CustomerDefaultsPanel panel = new CustomerDefaultsPanel(dlg);
		// The panel loads the customer's defaults from the server before the dialog shows.
		panel.load(api, folder.id, folder.code);
		dlg.setTitle(Messages.format("editcustomer.title", folder.name));
		dlg.addPanel(Messages.getString("editcustomer.defaults.title"), panel);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Set the bandwidth limits of the selected customer's clients.
	 */
	public void bandwidth()
	{
		FolderNode customer = (FolderNode) getSelectedNode();
		BandwidthDialog dlg = new BandwidthDialog(this, true, api, customer.code);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Edit the tools and capacity limits of the selected client.
	 */
	public void editClient()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		BaseDialog dlg = new BaseDialog(this, true);
		dlg.setTitle(Messages.format("editclient.title", client.name));
		dlg.addPanel(Messages.getString("editclient.tools.tab"),
			new ClientToolsPanel(api, client.id, subsystems()));
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Ask for a customer's account number or name and select the customer in the tree.
	 */
	public void findCustomer()
	{
		selectFound(new AccountLookupDialog(this, true, api));
	}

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
		// A cancelled name ends the command before the wizard is built.
		if (ask.getText() == null)
		{
			return;
		}
		ClientCreationWizard wizard = new ClientCreationWizard(this,
			ask.getText().trim(), customer.id, 0L, api);
		DialogHost host = new DialogHost(this, true);
		host.setTitle(Messages.getString("newclient.title"));
		ClientRecord record = new ClientRecord();
		record.accountId = customer.id;
		wizard.newClientPanel = new NewClientToolsPanel(api, subsystems());
		wizard.settingsPanel = new SettingsPanel();
		wizard.clientDetailsPanel = new AdvancedOptionsPanel(host, api, record);
		// The advanced options page shares the settings page's account panel, so both edit the
		// same values.
		wizard.clientDetailsPanel.accountPanel = wizard.settingsPanel.accountPanel;
		wizard.summaryPanel = new SummaryPanel(wizard.clientName, customer.name, customer.id);
		WizardContent content = new WizardContent(host);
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
		// A server that sends no Subsystems offers no tools or limits, so the value is 0.
		return bits == null ? 0 : ((Number) bits).longValue();
	}

	/**
	 * Completes the protection settings that the new client wizard built; the same as
	 * {@link #afterLoad(ProtectionSettings)}.
	 */
	public static void applyProtectionSettings(ProtectionSettings settings)
	{
		afterLoad(settings);
	}

	/**
	 * Protection settings as the server sends them: fills the names that the client tools panel
	 * reads (optionBytes, vdrLocalSize, vdrRemoteSize, vmReplicationCountSize).
	 */
	public static void afterLoad(ProtectionSettings settings)
	{
		// afterLoad and beforeSave map the same four pairs of fields in opposite directions. A
		// field added to one has to be added to the other.
		settings.optionBytes = settings.toolFlags;
		settings.vdrLocalSize = settings.localVdrSize;
		settings.vdrRemoteSize = settings.remoteVdrSize;
		settings.vmReplicationCountSize = settings.vmReplicationCount;
	}

	/**
	 * Protection settings that the client tools panel is about to save: fills the names that the
	 * server reads from those that the panel wrote.
	 */
	public static void beforeSave(ProtectionSettings settings)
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
		// A server that sends no CapacityCheck flag, or sends anything but Integer 1, makes this
		// true.
		return !serverFlag(connection, "CapacityCheck");
	}

	/**
	 * Create a customer: its profile page in an OK/Cancel dialog, which checks the entries and that
	 * the account number is free; on OK the customer is added, with its backup policy when one is
	 * enabled.
	 */
	public void newCustomer()
	{
		AccountListResponse resp = new AccountListResponse();
		BaseDialog dlg = new BaseDialog(this, true);
		NewCustomerPanel panel = new NewCustomerPanel(api, this, dlg, resp);
		dlg.setTitle(Messages.getString("newcustomer.title"));
		dlg.addPanel(panel.getTitle(), panel);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		// Only a result of 1 (OK) goes on to add the customer.
		if (dlg.getResult() != 1)
		{
			return;
		}
		try
		{
			// resp.clients must hold an entry by the time OK closes the dialog, since only the
			// e-mail of the first one is set here, trimmed.
			resp.clients.get(0).email = panel.getEmail().trim();
			api.send(resp, AccountListResponse.ADD_ACCOUNT);
			// The backup policy is sent only after the customer was added without an error and the
			// policy is enabled. It uses the account id that the add answered with.
			if (Dialogs.checkResponse(this, resp) != 0 || !panel.isBackupPolicyEnabled())
			{
				return;
			}
			BackupPolicyRequest policy = new BackupPolicyRequest();
			policy.accountId = resp.accountId;
			PolicyEntry entry = new PolicyEntry();
			entry.text = panel.getBackupPolicy();
			policy.entries.add(entry);
			api.send(policy, BackupPolicyRequest.SAVE_CODE);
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
		LookupDialog dlg = new ClientLookupDialog(this, true, api);
		dlg.setByNumber(byNumber);
		selectFound(dlg);
	}

	/**
	 * Show a lookup dialog, then select and show in the tree of the selected customer root the
	 * customer or client that it found.
	 */
	private void selectFound(LookupDialog dlg)
	{
		dlg.setLocationRelativeTo(this);
		dlg.show();
		AccountInfo found = dlg.getSelected();
		// A result of 0 or no selected item ends the search with no change to the tree.
		if (dlg.getResult() == 0 || found == null)
		{
			return;
		}
		// This must run from the customer root's popup; the root selected there is the one
		// searched.
		CustomerRootNode root = (CustomerRootNode) getSelectedNode();
		// An empty client number means a customer, found by name. Otherwise the client is found by
		// name and number, and the number must parse as a long.
		BaseTreeNode node = found.clientNo.length() == 0 ? (BaseTreeNode) root.findFolder(-1, found.name)
			: root.findItem(-1, found.name, Long.parseLong(found.clientNo), null);
		// A customer or client that the server knows but the loaded tree does not hold is reported
		// rather than selected.
		if (node == null)
		{
			Dialogs.showMessage(this, Messages.getString("lookup.notintree"));
			return;
		}
		TreePath path = new TreePath(node.getPath());
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

	/**
	 * Ask for a disc or tape of the selected client's backups: the medium, and the name, phone and
	 * address to send it to; on OK the request goes to the server.
	 */
	public void discTapeRequest()
	{
		// The client is read before the dialog opens, so the request goes to the client that was
		// selected when the command began.
		ServiceNode client = (ServiceNode) getSelectedNode();
		RequestDiscTapeDialog dlg = new RequestDiscTapeDialog(this, true, api);
		dlg.setLocationRelativeTo(this);
		dlg.show();
		// Only a result of 1 sends the request.
		if (dlg.getResult() != 1)
		{
			return;
		}
		try
		{
			MediaListCommand cmd = new MediaListCommand();
			cmd.clientId = client.id;
			cmd.mediumId = dlg.getSelectedMedia();
			cmd.name = dlg.getName().trim();
			cmd.phone = dlg.getPhone().trim();
			cmd.address = dlg.getAddress().trim();
			api.execute(cmd, MediaListCommand.REQUEST);
			if (Dialogs.checkResponse(this, cmd) == 0)
			{
				Dialogs.showMessage(this, Messages.getString("requestdisctape.sent"));
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Run a system administration on the selected client: the scans to run and, where the server
	 * has N+1 nodes, the node to run on; on OK the server starts it.
	 */
	public void runSystemAdmin()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		SystemAdminDialog dlg = new SystemAdminDialog(this, true, api);
		dlg.configure(false);
		dlg.setVisible(true);
		// Only a result of 1 starts the administration.
		if (dlg.getResult() != 1)
		{
			return;
		}
		try
		{
			ActivityQuery start = new ActivityQuery();
			start.clientId = client.id;
			start.regularScan = dlg.isRegularScan();
			start.adminMode = dlg.getAdminMode();
			// The full scan is read from the dialog's check box; the other choices come through
			// its getters.
			start.fullScan = dlg.fullScanCheckBox.isSelected();
			start.nodeId = dlg.getSelectedId();
			api.execute(start, ActivityQuery.START_ADMIN);
			if (Dialogs.checkResponse(this, start) == 0)
			{
				Dialogs.showMessage(this, Messages.format("systemadminoptions.started", client.name));
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			Dialogs.showError(this, ex.getMessage());
		}
	}

	/**
	 * Show the clients that hold permissions on the selected client's backups, as the server lists
	 * them.
	 */
	public void permissions()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		FileSelection sel = new FileSelection();
		sel.serviceName = client.name;
		if (!request(sel, FileSelection.PERMISSIONS))
		{
			return;
		}
		ViewPermissionsDialog dlg = new ViewPermissionsDialog(this, true);
		dlg.setPermissions(sel.entries);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Show what the selected client reported about itself (its computer, system, versions and,
	 * with key management on, the keys that the server received), for each of its nodes.
	 */
	public void clientInfo()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		ClientInfoDialog dlg = new ClientInfoDialog(this, true, api,
			client.name, client.id);
		dlg.setTitle(Messages.format("clientinfo.title", client.name));
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Show the accounts of the selected client's customer that have no delta chain yet and assign
	 * one to those the user selects.
	 */
	public void deltaChainInfo()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		DeltaChainAssignDialog dlg =
			new DeltaChainAssignDialog((Dialog) null, api,
				client.parent.id, client.parent.name);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * List the drill orders, add, edit and recall them.
	 */
	public void requestDrill()
	{
		DrillOrdersDialog dlg = new DrillOrdersDialog(this, true, api);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Show the server's storage trend: for each day of its storage history the stored and protected
	 * sizes with their daily average and peak.
	 */
	public void storageTrend()
	{
		ApiMessage msg = new ApiMessage();
		if (!request(msg, TrendPoint.STORAGE_TREND))
		{
			return;
		}
		StorageTrendTableModel model = new StorageTrendTableModel();
		model.setRows(msg.entries, new TrendSeries[] {
			new TrendSeries(Messages.getString("storagetrend.stored"), TrendPoint.STORED),
			new TrendSeries(Messages.getString("storagetrend.stored.average"), TrendPoint.STORED_AVERAGE),
			new TrendSeries(Messages.getString("storagetrend.stored.peak"), TrendPoint.STORED_PEAK),
			new TrendSeries(Messages.getString("storagetrend.protected"), TrendPoint.PROTECTED),
			new TrendSeries(Messages.getString("storagetrend.protected.average"), TrendPoint.PROTECTED_AVERAGE),
			new TrendSeries(Messages.getString("storagetrend.protected.peak"), TrendPoint.PROTECTED_PEAK)});
		JScrollPane table = new JScrollPane(new JTable(model));
		table.setPreferredSize(new Dimension(900, 280));
		showInDialog(Messages.getString("storagetrend.title"), table, null);
	}

	/**
	 * Show a view in a plain modal dialog with a Close button; before it shows, ready runs (when
	 * given) so that the view can select its first row.
	 */
	private void showInDialog(String title, Component view, Runnable ready)
	{
		final ds.util.windows.BaseDialog dlg = new ds.util.windows.BaseDialog(this, true);
		dlg.setTitle(title);
		JButton close = new JButton(Messages.getString("button.close"));
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dlg.setVisible(false);
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(close);
		dlg.getContentPane().add(view, BorderLayout.CENTER);
		dlg.getContentPane().add(buttons, BorderLayout.SOUTH);
		dlg.pack();
		// ready runs after pack, so the view is laid out, and before the dialog shows. A row
		// selected there fires its listeners before the user sees the view.
		if (ready != null)
		{
			ready.run();
		}
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		// setVisible on a modal dialog returns only once it is hidden, so dispose runs after
		// Close.
		dlg.dispose();
	}

	/**
	 * Show in an internal window the customers and clients that have reached the stop-backup level
	 * or a warning level of their storage quota, as the server counts them.
	 */
	public void storageQuotas()
	{
		StorageQuotaRequest warnings = new StorageQuotaRequest();
		// The list is shown only when the request went out and the answer holds no error.
		if (!request(warnings, StorageQuotaRequest.WARNING_LIST) || Dialogs.checkResponse(this, warnings) != 0)
		{
			return;
		}
		WindowHelper host = new WindowHelper();
		StorageQuotaWarningFrame frame = new StorageQuotaWarningFrame(host);
		// The frame is first added to its own helper, then to the desktop and the Window menu.
		host.addWindow(frame);
		frame.setWarningData(warnings.stopBackup, warnings.storageQuota);
		addWindow(frame);
	}

	/**
	 * Show the libraries of the selected client (file contents kept once for all the files that
	 * use them) as the server lists them, in summary or with account and client, and the files
	 * that use the selected library.
	 */
	public void libraryStatistics()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		LibraryEntry list = new LibraryEntry();
		list.client = client.name;
		if (!request(list, LibraryEntry.LIST))
		{
			return;
		}
		final LibraryTableModel libraries = new LibraryTableModel();
		final LibraryUsageTableModel usages = new LibraryUsageTableModel();
		libraries.setLibraries(list.entries);
		final JTable libraryTable = new JTable(libraries);
		libraryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		libraryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Only the final selection event loads usages, not each step of a drag.
				if (e.getValueIsAdjusting())
				{
					return;
				}
				LibraryEntry usage = new LibraryEntry();
				int row = libraryTable.getSelectedRow();
				// With no selected row, no request goes out and the usage table gets the entries
				// of a fresh, unsent message.
				if (row >= 0)
				{
					usage.id = libraries.getLibrary(row).id;
					request(usage, LibraryEntry.USAGE);
				}
				usages.setUsages(usage.entries);
			}
		});
		final JCheckBox details = new JCheckBox(Messages.getString("librarystatistics.details"));
		details.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int row = libraryTable.getSelectedRow();
				libraries.setViewMode(details.isSelected() ? 1 : 0);
				// The row that was selected before the view mode changed is selected again, so the
				// usage table stays on the same library.
				if (row >= 0)
				{
					libraryTable.setRowSelectionInterval(row, row);
				}
			}
		});
		JPanel top = new JPanel(new BorderLayout());
		top.add(details, BorderLayout.NORTH);
		top.add(new JScrollPane(libraryTable), BorderLayout.CENTER);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(new JLabel(Messages.getString("librarystatistics.usage")), BorderLayout.NORTH);
		bottom.add(new JScrollPane(new JTable(usages)), BorderLayout.CENTER);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottom);
		split.setResizeWeight(0.5);
		split.setPreferredSize(new Dimension(600, 420));
		showInDialog(Messages.format("librarystatistics.title", client.name), split, new Runnable()
		{
			public void run()
			{
				// Selecting the first row before the dialog shows makes its usages load at once.
				// An empty list leaves both tables empty.
				if (libraries.getRowCount() > 0)
				{
					libraryTable.setRowSelectionInterval(0, 0);
				}
			}
		});
	}

	/**
	 * Send a message to the server; a failure is shown.
	 *
	 * @return true when the server answered it
	 */
	private boolean request(ApiMessage msg, int code)
	{
		// True only means the message went out and an answer came back without an exception. What
		// the server refused stays in msg for the caller to check.
		try
		{
			api.send(msg, code);
			return true;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			Dialogs.showError(this, ex.getMessage());
			return false;
		}
	}

	/**
	 * Show the activity log over the last month of the selected customer, client or backup set (on
	 * a computer or a user, of its client; on any other node, of every customer).
	 */
	public void activities()
	{
		TreeNode node = getSelectedNode();
		ActivityLogDialog dlg;
		if (node instanceof ServerNode || node instanceof UserNode)
		{
			// A computer is replaced by its parent and a user by its store before the checks
			// below.
			node = node instanceof ServerNode ? ((ServerNode) node).parent : ((UserNode) node).store;
		}
		if (node instanceof FileNode)
		{
			FileNode set = (FileNode) node;
			dlg = new ActivityLogDialog(this, true, api,
				String.valueOf(set.parent.id), true, set.backupId);
		}
		else if (node instanceof ServiceNode)
		{
			dlg = new ActivityLogDialog(this, true, api,
				String.valueOf(((ServiceNode) node).id), true);
		}
		else
		{
			// A customer gives its code. Any other node gives an empty code, which covers every
			// customer.
			dlg = new ActivityLogDialog(this, true, api,
				node instanceof FolderNode ? ((FolderNode) node).code : "", false);
		}
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Show the server's advanced configuration parameters, to edit and save one at a time.
	 */
	public void advancedConfiguration()
	{
		AdvancedConfigDialog dlg =
			new AdvancedConfigDialog(this, getConnection());
		dlg.setLocationRelativeTo(this);
		dlg.show();
	}

	/**
	 * Show the clients with the upgrades that the server offers them, to start or schedule the
	 * upgrades and to set the time window of the rolling upgrade.
	 */
	public void rollingUpgrade()
	{
		RollingUpgradeDialog dlg =
			new RollingUpgradeDialog(this, getConnection());
		dlg.show();
	}

	/**
	 * List the server's events for the chosen dates and filters.
	 */
	public void eventLog()
	{
		EventLogDialog dlg =
			new EventLogDialog(this, true, api);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Show the server's system configuration as pages, to change and save them together.
	 */
	public void systemConfiguration()
	{
		ConfigurationDialog dlg =
			new ConfigurationDialog(this, false, getConnection());
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Show the server's role assignments, to add, edit and remove them.
	 */
	public void roleAssignment()
	{
		RoleAssignDialog dlg =
			new RoleAssignDialog(this, true, getConnection());
		dlg.setTitle(Messages.getString("roleassigndialog.title"));
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * List the restores of backup sets for the chosen period, customer or client and filters.
	 */
	public void restoreLog()
	{
		app.operator.dialogs.RestoreLogDialog dlg =
			new app.operator.dialogs.RestoreLogDialog(this, true, getConnection());
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Show the self-healing state of the backup sets (current, or the runs of a time range as
	 * history), to set their priority and options; the dialog's own thread refreshes the list
	 * while it is open.
	 */
	public void selfHealing()
	{
		SelfHealingDialog dlg =
			new SelfHealingDialog(this, true, getConnection());
		dlg.setLocationRelativeTo(this);
		// The refresh thread starts before show, because show blocks on a modal dialog until it
		// closes. As a daemon thread it does not keep the program running.
		Thread refresher = new Thread(dlg);
		refresher.setDaemon(true);
		refresher.start();
		dlg.show();
	}

	/**
	 * Browse the folders and files of the selected backup set, or of every backup set of the
	 * selected client, in an internal window: the server scans the set first, the window shows
	 * how far the scan has come, and Reload View scans it again.
	 */
	public void browse()
	{
		openSetBrowser(true);
	}

	/**
	 * Browse like {@link #browse()}, but list at once what the server holds, without a scan and
	 * without Reload View.
	 */
	public void fastBrowse()
	{
		openSetBrowser(false);
	}

	/**
	 * Open the browse window on the selected backup set, or on the client of the selected node;
	 * its root is the tree path of the set or client (customer id, client id and, for a backup
	 * set, backup set id).
	 */
	private void openSetBrowser(boolean scan)
	{
		TreeNode node = getSelectedNode();
		String path;
		if (node instanceof FileNode)
		{
			path = ((FileNode) node).fullPath;
		}
		else
		{
			// The walk up needs a client above the selected node. The popup offers browsing only
			// on clients, computers, users and backup sets, which all have one.
			while (!(node instanceof ServiceNode))
			{
				node = node.getParent();
			}
			ServiceNode client = (ServiceNode) node;
			Integer platform = (Integer) getConnection().getProperties().get("PlatformFlag");
			// PlatformFlag must be in the session's properties. With parentId 12 and id 345, the
			// root is "12/345" when the flag is 2, and "12\345" otherwise.
			path = client.parentId + (platform.intValue() == 2 ? "/" : "\\") + client.id;
		}
		WindowHelper host = new WindowHelper();
		SetBrowserFrame frame = new SetBrowserFrame(getConnection(),
			host, path, node.toString(), 0, scan);
		frame.label = node.toString();
		frame.setTitle(Messages.format(scan ? "view.setbrowser.title" : "view.setbrowser.title.fast", frame.label));
		host.addWindow(frame);
		addWindow(frame);
	}

	/**
	 * Save a file restored from a browsed backup set (Storage Information, Restore): get its
	 * content from the server part by part in the background and write it to the file, read-only
	 * if asked; a failure is shown to the operator.
	 */
	public void restoreFile(final ApiConnection server, final RestoreRequest request,
		final java.io.File file, final boolean readOnly, final long reasonCode)
	{
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				try (java.io.FileOutputStream out = new java.io.FileOutputStream(file))
				{
					// The offset is reset so that a request object used before still starts at the
					// first byte.
					request.reasonCode = reasonCode;
					request.offset = 0;
					// The loop asks for the part at the current offset, writes it and moves the
					// offset by its length. It stops after the server sends an empty part, and
					// that empty part writes nothing. For example, a file of 10,000 bytes sent in
					// parts of 4096 is asked for at offsets 0, 4096 and 8192, then at 10,000,
					// where the empty answer ends the loop.
					do
					{
						server.transfer(request, RestoreRequest.TRANSFER);
						// When the server reports an error, the transfer stops there. The part of
						// the file already written stays on disk and is not made read-only.
						if (Dialogs.checkError(DSOperator.this, request) != 0)
						{
							return;
						}
						out.write(request.data);
						request.offset += request.data.length;
					}
					while (request.data.length > 0);
				}
				catch (Exception ex)
				{
					ErrorLogger.log(ex);
					Dialogs.showError(DSOperator.this, ex.getMessage());
					return;
				}
				// This runs only after the try block has closed the stream and only when every
				// part arrived. An exception or an error answer returns before it.
				if (readOnly)
				{
					file.setReadOnly();
				}
			}
		});
		// A daemon thread, so a transfer in progress does not keep the program alive after the
		// console closes.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * The state of a long server activity started from an internal window (such as the statistics
	 * of a browsed folder): while it is active the console shows the busy cursor and takes no
	 * input in its tree and menus.
	 */
	public static final ActivityState activityState = new ActivityState();

	/**
	 * Marks a long server activity of the console active or done.
	 */
	public static final class ActivityState
	{
		/**
		 * Lock the console while active, and unlock it when done.
		 */
		public void setActive(boolean active)
		{
			// Before the main window exists, marking an activity does nothing. Active and done
			// both set the busy cursor and the lock together.
			if (instance != null)
			{
				instance.setBusy(active, active);
			}
		}
	}

	/**
	 * Open the statistical scan of the server's storage: start a scan of a customer, a client or a
	 * backup set with the chosen size intervals, and read the size distribution of the files that
	 * it found. Offered on a client; the scan's scope is chosen in the dialog.
	 */
	public void statisticsA()
	{
		StatisticalScanDialog dlg =
			new StatisticalScanDialog(this, true, api);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * The statistical scan, offered on a computer; the same as {@link #statisticsA()}.
	 */
	public void statisticsB()
	{
		statisticsA();
	}

	/**
	 * The statistical scan, offered on a backup set and the users under it; the same as
	 * {@link #statisticsA()}.
	 */
	public void statisticsC()
	{
		statisticsA();
	}

	/**
	 * The server connections of the console, each with the customer that its login is limited
	 * to. The console holds one connection, whose operators see every customer.
	 */
	public final ConnectionList connectionList = new ConnectionList();

	/**
	 * The server connections of the console.
	 */
	public static final class ConnectionList
	{
		/**
		 * @return the entry of a connection
		 */
		public Entry getEntry(ApiConnection connection)
		{
			return new Entry();
		}

		/**
		 * One server connection.
		 */
		public static final class Entry
		{
			/**
			 * @return the customer that the login is limited to, -1 for every customer
			 */
			public int getCustomerId()
			{
				return -1;
			}
		}
	}

	/**
	 * Archive the selected backup set to the lifecycle management server, after a confirmation; the
	 * server answers whether it took the request.
	 */
	public void blmArchive()
	{
		FileNode set = (FileNode) getSelectedNode();
		// Anything but 0 from the confirmation leaves the backup set unarchived.
		if (Dialogs.confirm(this, Messages.format("blmarchive.confirm", set.name)) != 0)
		{
			return;
		}
		try
		{
			ApiRequest req = new ApiRequest();
			req.outgoing.add(Long.valueOf(set.backupId));
			api.send(req, ApiRequest.ARCHIVE);
			// The sent message shows only when the result check finds nothing wrong.
			if (Dialogs.checkResult(this, req) == 0)
			{
				Dialogs.showMessage(this, Messages.format("blmarchive.sent", set.name));
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			Dialogs.showError(this, ex.getMessage());
		}
	}

	/**
	 * Show the registration with the lifecycle management server: its address, port, protocol,
	 * threads and bandwidth, to change them or to unregister.
	 */
	public void registerClientToBlm()
	{
		BlmRegStatusDialog dlg =
			new BlmRegStatusDialog(this, getConnection());
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Show the server's uptime of a month as a table and a chart, with its statistics.
	 */
	public void systemUptime()
	{
		SystemUptimeDialog dlg =
			new SystemUptimeDialog(this, true, getConnection());
		dlg.setVisible(true);
	}

	/**
	 * Delete the selected customer, after a confirmation; the server refuses a customer that still
	 * has clients.
	 */
	public void deleteCustomer()
	{
		FolderNode customer = (FolderNode) getSelectedNode();
		// Deleting a customer, a client or a backup set state refreshes the whole tree only when
		// the server did it.
		if (changeState("popupmenu.customer.deletecustomer", customer.name, customer.id,
			StateRequest.DELETE_CUSTOMER))
		{
			refreshTree((TreeSelectionEvent) null);
		}
	}

	/**
	 * Ask to confirm a state command on a target, then send it; a failure or what the server
	 * refused is shown.
	 *
	 * @param command the message key of the command's text
	 * @return true when the server did it
	 */
	private boolean changeState(String command, String target, long id, int code)
	{
		// Anything other than 0 from the confirmation counts as no, and nothing is sent.
		if (Dialogs.confirm(this, Messages.format("state.confirm", Messages.getString(command), target)) != 0)
		{
			return false;
		}
		StateRequest msg = new StateRequest();
		msg.id = id;
		// Errors in the answer are shown only when the request went out; a failed send has already
		// been shown by request.
		return request(msg, code) && Dialogs.showErrors(this, msg) == 0;
	}

	/**
	 * Ask for a new name of a customer or client and send it; what the server refused is shown.
	 *
	 * @param command the message key of the command's text
	 * @return true when the server renamed it
	 */
	private boolean renameTarget(String command, String name, long id, int code)
	{
		InputDialog ask = new InputDialog(this, true, new String[] {Messages.getString("state.rename.name")}, -1,
			Messages.getString(command));
		ask.setText(name);
		ask.setLocationRelativeTo(this);
		ask.show();
		// Cancelling gives null and sends nothing. The text is sent as typed, spaces included.
		if (ask.getText() == null)
		{
			return false;
		}
		StateRequest msg = new StateRequest();
		msg.id = id;
		msg.newName = ask.getText();
		return request(msg, code) && Dialogs.showErrors(this, msg) == 0;
	}

	/**
	 * Lock the selected customer, or unlock it when it is locked, after a confirmation. Unlock
	 * Customer calls this too and is not followed by a refresh, so this refreshes the tree.
	 */
	public void customerLock()
	{
		FolderNode customer = (FolderNode) getSelectedNode();
		boolean locked = customer.isLocked();
		if (changeState(locked ? "popupmenu.customer.unlockcustomer" : "popupmenu.customer.lockcustomer",
			customer.name, customer.id, locked ? StateRequest.UNLOCK_CUSTOMER : StateRequest.LOCK_CUSTOMER))
		{
			refreshTree((TreeSelectionEvent) null);
		}
	}

	/**
	 * Lock the selected client, after a confirmation.
	 */
	public void lockClient()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		changeState("popupmenu.customer.lockclient", client.name, client.id, StateRequest.LOCK_CLIENT);
	}

	/**
	 * Unlock the selected client, after a confirmation.
	 */
	public void unlockClient()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		changeState("popupmenu.customer.unlockclient", client.name, client.id, StateRequest.UNLOCK_CLIENT);
	}

	/**
	 * Reactivate the selected paused client, after a confirmation.
	 */
	public void reactivate()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		changeState("popupmenu.customer.reactivate", client.name, client.id, StateRequest.REACTIVATE_CLIENT);
	}

	/**
	 * Remove the selected client, after a confirmation; the server refuses a client that still has
	 * backup sets.
	 */
	public void removeClient()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		if (changeState("popupmenu.customer.removeclient", client.name, client.id, StateRequest.REMOVE_CLIENT))
		{
			refreshTree((TreeSelectionEvent) null);
		}
	}

	/**
	 * Delete the selected client with its backup sets, after a confirmation.
	 */
	public void deleteClient()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		if (changeState("popupmenu.customer.deleteclient", client.name, client.id, StateRequest.DELETE_CLIENT))
		{
			refreshTree((TreeSelectionEvent) null);
		}
	}

	/**
	 * Share the selected customer, after a confirmation.
	 */
	public void share()
	{
		FolderNode customer = (FolderNode) getSelectedNode();
		changeState("menu.customer.share", customer.name, customer.id, StateRequest.SHARE_CUSTOMER);
	}

	/**
	 * Unshare the selected customer, after a confirmation.
	 */
	public void unshare()
	{
		FolderNode customer = (FolderNode) getSelectedNode();
		changeState("menu.customer.unshare", customer.name, customer.id, StateRequest.UNSHARE_CUSTOMER);
	}

	/**
	 * Share the selected client, after a confirmation.
	 */
	public void dsClientShare()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		changeState("menu.dsclient.share", client.name, client.id, StateRequest.SHARE_CLIENT);
	}

	/**
	 * Unshare the selected client, after a confirmation.
	 */
	public void dsClientUnshare()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		changeState("menu.dsclient.unshare", client.name, client.id, StateRequest.UNSHARE_CLIENT);
	}

	/**
	 * Give the selected customer a new name.
	 */
	public void rename()
	{
		FolderNode customer = (FolderNode) getSelectedNode();
		if (renameTarget("menu.customer.rename", customer.name, customer.id, StateRequest.RENAME_CUSTOMER))
		{
			refreshTree((TreeSelectionEvent) null);
		}
	}

	/**
	 * Give the selected client a new name.
	 */
	public void dsClientRename()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		if (renameTarget("menu.dsclient.rename", client.name, client.id, StateRequest.RENAME_CLIENT))
		{
			refreshTree((TreeSelectionEvent) null);
		}
	}

	/**
	 * Clear the receive status of the selected backup set, after a confirmation.
	 */
	public void clearReceive()
	{
		FileNode set = (FileNode) getSelectedNode();
		if (changeState("menu.backupset.recv.clear", set.name, set.backupId, StateRequest.CLEAR_RECEIVE))
		{
			refreshTree((TreeSelectionEvent) null);
		}
	}

	/**
	 * Mark the initial import of the selected backup set completed, after a confirmation.
	 */
	public void setInitImportCompleted()
	{
		FileNode set = (FileNode) getSelectedNode();
		if (changeState("popupmenu.set.setinitimportcompleted", set.name, set.backupId, StateRequest.SET_IMPORT_COMPLETED))
		{
			refreshTree((TreeSelectionEvent) null);
		}
	}

	/**
	 * Lock the schedule of the selected client, after a confirmation.
	 */
	public void lockSchedule()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		changeState("menu.setup.lockschedule", client.name, client.id, StateRequest.LOCK_SCHEDULE);
	}

	/**
	 * Lock the selected customer against deletion, after a confirmation.
	 */
	public void deleteLock()
	{
		FolderNode customer = (FolderNode) getSelectedNode();
		changeState("popupmenu.customer.deletelock", customer.name, customer.id, StateRequest.LOCK_CUSTOMER_DELETION);
	}

	/**
	 * Unlock the deletion of the selected customer, after a confirmation.
	 */
	public void deleteUnlock()
	{
		FolderNode customer = (FolderNode) getSelectedNode();
		changeState("popupmenu.customer.deleteunlock", customer.name, customer.id, StateRequest.UNLOCK_CUSTOMER_DELETION);
	}

	/**
	 * Lock the selected client against deletion, after a confirmation.
	 */
	public void deleteLock2()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		changeState("popupmenu.customer.deletelock", client.name, client.id, StateRequest.LOCK_CLIENT_DELETION);
	}

	/**
	 * Unlock the deletion of the selected client, after a confirmation.
	 */
	public void deleteUnlock2()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		changeState("popupmenu.customer.deleteunlock", client.name, client.id, StateRequest.UNLOCK_CLIENT_DELETION);
	}

	/**
	 * Show the disaster recovery servers kept by the server, to add, modify and delete them.
	 */
	public void configureVdr()
	{
		new VdrServersDialog(this, getConnection()).setVisible(true);
	}

	/**
	 * Show the virtualization servers kept by the server, to add, modify and delete them.
	 */
	public void virtualizationServers()
	{
		new VirtualizationServerPanel(this, getConnection()).setVisible(true);
	}

	/**
	 * Save the registration information of every client, as the server gives it, to a file.
	 */
	public void exportRegInfo()
	{
		transferOut(0, TransferRequest.EXPORT_REGINFO, "popupmenu.customer.exportreginfo");
	}

	/**
	 * Ask for a file to save to, then for the records of a command on a customer or client, and
	 * write them to the file; a failure or what the server refused is shown.
	 *
	 * @param command the message key of the command's text
	 */
	private void transferOut(long id, int code, String command)
	{
		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
		chooser.setDialogTitle(Messages.getString(command));
		// The file is chosen first, so a cancel sends no request at all.
		if (chooser.showSaveDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		TransferRequest msg = new TransferRequest();
		msg.id = id;
		// The file is written only after a clean answer. Files.write creates it, or cuts an
		// existing one to the new text, in UTF-8.
		if (!request(msg, code) || Dialogs.showErrors(this, msg) != 0)
		{
			return;
		}
		try
		{
			java.nio.file.Files.write(chooser.getSelectedFile().toPath(), msg.text.getBytes("UTF-8"));
		}
		catch (java.io.IOException ex)
		{
			ErrorLogger.log(ex);
			Dialogs.showError(this, ex.getMessage());
		}
	}

	/**
	 * Ask for a file, read its records and send them to the server to add; a failure or what the
	 * server refused is shown.
	 *
	 * @param command the message key of the command's text
	 * @return true when the server added them
	 */
	private boolean transferIn(long id, int code, String command)
	{
		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
		chooser.setDialogTitle(Messages.getString(command));
		if (chooser.showOpenDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION)
		{
			return false;
		}
		TransferRequest msg = new TransferRequest();
		msg.id = id;
		try
		{
			// The whole file is read as UTF-8 text and sent in one message. A read failure is
			// shown and nothing is sent.
			msg.text = new String(java.nio.file.Files.readAllBytes(chooser.getSelectedFile().toPath()), "UTF-8");
		}
		catch (java.io.IOException ex)
		{
			ErrorLogger.log(ex);
			Dialogs.showError(this, ex.getMessage());
			return false;
		}
		// True only when the server took the records without errors; callers refresh the tree only
		// then.
		return request(msg, code) && Dialogs.showErrors(this, msg) == 0;
	}

	/**
	 * Save the records of the selected client and its backup sets to a file.
	 */
	public void exportClient()
	{
		transferOut(((ServiceNode) getSelectedNode()).id, TransferRequest.EXPORT_CLIENT,
			"popupmenu.customer.exportclient");
	}

	/**
	 * Add the client of an exported file to the selected customer.
	 */
	public void importClient()
	{
		if (transferIn(((FolderNode) getSelectedNode()).id, TransferRequest.IMPORT_CLIENT,
			"popupmenu.customer.importclient"))
		{
			refreshTree((TreeSelectionEvent) null);
		}
	}

	public void serviceProvider() { editValue(0, MaintenanceRequest.SERVICE_PROVIDER, Messages.getString("maintenance.serviceprovider"), "popupmenu.customer.serviceprovider"); }
	public void asigraInfo() { showServerInfo(); }
	public void initialBackup() { showInitialBackup(); }
	/**
	 * Show the hardware that the selected client registered with the server.
	 */
	public void hardwareRegistration()
	{
		TransferRequest msg = new TransferRequest();
		msg.id = ((ServiceNode) getSelectedNode()).id;
		if (request(msg, TransferRequest.HARDWARE_REGISTRATION) && Dialogs.showErrors(this, msg) == 0)
		{
			Dialogs.showMessage(this, msg.text, Messages.getString("popupmenu.customer.hardwareregistration"),
				javax.swing.JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public void owner() { editValue(((ServiceNode) getSelectedNode()).id, MaintenanceRequest.OWNER, Messages.format("maintenance.owner", ((ServiceNode) getSelectedNode()).name), "popupmenu.customer.owner"); }
	/**
	 * Save the records of the selected customer, its clients and their backup sets to a file.
	 */
	public void exportCustomer()
	{
		transferOut(((FolderNode) getSelectedNode()).id, TransferRequest.EXPORT_CUSTOMER,
			"popupmenu.customer.exportcustomer");
	}

	/**
	 * Add the customer of an exported file, with its clients, to the server.
	 */
	public void importCustomer()
	{
		if (transferIn(0, TransferRequest.IMPORT_CUSTOMER, "popupmenu.customer.importcustomer"))
		{
			refreshTree((TreeSelectionEvent) null);
		}
	}

	/**
	 * Save the activity history of the selected client to a file.
	 */
	public void exportHistory()
	{
		transferOut(((ServiceNode) getSelectedNode()).id, TransferRequest.EXPORT_HISTORY,
			"popupmenu.customer.exporthistory");
	}

	/**
	 * Have the server give the selected client new registration information, saved to a file.
	 */
	public void newRegInfo()
	{
		transferOut(((ServiceNode) getSelectedNode()).id, TransferRequest.NEW_REGINFO,
			"popupmenu.customer.newreginfo");
	}

	public void runOptimize() { startActivity(44, "table.activity.fileoptimize", true); }
	public void replicationCheck() { startActivity(50, "table.activity.replicationadmin", true); }
	public void sysValidation() { startActivity(53, "sysvalidationoption.title", true); }
	public void sysCompression() { startActivity(54, "syscompressionoption.title", true); }
	public void hotfixDir() { editValue(0, MaintenanceRequest.HOTFIX_DIR, Messages.getString("maintenance.hotfixdir"), "popupmenu.customer.hotfixdir"); }

	/**
	 * Start a maintenance activity of a type on the selected client, once the user confirms it
	 * (when asked); the server keeps it among the activities.
	 */
	private void startActivity(int type, String nameKey, boolean ask)
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		String name = Messages.getString(nameKey);
		// When asked, anything but 0 from the confirmation leaves the activity unstarted.
		if (ask && Dialogs.confirm(this, Messages.format("maintenance.confirm", name, client.name), name) != 0)
		{
			return;
		}
		MaintenanceRequest start = new MaintenanceRequest();
		start.clientId = client.id;
		start.activityType = type;
		// The started message shows only when the request went out and the answer holds no error.
		if (request(start, MaintenanceRequest.START) && Dialogs.checkResponse(this, start) == 0)
		{
			Dialogs.showMessage(this, Messages.format("maintenance.started", name, client.name));
		}
	}

	/**
	 * Show a value the server holds (of the client clientId, or its own with 0) and save what the
	 * user changes it to.
	 */
	private void editValue(long clientId, String name, String label, String titleKey)
	{
		MaintenanceRequest m = new MaintenanceRequest();
		m.clientId = clientId;
		m.name = name;
		if (!request(m, MaintenanceRequest.GET))
		{
			return;
		}
		// The dialog starts with the value the server sent. Cancel gives null and nothing is
		// saved; an empty entry is saved as empty.
		Object value = javax.swing.JOptionPane.showInputDialog(this, label, Messages.getString(titleKey).replace("...", ""),
			javax.swing.JOptionPane.QUESTION_MESSAGE, null, null, m.value);
		if (value != null)
		{
			m.value = value.toString();
			// The check runs only when the SET went out.
			if (request(m, MaintenanceRequest.SET))
			{
				Dialogs.checkResponse(this, m);
			}
		}
	}

	/**
	 * Show what the server sent at login together with the figures it answers now.
	 */
	private void showServerInfo()
	{
		MaintenanceRequest m = new MaintenanceRequest();
		m.name = MaintenanceRequest.INFO;
		if (!request(m, MaintenanceRequest.GET))
		{
			return;
		}
		// The TreeMap lists the keys in order. Values from the answer replace those sent at login
		// under the same key.
		java.util.TreeMap all = new java.util.TreeMap(api.getServerInfo());
		all.putAll(m.info);
		javax.swing.table.DefaultTableModel model = new javax.swing.table.DefaultTableModel(new Object[] {
			Messages.getString("common.name"), Messages.getString("maintenance.serverinfo.value")}, 0);
		for (Object key : all.keySet())
		{
			model.addRow(new Object[] {key, String.valueOf(all.get(key))});
		}
		showTable(new JTable(model), "popupmenu.customer.asigrainfo", javax.swing.JOptionPane.DEFAULT_OPTION);
	}

	/**
	 * List the encryption sets of the selected client for an initial backup import; OK starts it.
	 */
	private void showInitialBackup()
	{
		MaintenanceRequest m = new MaintenanceRequest();
		m.clientId = ((ServiceNode) getSelectedNode()).id;
		m.name = MaintenanceRequest.SETS;
		if (!request(m, MaintenanceRequest.GET))
		{
			return;
		}
		EncryptionSetTableModel model = new EncryptionSetTableModel();
		model.setSets(m.sets);
		if (showTable(new JTable(model), "popupmenu.customer.initialbackup",
			javax.swing.JOptionPane.OK_CANCEL_OPTION) == javax.swing.JOptionPane.OK_OPTION)
		{
			// No second question is asked here, since OK on the list was the confirmation.
			startActivity(11, "table.activity.initialbackup", false);
		}
	}

	/**
	 * Show a table in a plain dialog titled after a popup text.
	 */
	private int showTable(JTable table, String titleKey, int options)
	{
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(420, 200));
		return javax.swing.JOptionPane.showConfirmDialog(this, scroll, Messages.getString(titleKey).replace("...", ""),
			options, javax.swing.JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Disaster Recovery Restore of the selected client: a wizard whose restore page loads the
	 * disaster recovery servers, the hosts' data centers and the client's restore while it shows
	 * its progress, and whose location page places the machines; Finish keeps the choice on the
	 * server.
	 */
	public void restoreVdr()
	{
		ServiceNode client = (ServiceNode) getSelectedNode();
		DialogFrame wizard = new DialogFrame(this, true);
		wizard.setTitle(Messages.getString("vdr.popup.restore.title").replace("...", "") + " - " + client.name);
		VCenterVdrPanel page = new VCenterVdrPanel(wizard, api, client.parentId, 0, client.id);
		// When the restore page could not load, the wizard is disposed before it ever shows.
		if (page.hasFailed())
		{
			wizard.dispose();
			return;
		}
		WizardContent content = new WizardContent(wizard);
		content.addPage(page);
		content.addPage(new LocationPanel(wizard, api, page, 0, client.id, 0));
		// Finish hands the choice to the callback built on the restore page.
		wizard.callback = new VdrRestoreCallback(page);
		wizard.setContent(content);
		wizard.setLocationRelativeTo(this);
		wizard.setVisible(true);
	}
}
