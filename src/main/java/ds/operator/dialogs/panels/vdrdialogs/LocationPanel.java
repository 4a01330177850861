/*
 * Lets the user pick one global replication location (host, folder, datastore) and per-row
 * overrides in a five-column table, then saves the global choice through the API. Each table row
 * is the vm of one RestoreGroup taken from dataModel.restoreGroups, and the disks and vm of that
 * same list are edited in place. Folder and datastore cells get their values through getCellText,
 * which opens chooser dialogs. onEnter reloads the host list and the host column. apply writes the
 * table back into the groups, checks that every value is filled, moves rows that used the old
 * global location onto the new one, and sends a LocationRequest. The marker "##NULL##" stands for
 * a cleared value, and apply rejects it.
 */
package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.LocationRequest;
import ds.api.ReplicationEntry;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.TextField;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import app.operator.dialogs.VMReplication.HostListCellEditor;
import ds.util.WindowUtils;
import ds.util.dlg.BaseDialogPanel;
import ds.util.dlg.DialogFrame;
import ds.util.table.allsorter.SortableTableModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Column 0 uses a selection editor, column 1 the name renderer, column 2 a host list, column 3 the
 * folder and column 4 the datastore; getCellText is the LocationChooser entry point for columns 3
 * and 4.
 */
public final class LocationPanel extends BaseDialogPanel implements LocationChooser {
	/**
	 * May be null; every dialog register and unregister below checks for null first.
	 */
	DialogFrame owner;
	ApiConnection apiClient;
	JTable table;
	private JScrollPane tableScroll;
	private JPanel locationPanel;
	private JLabel hostLabel;
	JComboBox hostCombo;
	private JLabel folderLabel;
	TextField folderField;
	private IconButton browseFolderButton;
	private JLabel datastoreLabel;
	TextField datastoreField;
	private IconButton browseDatastoreButton;
	private IconButton clearButton;
	/**
	 * jobId, targetId and clusterId are only copied into the LocationRequest built by
	 * submitLocation.
	 */
	private long jobId;
	private long targetId;
	private long clusterId;
	/**
	 * Holds globalName, globalFolder and globalDatastore, which this panel both reads and
	 * overwrites, plus the restore items used to build the chooser lists.
	 */
	VCenterVdrPanel dataModel;
	private LocationTableModel tableModel;
	/**
	 * Reloaded from dataModel.getSelectedRestoreEntries() by refreshHostList and
	 * initReplicationColumn; findEntry searches this list by name.
	 */
	private List entries;
	/**
	 * The same list object as dataModel.restoreGroups, so index i here matches table model row i
	 * and every edit lands in the data model.
	 */
	List rows;
	private SortableTableModel sorter;
	/**
	 * Starts as "", so the first non-empty host selection clears the folder and datastore fields.
	 */
	String previousHost;
	/**
	 * savedFolder and savedDatastore are set by saveInputs and take priority over the dataModel
	 * globals when refreshHostList selects the global host again.
	 */
	private String savedFolder;
	private String savedDatastore;

	/**
	 * tableModel must exist before initGui, which sets it on the table, and initGui must run
	 * before initTable, which uses the table and hostCombo.
	 */
	public LocationPanel(DialogFrame dialogOwner, ApiConnection apiClient, VCenterVdrPanel dataModel, long jobId, long targetId, long clusterId) {
		this.owner = dialogOwner;
		this.apiClient = apiClient;
		this.dataModel = dataModel;
		this.previousHost = "";
		this.tableModel = new LocationTableModel(this);
		this.jobId = jobId;
		this.targetId = targetId;
		this.clusterId = clusterId;
		this.rows = dataModel.restoreGroups;
		this.initGui();
		this.initTable();
	}

	@Override
	public final String getDescription() {
		return Messages.get("vdr.configure.description");
	}

	/**
	 * refreshHostList runs first so the combo has a selection; otherwise initReplicationColumn
	 * returns without installing the column 2 editor.
	 */
	private void initTable() {
		this.refreshHostList();
		this.table.getTableHeader().setReorderingAllowed(false);
		// The table shows the sorter, but this panel reads and writes tableModel with unsorted row
		// indexes, which line up with rows.
		this.sorter = new SortableTableModel(this.tableModel);
		this.sorter.installHeaderListener(this.table);
		this.table.setModel(this.sorter);

		// Covers columns 0 to 4 inclusive, so the model must have at least five columns and
		// columnWidths at least five entries.
		for (int i = 0; i <= 4; ++i) {
			this.table.getColumnModel().getColumn(i).setPreferredWidth(LocationTableModel.columnWidths[i]);
		}

		TableColumn replicationColumn = this.table.getColumnModel().getColumn(0);
		replicationColumn.setCellEditor(new SelectionCellEditor(this));
		replicationColumn.setCellRenderer(new SelectionCellRenderer(this));
		TableColumn paddingColumn = this.table.getColumnModel().getColumn(1);
		paddingColumn.setCellRenderer(new NameCellRenderer(this, ""));
		this.initReplicationColumn();
		TableColumn hostColumn = this.table.getColumnModel().getColumn(3);
		hostColumn.setCellEditor(new FolderCellEditor(this));
		((FolderCellEditor) hostColumn.getCellEditor()).getTextField().setEditable(false);
		hostColumn.setCellRenderer(new FolderCellRenderer(this, ""));
		TableColumn datastoreColumn = this.table.getColumnModel().getColumn(4);
		datastoreColumn.setCellEditor(new DatastoreCellEditor(this));
		((DatastoreCellEditor) datastoreColumn.getCellEditor()).getTextField().setEditable(false);
		datastoreColumn.setCellRenderer(new DatastoreCellRenderer(this, ""));
		// One listener is added to both the row and the column selection models, so it hears
		// either kind of change.
		TableSelectionListener listener = new TableSelectionListener(this, this.table);
		this.table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.getSelectionModel().addListSelectionListener(listener);
		this.table.getColumnModel().getSelectionModel()
				.addListSelectionListener(listener);
		LocationTableModel model = this.tableModel;
		// The model entries are built in rows order, which keeps tableModel row i and rows.get(i)
		// on the same group.
		ArrayList modelList = new ArrayList();

		for (int i = 0; i < this.rows.size(); ++i) {
			modelList.add(((RestoreGroup) this.rows.get(i)).vm);
		}

		model.setEntries(modelList);
	}

