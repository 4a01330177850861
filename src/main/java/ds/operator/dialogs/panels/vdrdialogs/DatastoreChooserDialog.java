/*
 * Shows a modal list of the datastore names that LocationPanel.toNameArray gives for the host's
 * items, with one selectable at a time. OK closes with result 1 and Cancel with 0, and the caller
 * then reads the choice from getSelectedDatastore.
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

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Chooses one of the datastores of a host. The result is 1 after OK, 0 after Cancel.
 */
@SuppressWarnings("serial")
final class DatastoreChooserDialog extends BaseDialog {
	private JList list;

	/**
	 * @param items the InventoryItem datastores of the host
	 */
	DatastoreChooserDialog(DialogFrame owner, ApiConnection api, List items, String host) {
		super(owner, true);
		setTitle(Messages.format("dialog.rvdrconfig.location.datastore.title", host));
		list = new JList(LocationPanel.toNameArray(items));
		// Single selection, so getSelectedValue stands for the one chosen datastore.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(300, 200));
		getContentPane().add(scroll, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(Messages.get("button.ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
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
	 * @return the chosen datastore, "" when none is chosen
	 */
	String getSelectedDatastore() {
		// No selection, such as OK pressed before a row is chosen, gives "" instead of null; the
		// cast holds because the list was built from a String array.
		return list.getSelectedValue() == null ? "" : (String) list.getSelectedValue();
	}
}
