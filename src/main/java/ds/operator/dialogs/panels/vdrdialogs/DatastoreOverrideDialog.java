/*
 * Lets the user pick the machine's datastore in a combo and, in a table over the given
 * DiskOverride list, a datastore for each disk. The table model reads and writes that list
 * directly, so each committed edit changes the DiskOverride objects the caller passed, whichever
 * button then closes the dialog. OK ends an open edit before closing with 1, and Cancel closes
 * with 0. Afterwards the caller reads getSelectedDatastore and getOverrides.
 */
package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;
import ds.util.dlg.DialogFrame;
import ds.util.windows.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Chooses the datastore of a machine and, for each of its disks, the datastore that it goes to
 * ("<Global>" for the machine's). The result is 1 after OK, 0 after Cancel.
 */
@SuppressWarnings("serial")
final class DatastoreOverrideDialog extends BaseDialog {
	private JComboBox machineCombo;
	private JTable table;
	private List overrides;

	/**
	 * @param items the InventoryItem datastores to choose from
	 * @param overrides the DiskOverride of each disk, changed by the table
	 */
	DatastoreOverrideDialog(DialogFrame owner, ApiConnection api, List items, final List overrides,
			LocationPanel panel) {
		super(owner, true);
		// Kept so that getOverrides hands back the very list the table edits.
		this.overrides = overrides;
		setTitle(Messages.get("dialog.rvdrconfig.location.override.title"));
		String[] names = LocationPanel.toNameArray(items);
		machineCombo = new JComboBox(names);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel(Messages.get("dialog.rvdrconfig.location.override.machine")));
		top.add(machineCombo);
		getContentPane().add(top, BorderLayout.NORTH);

		// The row count follows overrides.size() at each call, giving one row per disk.
		table = new JTable(new AbstractTableModel() {
			public int getRowCount() {
				return overrides.size();
			}

			public int getColumnCount() {
				return 2;
			}

			public String getColumnName(int col) {
				return Messages.get(col == 0 ? "dialog.rvdrconfig.location.override.disk"
						: "dialog.rvdrconfig.location.override.datastore");
			}

			public boolean isCellEditable(int row, int col) {
				// Only the datastore column can be edited; disk names stay fixed.
				return col == 1;
			}

			public Object getValueAt(int row, int col) {
				DiskOverride o = (DiskOverride) overrides.get(row);
				return col == 0 ? o.diskName : o.datastore;
			}

			public void setValueAt(Object value, int row, int col) {
				((DiskOverride) overrides.get(row)).datastore = (String) value;
			}
		});
		JComboBox diskCombo = new JComboBox(names);
		// Only the disk editor offers "<Global>", at index 0, for a disk that uses the machine's
		// datastore; the machine combo above lists real datastores only.
		diskCombo.insertItemAt("<Global>", 0);
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(diskCombo));
		// Ends an edit when the table loses the focus, so a choice is committed when the user
		// moves to another control.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(380, 150));
		getContentPane().add(scroll, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(Messages.get("button.ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Commits a combo edit that is still open into its DiskOverride before closing,
				// otherwise the last choice could be lost.
				if (table.isEditing()) {
					table.getCellEditor().stopCellEditing();
				}
				close(1);
			}
		});
		JButton cancel = new JButton(Messages.get("button.cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(0);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * @return the datastore chosen for the machine, "" when none is chosen
	 */
	String getSelectedDatastore() {
		// With no names the combo has no selection, and this gives "".
		return machineCombo.getSelectedItem() == null ? "" : (String) machineCombo.getSelectedItem();
	}

	/**
	 * @return the DiskOverride of each disk, as chosen
	 */
	List getOverrides() {
		return overrides;
	}
}