	public final void onVisibilityChanged(boolean b) {
	}

	@Override
	public final String getCellText(String currentValue, int row, int col) {
		if (col == 3) {
			return this.chooseFolder(currentValue, row, col);
		} else {
			return col == 4 ? this.chooseDatastore(currentValue, row, col) : "";
		}
	}

	/**
	 * Resolves the row's host through column 2, builds the folder tree for that host's server and
	 * shows the folder chooser. It changes cells only when the result is 1, and on any exception
	 * it logs and returns currentValue.
	 */
	private String chooseFolder(String currentValue, int row, int col) {
		String folder = currentValue;
		String oldDatastore;
		// The name oldDatastore holds the column 3 value here ("" when null); it is written back
		// when the dialog returns an empty folder.
		Object objDatastore = this.tableModel.getValueAt(row, 3);
		if (objDatastore == null) {
			oldDatastore = "";
		} else {
			oldDatastore = objDatastore.toString();
		}

		try {
			objDatastore = this.tableModel.getValueAt(row, 1);
			if (objDatastore == null || objDatastore.toString().equals("")) {
				String err = Messages
						.get("dialogs.restore.panel.VMwareVADP.VMOption");
				Dialogs.showMessage(this, Messages.get(
						"dialogs.restore.panel.VMwareVADP.NoDataCenter"), err,
						0);
				return null;
			}

			// For a row whose column 2 reads "<Global>", findEntry returns the combo host's
			// serverName, so the tree is built for the global host's server.
			InventoryItem entry = getRowEntry(row);
			String datacenter = entry.serverName;
			List nodeTree = this.buildNodeTree(datacenter);
			FolderChooserDialog dialog = new FolderChooserDialog(this.owner, this.apiClient, datacenter, nodeTree,
					this.dataModel.getSelectedVdrId(), this.getSelectedHostId(),
					false);
			dialog.setLocation(WindowUtils.getCenteredLocation(this, dialog));
			if (this.owner != null) {
				this.owner.dialogRegistry.register(dialog);
			}

			dialog.show();
			if (this.owner != null) {
				this.owner.dialogRegistry.unregister(dialog);
			}

			if (dialog.getResult() == 1) {
				// A cleared dialog blanks the cell. An empty selection restores the old value and
				// opens the cell editor with focus, so the user sees the cell again.
				if (dialog.cleared) {
					this.tableModel.setValueAt("", row, 3);
				} else if (dialog.getSelectedFolder().length() == 0) {
					this.tableModel.setValueAt(oldDatastore, row, 3);
					this.table.editCellAt(row, 3);
					FolderCellEditor datastoreCellEditor = (FolderCellEditor) this.table
							.getCellEditor(row, 3);
					TextField datastoreTextField = datastoreCellEditor.getTextField();
					datastoreTextField.setSelectionStart(0);
					datastoreTextField.requestFocusInWindow();
				} else {
					this.tableModel.setValueAt(dialog.getSelectedFolder(), row, 3);
				}

				this.tableModel.fireTableCellUpdated(row, 3);
				this.tableModel.setValueAt(dialog.getSelectedFolder(), row, col);
				this.tableModel.fireTableCellUpdated(row, col);
				folder = dialog.getSelectedFolder();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return folder;
	}

	/**
	 * Lists the restore items for the row's host, shows the override dialog with the row's current
	 * per-disk values, and on an accepted, non-empty choice writes it to the cell and to each
	 * matching disk. Returns currentValue if the dialog is not accepted or an exception is logged,
	 * and null when the row has no name.
	 */
	private String chooseDatastore(String currentValue, int row, int col) {
		String datastore = currentValue;
		String oldDatastore = (String) this.tableModel.getValueAt(row, col);

		try {
			Object vm = this.tableModel.getValueAt(row, 1);
			if (vm == null || vm.toString().equals("")) {
				String err = Messages
						.get("dialogs.restore.panel.VMwareVADP.VMOption");
				Dialogs.showMessage(this, Messages.get(
						"dialogs.restore.panel.VMwareVADP.NoDataCenter"), err,
						0);
				return null;
			}

			// Looks up the row's host entry through column 2; for "<Global>" this is the combo
			// host.
			String entryName = this.getRowEntry(row).name;

			List items = this.dataModel
					.getRestoreItemsFor(entryName);
			List filteredItems = new ArrayList();

			for (Iterator iter = items.iterator(); iter.hasNext();) {
				InventoryItem itemClone = (InventoryItem) iter.next();
				// The rename below is applied to the result of copy(), not to the item held in the
				// data model list.
				InventoryItem item = itemClone.copy();
				// Items matching the global datastore field are shown as "<Global>"; for example,
				// with the field at "ds1", items ds1 and ds2 become <Global> and ds2 before
				// sorting.
				if (item.name.equals(this.datastoreField.getText())) {
					item.name = "<Global>";
				}

				filteredItems.add(item);
			}

			Collections.sort(filteredItems);
			DatastoreOverrideDialog dialog = new DatastoreOverrideDialog(this.owner, this.apiClient, filteredItems,
					this.getOverrides(row), this);
			dialog.setLocation(WindowUtils.getCenteredLocation(this, dialog));
			if (this.owner != null) {
				this.owner.dialogRegistry.register(dialog);
			}

			dialog.show();
			if (this.owner != null) {
				this.owner.dialogRegistry.unregister(dialog);
			}

			if (dialog.getResult() == 1) {
				if (dialog.getSelectedDatastore().length() == 0) {
					this.tableModel.setValueAt(oldDatastore, row, col);
					this.table.editCellAt(row, col);
					FolderCellEditor IPsCellEditor = (FolderCellEditor) this.table.getCellEditor(row,
							col);
					TextField dcTextField = IPsCellEditor.getTextField();
					dcTextField.setSelectionStart(0);
					dcTextField.requestFocusInWindow();
				} else {
					this.tableModel.setValueAt(dialog.getSelectedDatastore(), row, col);
					List changes = dialog.getOverrides();

					// take the first override whose disk key matches each disk
					for (int i = 0; i < ((RestoreGroup) this.rows.get(row)).disks
							.size(); ++i) {
						// Disks with no override of the same key keep their datastore; for
						// example, with disks A and B and one override for B, only B's datastore
						// changes.
						for (int e = 0; e < changes.size(); ++e) {
							if (((ReplicationEntry) ((RestoreGroup) this.rows
									.get(row)).disks.get(i)).diskKey
									.compareTo(((DiskOverride) changes.get(e)).diskKey) == 0) {
								((ReplicationEntry) ((RestoreGroup) this.rows.get(row)).disks
										.get(i)).datastore = ((DiskOverride) changes.get(e)).datastore;
								break;
							}
						}
					}
				}

				this.tableModel.fireTableCellUpdated(row, col);
				this.tableModel.setValueAt(dialog.getSelectedDatastore(), row, col);
				this.tableModel.fireTableCellUpdated(row, col);
				datastore = dialog.getSelectedDatastore();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return datastore;
	}

	/**
	 * Returns one DiskOverride per disk of the row's group, in disk order, and shows a null, "" or
	 * "##NULL##" datastore as "<Global>". For example, datastores null, "##NULL##" and "ds2" give
	 * <Global>, <Global>, ds2.
	 */
	public final List getOverrides(int row) {
		ArrayList overrides = new ArrayList();
		RestoreGroup overrideData = (RestoreGroup) this.rows.get(row);

		for (int i = 0; i < overrideData.disks.size(); ++i) {
			ReplicationEntry disk = (ReplicationEntry) overrideData.disks.get(i);
			DiskOverride o;
			if (disk.datastore == null
					|| disk.datastore.compareTo("") == 0) {
				o = new DiskOverride(disk.diskKey,
						disk.diskName, "<Global>");
			} else if (disk.datastore.compareTo("##NULL##") == 0) {
				o = new DiskOverride(disk.diskKey,
						disk.diskName, "<Global>");
			} else {
				o = new DiskOverride(disk.diskKey,
						disk.diskName, disk.datastore);
			}

			overrides.add(o);
		}

		return overrides;
	}

	/**
	 * Builds the choices for column 2: "<Global>" first, then every entry whose name differs from
	 * the selected combo host. It returns without changes when there are no entries or no selected
	 * host, so column 2 keeps any editor it already had.
	 */
	private void initReplicationColumn() {
		this.entries = this.dataModel.getSelectedRestoreEntries();
		if (this.entries.isEmpty()) {
			return;
		}

		if (this.getSelectedHost() == null) {
			return;
		}

		List rsVec = new ArrayList();
		// The "<Global>" item carries the combo host's name as targetName and that host's
		// serverName.
		InventoryItem gEntry = new InventoryItem();
		gEntry.name = "<Global>";
		gEntry.serverName = this.getSelectedHostName();
		gEntry.targetName = this.getSelectedHost();
		rsVec.add(gEntry);
		// The global item takes slot 0 and the selected host is skipped; for example, entries h1,
		// h2, h3 with h2 selected give <Global>, h1, h3.
		String[] restoreItems = new String[this.entries.size()];
		restoreItems[0] = "<Global>";
		int idx = 1;

		int i;
		for (i = 0; i < this.entries.size(); ++i) {
			InventoryItem entry = (InventoryItem) this.entries.get(i);
			if (!entry.name.equals(this.getSelectedHost())) {
				restoreItems[idx++] = entry.name;
				rsVec.add(entry);
			}
		}

		TableColumn replicationHost = this.table.getColumnModel().getColumn(2);
		replicationHost.setCellEditor(new HostListCellEditor(rsVec));
		replicationHost.setCellRenderer(new HostCellRenderer(restoreItems));
	}

	/**
	 * Refills the combo from the current entries, then picks the selection from
	 * dataModel.globalName. With no globalName it sorts the entries, selects the first name and
	 * records it as globalName. Otherwise it selects the matching name and restores the folder and
	 * datastore, or clears the selection and both fields.
	 */
	private void refreshHostList() {
		String str = this.dataModel.globalName;
		this.entries = this.dataModel.getSelectedRestoreEntries();
		this.hostCombo.removeAllItems();

		int i;
		for (i = 0; i < this.entries.size(); ++i) {
			((HostComboBox) this.hostCombo).addEntry((InventoryItem) this.entries
					.get(i));
		}

		String rsName;
		if (str == null) {
			// The combo was filled before this sort, so its order follows the unsorted list while
			// the first sorted name becomes the global host.
			Collections.sort(this.entries);
			if (this.entries.size() > 0) {
				InventoryItem entry = (InventoryItem) this.entries.get(0);
				rsName = entry.name;
				this.dataModel.globalName = rsName;
				this.hostCombo.setSelectedItem(rsName);
			}
		}

		boolean found = false;
		if (str == null) {
			return;
		} else {
			for (i = 0; i < this.hostCombo.getModel().getSize(); ++i) {
				rsName = (String) this.hostCombo.getModel().getElementAt(i);
				if (rsName.equals(str)) {
					found = true;
					break;
				}
			}

			if (found) {
				// The selection is set before the fields are filled because a JComboBox selection
				// change fires the action listener, which may blank both fields; filling them
				// afterwards keeps the restored values.
				this.hostCombo.setSelectedIndex(i);
				if (this.savedFolder != null) {
					this.folderField.setText(this.savedFolder);
				} else {
					this.folderField.setText(this.dataModel.globalFolder);
				}

				if (this.savedDatastore != null) {
					this.datastoreField.setText(this.savedDatastore);
				} else {
					this.datastoreField.setText(this.dataModel.globalDatastore);
				}
			} else {
				this.hostCombo.setSelectedIndex(-1);
				this.folderField.setText("");
				this.datastoreField.setText("");
			}

		}
	}

	/**
	 * Depth-first search that checks a node before its children and returns the first node with
	 * the id, or null.
	 */
	private FolderNode findNode(FolderNode root, int id) {
		FolderNode m;
		if (root.id == id) {
			m = root;
		} else {
			m = null;
			Iterator i = root.children.iterator();

			while (i.hasNext()) {
				FolderNode child = (FolderNode) i.next();
				m = this.findNode(child, id);
				if (m != null) {
					break;
				}
			}
		}

		return m;
	}

	/**
	 * Builds a folder tree under a root node with id 1 from the type-3 items of one server and
	 * returns the root's children. An item is attached only if a node with its parentId already
	 * exists, so items whose parent was dropped or comes later in sort order are left out.
	 */
	private List buildNodeTree(String vcName) {
		FolderNode root = new FolderNode("", 1, 0);
		List vmList = new ArrayList();
		if (vcName != null) {
			for (int i = 0; i < this.dataModel.restoreItems.size(); ++i) {
				InventoryItem item = (InventoryItem) this.dataModel.restoreItems.get(i);
				// only items of type 3 on the given server go into the tree
				if (item.serverName.compareTo(vcName) == 0 && item.type == 3L) {
					vmList.add(item);
				}
			}
		}

		// parents sort before their children, siblings by name
		Collections.sort(vmList, new Comparator() {
			@Override
			public final int compare(Object a, Object b) {
				InventoryItem o1 = (InventoryItem) a;
				InventoryItem o2 = (InventoryItem) b;
				int type1 = o1.parentId;
				int type2 = o2.parentId;
				String A = o1.name;
				String B = o2.name;
				// For example, items A(parent 1), x(parent 5) and b(parent 1) sort to A, b, x, so
				// a folder with nodeId 5 under the root is in place before x is attached.
				return type1 == type2 ? A.toUpperCase().compareTo(B.toUpperCase())
						: type1 - type2;
			}
		});

		for (int i = 0; i < vmList.size(); ++i) {
			InventoryItem entry = (InventoryItem) vmList.get(i);
			if (entry.parentId != 0) {
				// The long nodeId is narrowed to int to match the ids findNode compares.
				FolderNode child = new FolderNode(entry.name, (int) entry.nodeId,
						entry.parentId);
				FolderNode parent = this.findNode(root, entry.parentId);
				if (parent != null) {
					parent.children.add(child);
				}
			}
		}

		return root.children;
	}

	/**
	 * Reads the host name from column 2 of the unsorted model and resolves it through findEntry.
	 */
	private InventoryItem getRowEntry(int row) {
		String replicationHostName = (String) this.tableModel.getValueAt(row, 2);
		return this.findEntry(replicationHostName);
	}

	/**
	 * Never returns null. A null or empty name, or a name not in entries, gives a new blank item.
	 * "<Global>" gives a new item named after the combo host with that host's serverName, and any
	 * other name gives the first entry with that name.
	 */
	final InventoryItem findEntry(String name) {
		InventoryItem entry = new InventoryItem();
		if (name != null && name.length() != 0) {
			if (name.equals("<Global>")) {
				entry.name = this.getSelectedHost();
				entry.serverName = this.getSelectedHostName();
				return entry;
			} else {
				for (int i = 0; i < this.entries.size(); ++i) {
					InventoryItem e = (InventoryItem) this.entries.get(i);
					if (e.name.compareTo(name) == 0) {
						return e;
					}
				}

				return entry;
			}
		} else {
			return entry;
		}
	}

	/**
	 * Returns the field itself, so callers share the list that apply and the choosers edit.
	 */
	public final List getRows() {
		return this.rows;
	}

	/**
	 * Marks the row's folder as "##NULL##" when the new host's server differs from the server of
	 * the row's current host, or when either name is empty. For example, moving from h1 on vc1 to
	 * h2 on vc2 clears the folder, which apply then rejects until a folder is chosen.
	 */
	public final void clearFolderIfMismatch(int row, String replicationHostName) {
		String srcHostName = (String) this.tableModel.getValueAt(row, 2);
		if (srcHostName.length() != 0 && replicationHostName.length() != 0) {
			InventoryItem entry = this.findEntry(replicationHostName);
			InventoryItem selectedSrcVdr = this.getRowEntry(row);
			if (entry.serverName.compareTo(selectedSrcVdr.serverName) != 0) {
				this.tableModel.setValueAt("##NULL##", row, 3);
				this.tableModel.fireTableDataChanged();
			}

		} else {
			this.tableModel.setValueAt("##NULL##", row, 3);
			this.tableModel.fireTableDataChanged();
		}
	}

	/**
	 * Sets every disk of the row to "##NULL##"; getOverrides shows these as "<Global>", and apply
	 * refuses them until they are replaced.
	 */
	public final void clearOverrides(int row) {
		RestoreGroup overrideData = (RestoreGroup) this.rows.get(row);

		for (int i = 0; i < overrideData.disks.size(); ++i) {
			ReplicationEntry disk = (ReplicationEntry) overrideData.disks.get(i);
			disk.datastore = "##NULL##";
		}

		this.tableModel.fireTableDataChanged();
	}

	@Override
	public final String getHelpId() {
		return HelpTopics.VDR_CONFIGURE;
	}

	@Override
	public final boolean canFinish() {
		return true;
	}

	/**
	 * Runs each time the page is entered, so hosts selected on earlier pages reach the combo and
	 * column 2.
	 */
	@Override
	public final boolean onEnter() {
		this.refreshHostList();
		this.initReplicationColumn();
		if (this.dataModel.changed) {
			this.dataModel.changed = false;
		}

		return true;
	}

	/**
	 * Copies each row's resolved host id and server, plus the flags, host and folder from the
	 * table, into the row's vm. It then checks for markers and an incomplete global location or
	 * table, moves rows that used the old global values onto the new ones, stores the new globals
	 * and submits them. Returns false after any warning.
	 */
	@Override
	public final boolean apply() {
		int i;
		List targetList = this.tableModel.getEntries();

		for (i = 0; i < targetList.size(); ++i) {
			InventoryItem replicationHost = this.getRowEntry(i);
			((RestoreGroup) this.rows.get(i)).vm.hostId = replicationHost.id;
			((RestoreGroup) this.rows.get(i)).vm.serverName = replicationHost.serverName;
			((RestoreGroup) this.rows.get(i)).vm.flags = ((ReplicationEntry) targetList
					.get(i)).flags;
			((RestoreGroup) this.rows.get(i)).vm.hostName = ((ReplicationEntry) targetList
					.get(i)).hostName;
			((RestoreGroup) this.rows.get(i)).vm.folder = ((ReplicationEntry) targetList
					.get(i)).folder;

			for (Iterator iter = ((RestoreGroup) this.rows
					.get(i)).disks.iterator(); iter.hasNext();) {
				ReplicationEntry disk = (ReplicationEntry) iter.next();
				// Stops at the first disk holding the marker, after the rows before it have
				// already been written back.
				if (disk.datastore.indexOf("##NULL##") != -1) {
					Dialogs.showWarning(this,
							Messages.get("dialog.rvdrconfig.location.empty.warning"));
					return false;
				}
			}
		}

		if (!this.hasValidLocation()) {
			Dialogs.showWarning(this,
					Messages.get("dialog.rvdrconfig.location.global.empty"));
			return false;
		} else if (!this.tableModel.isComplete()) {
			Dialogs.showWarning(this,
					Messages.get("dialog.rvdrconfig.location.empty.warning"));
			return false;
		} else {
			// Null globals become "" so the equals checks below compare strings rather than
			// failing on null.
			String GlobalElementName = this.dataModel.globalName;
			String GlobalElementHost = this.dataModel.globalFolder;
			String GlobalElementPath = this.dataModel.globalDatastore;
			if (GlobalElementName == null) {
				GlobalElementName = "";
			}

			if (GlobalElementHost == null) {
				GlobalElementHost = "";
			}

			if (GlobalElementPath == null) {
				GlobalElementPath = "";
			}

			String SelectedComboHost = (String) this.hostCombo.getSelectedItem();
			String SelectedFolder = this.folderField.getText();
			String SelectedDatastore = this.datastoreField.getText();
			if (!this.hasValidLocation()) {
				Dialogs.showWarning(this,
						Messages.get("dialog.rvdrconfig.location.global.empty"));
				return true;
			} else {
				if (!GlobalElementName.equals(SelectedComboHost)
						|| !GlobalElementHost.equals(SelectedFolder)
						|| !GlobalElementPath.equals(SelectedDatastore)) {
					// rows that followed the old global location follow the new one
					for (i = 0; i < this.rows.size(); ++i) {
						RestoreGroup diskGroup = (RestoreGroup) this.rows
								.get(i);
						String rowHost = diskGroup.vm.hostName;
						String rowFolder = diskGroup.vm.folder;
						// Rows on the old global host have every disk datastore cleared. When flag
						// bit 65536 is unset and sourceId is non-zero, the host cell also moves to
						// the new combo host and the folder is cleared.
						if (rowHost.equals(GlobalElementName)) {
							this.table.changeSelection(0, 0, false, false);
							this.table.editCellAt(0, 0);
							ReplicationEntry disk = this.tableModel.getEntry(i);
							if ((disk.flags & 65536L) == 0L
									&& disk.sourceId != 0L) {
								RestoreGroup group = (RestoreGroup) this.rows
										.get(i);

								for (int j = 0; j < group.disks.size(); ++j) {
									disk = (ReplicationEntry) group.disks.get(j);
									disk.datastore = "";
								}

								this.tableModel.setValueAt(SelectedComboHost, i, 2);
								this.tableModel.setValueAt("", i, 3);
								this.tableModel.fireTableDataChanged();
							}

							RestoreGroup group = (RestoreGroup) this.rows.get(i);

							for (int j = 0; j < group.disks.size(); ++j) {
								disk = (ReplicationEntry) group.disks.get(j);
								disk.datastore = "";
							}
						} else {
							// Rows on another host keep their host. The folder follows the new
							// global folder only if it equalled the old one (same flag and
							// sourceId rule), and disks follow the new datastore only if they used
							// the old one; for example, old "ds1" and new "ds2" move a ds1 disk
							// and leave a ds3 disk.
							if (rowFolder.equals(GlobalElementHost)) {
								this.table.changeSelection(0, 0, false, false);
								this.table.editCellAt(0, 0);
								ReplicationEntry disk = this.tableModel.getEntry(i);
								if ((disk.flags & 65536L) == 0L
										&& disk.sourceId != 0L) {
									this.tableModel.setValueAt(SelectedFolder, i, 3);
									this.tableModel.fireTableDataChanged();
								}
							}

							for (Iterator iter = diskGroup.disks
									.iterator(); iter.hasNext();) {
								ReplicationEntry disk = (ReplicationEntry) iter.next();
								if (disk.datastore != null && disk.datastore.equals(GlobalElementPath)) {
									disk.datastore = SelectedDatastore;
								}
							}
						}
					}

					// The globals are updated only after the loop, which compares every row
					// against the old values.
					this.dataModel.globalName = SelectedComboHost;
					this.dataModel.globalFolder = SelectedFolder;
					this.dataModel.globalDatastore = SelectedDatastore;
					// Rebuilds the column 2 choices so the new combo host is left out of the list.
					this.initReplicationColumn();
					this.submitLocation();
				} else {
					this.submitLocation();
				}

				return true;
			}
		}
	}

	/**
	 * True only when the combo host, folder field and datastore field are all non-null and
	 * non-empty.
	 */
	private boolean hasValidLocation() {
		boolean isEmpty = this.getSelectedHost() == null || this
				.getSelectedHost().isEmpty();
		boolean isEmpty2 = this.folderField.getText() == null
				|| this.folderField.getText().isEmpty();
		boolean isEmpty3 = this.datastoreField.getText() == null
				|| this.datastoreField.getText().isEmpty();
		return !isEmpty && !isEmpty2 && !isEmpty3;
	}

	/**
	 * Sends the global location as one ReplicationEntry in a LocationRequest tagged with this
	 * panel's job, target and cluster ids. Exceptions from execute are dropped, so the only
	 * feedback is the error check after the call.
	 */
	private void submitLocation() {
		LocationRequest data = new LocationRequest();
		data.jobId = this.jobId;
		data.targetId = this.targetId;
		data.clusterId = this.clusterId;
		ReplicationEntry entry = new ReplicationEntry();
		entry.hostName = this.getSelectedHost();
		entry.folder = this.folderField.getText();
		entry.datastore = this.datastoreField.getText();
		entry.vdrId = this.dataModel
				.getSelectedVdr().id;
		entry.hostId = this.getSelectedHostId();
		entry.serverName = this.getSelectedHostName();
		data.entries.add(entry);

		try {
			this.apiClient.execute(data,
					LocationRequest.SET_LOCATION);
		} catch (Exception ignored) {
		}

		// errors are reported from the request itself
		if (Dialogs.hasErrors(data)) {
			Dialogs.showErrors(this, data);
		}

	}

	/**
	 * Null when the combo has no selection.
	 */
	public final String getSelectedHost() {
		return (String) this.hostCombo.getSelectedItem();
	}

	/**
	 * A name not found yields the blank item from findEntry, so this returns that item's id.
	 */
	final long getSelectedHostId() {
		return this.findEntry(this.getSelectedHost()).id;
	}

	@Override
	public final String getFolder() {
		return this.folderField.getText();
	}

	final String getDatastore() {
		return this.datastoreField.getText();
	}

	private String getSelectedHostName() {
		return this.findEntry(this.getSelectedHost()).serverName;
	}

	/**
	 * Puts the table's scroll pane at grid row 1 and, at row 0, a titled panel holding the host
	 * combo, the folder and datastore fields with their browse buttons, and the clear button. The
	 * table first gets tableModel directly; initTable later replaces it with the sorter.
	 */
	private void initGui() {
		this.tableScroll = new JScrollPane();
		this.table = new LocationTable(this);
		this.locationPanel = new JPanel();
		this.hostLabel = new JLabel();
		this.hostCombo = new HostComboBox(this.entries);
		this.folderLabel = new JLabel();
		this.folderField = new TextField();
		this.browseFolderButton = new IconButton();
		this.datastoreLabel = new JLabel();
		this.datastoreField = new TextField();
		this.browseDatastoreButton = new IconButton();
		this.clearButton = new IconButton();
		this.setLayout(new GridBagLayout());
		this.tableScroll.setMinimumSize(new Dimension(25, 300));
		this.tableScroll.setPreferredSize(new Dimension(452, 300));
		this.table.setModel(this.tableModel);
		this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.table.setRowHeight(27);
		this.tableScroll.setViewportView(this.table);
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 1;
		gridBagConstraints9.fill = GridBagConstraints.BOTH;
		gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints9.weightx = 0.1D;
		gridBagConstraints9.weighty = 0.1D;
		gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
		this.add(this.tableScroll, gridBagConstraints9);
		// The labels come straight from the OperatorMsg bundle, while the clear button text comes
		// through Messages.get.
		ResourceBundle msg = ResourceBundle
				.getBundle("ds/errmsg/OperatorMsg");
		this.locationPanel.setBorder(BorderFactory.createTitledBorder(msg.getString(
				"dialog.rvdrconfig.location.panel.global.title")));
		this.locationPanel.setLayout(new GridBagLayout());
		this.hostLabel.setText(msg.getString("dialog.rvdrconfig.location.host"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.locationPanel.add(this.hostLabel, gridBagConstraints);
		this.hostCombo.setMinimumSize(new Dimension(160, 27));
		this.hostCombo.setPreferredSize(new Dimension(160, 27));
		this.hostCombo.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				LocationPanel.this.hostComboActionPerformed(e);
			}
		});
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 0, 5, 5);
		this.locationPanel.add(this.hostCombo, gridBagConstraints1);
		this.folderLabel.setText(msg.getString("dialog.rvdrconfig.location.folder"));
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 2;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints3.insets = new Insets(5, 15, 5, 5);
		this.locationPanel.add(this.folderLabel, gridBagConstraints3);
		// Both fields are read-only, so only the browse dialogs, refreshHostList and the host
		// listener change them.
		this.folderField.setEditable(false);
		this.folderField.setMinimumSize(new Dimension(130, 27));
		this.folderField.setPreferredSize(new Dimension(130, 27));
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 3;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints2.insets = new Insets(5, 0, 5, 0);
		this.locationPanel.add(this.folderField, gridBagConstraints2);
		this.browseFolderButton.setText("...");
		this.browseFolderButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				LocationPanel.this.browseFolderActionPerformed(e);
			}
		});
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 4;
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints5.insets = new Insets(5, 0, 5, 5);
		this.locationPanel.add(this.browseFolderButton, gridBagConstraints5);
		this.datastoreLabel.setText(msg.getString("dialog.rvdrconfig.location.datastore"));
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 5;
		gridBagConstraints4.gridy = 0;
		gridBagConstraints4.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints4.insets = new Insets(5, 15, 5, 5);
		this.locationPanel.add(this.datastoreLabel, gridBagConstraints4);
		this.datastoreField.setEditable(false);
		this.datastoreField.setMinimumSize(new Dimension(130, 27));
		this.datastoreField.setPreferredSize(new Dimension(130, 27));
		GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
		gridBagConstraints33.gridx = 6;
		gridBagConstraints33.gridy = 0;
		gridBagConstraints33.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints33.insets = new Insets(5, 0, 5, 0);
		this.locationPanel.add(this.datastoreField, gridBagConstraints33);
		this.browseDatastoreButton.setText("...");
		this.browseDatastoreButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				LocationPanel.this.browseDatastoreActionPerformed(e);
			}
		});
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 7;
		gridBagConstraints6.gridy = 0;
		gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints6.insets = new Insets(5, 0, 5, 5);
		this.locationPanel.add(this.browseDatastoreButton, gridBagConstraints6);
		this.clearButton.setText(Messages.get("dialog.rvdrconfig.location.clearoverrides"));
		this.clearButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				LocationPanel.this.clearOverridesActionPerformed(e);
			}
		});
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 8;
		gridBagConstraints7.gridy = 0;
		gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints7.weightx = 0.2D;
		gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
		this.locationPanel.add(this.clearButton, gridBagConstraints7);
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 0;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
		this.add(this.locationPanel, gridBagConstraints8);
	}

	@Override
	public final boolean saveInputs() {
		this.savedFolder = this.folderField.getText();
		this.savedDatastore = this.datastoreField.getText();
		return super.saveInputs();
	}

	/** Returns the names of the given entries. */
	static String[] toNameArray(List items) {
		// A null list gives an empty array; otherwise names follow the list's iteration order.
		if (items == null) {
			return new String[0];
		}

		String[] names = new String[items.size()];
		int idx = 0;

		for (Iterator iter = items.iterator(); iter.hasNext(); ++idx) {
			names[idx] = ((InventoryItem) iter.next()).name;
		}

		return names;
	}

	/**
	 * A null selection counts as "". The comparison ignores case, so going from "Host1" to "host1"
	 * keeps the fields, and previousHost changes only when the fields are cleared.
	 */
	private void hostComboActionPerformed(ActionEvent e) {
		String selected = "";
		if (this.hostCombo.getSelectedItem() != null) {
			selected = (String) this.hostCombo.getSelectedItem();
		}

		// a different host invalidates the global folder and datastore
		if (selected.compareToIgnoreCase(this.previousHost) != 0) {
			this.folderField.setText("");
			this.datastoreField.setText("");
			this.previousHost = selected;
		}
	}

	/**
	 * Opens the folder chooser for the combo host's server. A non-accepted result leaves the field
	 * as it was, and an accepted empty folder clears the field and focuses it.
	 */
	private void browseFolderActionPerformed(ActionEvent e) {
		try {
			String server = this.findEntry((String) this.hostCombo.getSelectedItem()).serverName;
			FolderChooserDialog dialog = new FolderChooserDialog(this.owner, this.apiClient, server,
					this.buildNodeTree(server), this.dataModel.getSelectedVdrId(),
					this.getSelectedHostId(), true);
			dialog.setLocation(WindowUtils.getCenteredLocation(this, dialog));
			if (this.owner != null) {
				this.owner.dialogRegistry.register(dialog);
			}

			dialog.show();
			if (this.owner != null) {
				this.owner.dialogRegistry.unregister(dialog);
			}

			if (dialog.getResult() != 1) {
				return;
			}

			if (dialog.getSelectedFolder().length() != 0) {
				this.folderField.setText(dialog.getSelectedFolder());
				return;
			}

			this.folderField.setText("");
			this.folderField.setSelectionStart(0);
			this.folderField.requestFocusInWindow();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Warns and stops when the data model has no restore items for the combo host. Otherwise an
	 * accepted choice fills the field, and an accepted empty choice clears and focuses it.
	 */
	private void browseDatastoreActionPerformed(ActionEvent e) {
		try {
			String selectedHost = (String) this.hostCombo.getSelectedItem();
			List items = this.dataModel.getRestoreItemsFor(selectedHost);
			if (items.size() == 0) {
				Dialogs.showWarning(this,
						Messages.get("dialog.rvdrconfig.location.datastore.empty"));
				return;
			}

			DatastoreChooserDialog dialog = new DatastoreChooserDialog(this.owner, this.apiClient, items,
					selectedHost);
			dialog.setLocation(WindowUtils.getCenteredLocation(this, dialog));
			if (this.owner != null) {
				this.owner.dialogRegistry.register(dialog);
			}

			dialog.show();
			if (this.owner != null) {
				this.owner.dialogRegistry.unregister(dialog);
			}

			if (dialog.getResult() != 1) {
				return;
			}

			if (dialog.getSelectedDatastore().length() != 0) {
				this.datastoreField.setText(dialog.getSelectedDatastore());
				return;
			}

			this.datastoreField.setText("");
			this.datastoreField.setSelectionStart(0);
			this.datastoreField.requestFocusInWindow();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Moves editing to cell (0,0), then blanks the host and folder of every row's vm and every
	 * disk datastore with "", not "##NULL##". The table is only repainted; no model change event
	 * is fired.
	 */
	private void clearOverridesActionPerformed(ActionEvent e) {
		this.table.changeSelection(0, 0, false, false);
		this.table.editCellAt(0, 0);

		for (Iterator iter = this.rows.iterator(); iter.hasNext();) {
			RestoreGroup group = (RestoreGroup) iter.next();
			group.vm.hostName = "";
			group.vm.folder = "";

			for (Iterator diskIter = group.disks.iterator(); diskIter.hasNext();) {
				ReplicationEntry disk = (ReplicationEntry) diskIter.next();
				disk.datastore = "";
			}
		}

		this.table.repaint();
	}
}
