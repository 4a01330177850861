/*
 * A dialog for editing a list of system addresses held in an AddressListModel and shown through a
 * JList. Add and Modify open an InputDialog and store its text only when it is not blank. Delete
 * removes the selected row. Each selection change calls updateButtons, which enables Modify for
 * any selected row and Delete only while the list holds more than one entry. OK refuses to close
 * while the list is empty and sets result to 1, while Cancel and the window close box leave result
 * at 0 for the caller to read after the dialog is hidden.
 */
package ds.operator.dialogs.exportclientinfo;

import ds.beans.IconButton;
import ds.errmsg.Dialogs;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.pictures.Icons;
import ds.ui.panel.connect.InputDialog;
import ds.util.BusyGuard;
import ds.util.CancelException;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public final class DssAddressDialog extends BaseDialog {
	private JPanel buttonPanel, footerPanel, fillerPanel, listButtonsPanel;
	private JButton okButton, deleteButton;
	private JButton modifyButton, cancelButton;
	private JPanel mainPanel;
	private JLabel sysAddressLabel;
	private JScrollPane addressScrollPane;
	/**
	 * Package-visible backing model for addressList; every add, modify and delete goes through it,
	 * so the list view follows its contents.
	 */
	AddressListModel addressModel = new AddressListModel();
	JList addressList;
	JButton addButton;
	/**
	 * Guards the OK and Cancel handlers: start may throw CancelException, which skips the action,
	 * and end runs in finally on every path, including the early return in OK.
	 */
	BusyGuard busyState = new BusyGuard();
	// 1 when confirmed with OK, 0 when cancelled or closed
	int result = 0;

	// ------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------
	public DssAddressDialog() {
		super();
		initComponents();
	}

	public DssAddressDialog(java.awt.Dialog parent, boolean modal) {
		super(parent, true);
		initComponents();
	}

	// ------------------------------------------------------------------------
	// Initialize components
	// ------------------------------------------------------------------------
	private void initComponents() {
		// ---------------------------------------
		// Panels and GridBagConstraints...etc
		// ---------------------------------------
		GridBagConstraints gl;
		mainPanel = new javax.swing.JPanel();
		sysAddressLabel = new javax.swing.JLabel();
		fillerPanel = new javax.swing.JPanel();
		listButtonsPanel = new javax.swing.JPanel();
		addressScrollPane = new javax.swing.JScrollPane();
		addressList = new javax.swing.JList();
		addButton = new IconButton();
		modifyButton = new IconButton();
		deleteButton = new IconButton();
		buttonPanel = new javax.swing.JPanel();
		okButton = new IconButton();
		cancelButton = new IconButton();
		footerPanel = new javax.swing.JPanel();

		// ---------------------------------------
		// Dialog Properties
		// ---------------------------------------
		setTitle(Messages.getString("editdssaddress.title")); //$NON-NLS-1$
		setResizable(false);
		// Closing with the title-bar box counts as a cancel: result is reset to 0 and the dialog
		// is only hidden, not disposed.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				result = 0;
				setVisible(false);
			}
		});

		// ---------------------------------------
		// Layout
		// ---------------------------------------
		getContentPane().setLayout(new GridBagLayout());

		mainPanel.setBorder(BorderFactory.createTitledBorder("")); //$NON-NLS-1$
		// Minimum and preferred sizes are the same and the dialog is not resizable, so pack fixes
		// this panel at 320 by 270.
		mainPanel.setMinimumSize(new java.awt.Dimension(320, 270));
		mainPanel.setPreferredSize(new java.awt.Dimension(320, 270));
		mainPanel.setLayout(new GridBagLayout());

		sysAddressLabel.setText(Messages.getString("editdssaddress.sysaddress")); //$NON-NLS-1$
		sysAddressLabel.setDisplayedMnemonic('s');
		// Pressing the label's mnemonic moves focus to the address list rather than to the label.
		sysAddressLabel.setLabelFor(addressList);
		sysAddressLabel.setMaximumSize(new java.awt.Dimension(150, 17));
		sysAddressLabel.setMinimumSize(new java.awt.Dimension(150, 17));
		sysAddressLabel.setPreferredSize(new java.awt.Dimension(150, 17));
		gl = new GridBagConstraints();
		gl.gridx = 0;
		gl.gridy = 0;
		gl.anchor = GridBagConstraints.NORTHWEST;
		gl.insets = new Insets(5, 5, 5, 0);
		mainPanel.add(sysAddressLabel, gl);

		gl = new GridBagConstraints();
		gl.gridx = 0;
		gl.gridy = 2;
		mainPanel.add(fillerPanel, gl);

		listButtonsPanel.setLayout(new GridBagLayout());

		addressList.setModel(addressModel);
		// Every selection change re-evaluates which list buttons are enabled.
		addressList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				updateButtons();
			}
		});

		addressScrollPane.setViewportView(addressList);

		gl = new GridBagConstraints();
		gl.gridx = 0;
		gl.gridy = 0;
		// The scroll pane spans rows 0 to 3 while the three buttons fill rows 0 to 2, so the spare
		// fourth row lets the list grow below the Delete button.
		gl.gridheight = 4;
		gl.fill = GridBagConstraints.BOTH;
		gl.weightx = 1.0;
		gl.weighty = 1.0;
		gl.insets = new Insets(0, 3, 0, 5);
		listButtonsPanel.add(addressScrollPane, gl);

		addButton.setIcon(Icons.ADD);
		addButton.setText(Messages.getString("button.add")); //$NON-NLS-1$
		addButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				InputDialog inputDlg = new InputDialog(DssAddressDialog.this, true, Messages.getString("editdssaddress.input.systemaddr"), //$NON-NLS-1$
						Messages.getString("editdssaddress.input.title.new"), HelpTopics.DSS_ADDRESS); //$NON-NLS-1$
				inputDlg.setLocationRelativeTo(DssAddressDialog.this);
				inputDlg.show();
				String input = inputDlg.getText();
				// A null result or text such as "   " adds nothing; accepted text is stored
				// untrimmed, so " a " keeps its spaces.
				if ((input != null) && (input.trim().length() > 0)) {
					addressModel.add(input);
					// Selects the last row, where the new entry is expected after add; the
					// selection change also refreshes the button states.
					addressList.setSelectedIndex(addressModel.getSize() - 1);
				}
			}
		});

		gl = new GridBagConstraints();
		gl.gridx = 1;
		gl.gridy = 0;
		gl.fill = GridBagConstraints.HORIZONTAL;
		gl.insets = new Insets(5, 5, 5, 5);
		listButtonsPanel.add(addButton, gl);

		modifyButton.setIcon(Icons.MODIFY);
		modifyButton.setText(Messages.getString("button.modify")); //$NON-NLS-1$
		modifyButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				int index = addressList.getSelectedIndex();
				// With no selection the index is -1 and the click does nothing.
				if (index >= 0) {
					InputDialog inputDlg = new InputDialog(DssAddressDialog.this, true, Messages.getString("editdssaddress.input.systemaddr"), //$NON-NLS-1$
							Messages.getString("editdssaddress.input.title.modify"), HelpTopics.DSS_ADDRESS); //$NON-NLS-1$
					// Pre-fills the input with the selected entry's current text so it can be
					// edited in place.
					inputDlg.setText((addressModel.getElementAt(index)).toString());
					inputDlg.setLocationRelativeTo(DssAddressDialog.this);
					inputDlg.show();
					String input = inputDlg.getText();
					if ((input != null) && (input.trim().length() > 0)) {
						// Replaces the entry at the same index; blank input leaves the old value
						// unchanged.
						addressModel.update(index, input);
					}
				}
			}
		});

		gl = new GridBagConstraints();
		gl.gridx = 1;
		gl.gridy = 1;
		gl.fill = GridBagConstraints.HORIZONTAL;
		gl.insets = new Insets(5, 5, 5, 5);
		listButtonsPanel.add(modifyButton, gl);

		deleteButton.setIcon(Icons.DELETE);
		deleteButton.setMnemonic('l');
		deleteButton.setText(Messages.getString("button.delete")); //$NON-NLS-1$
		deleteButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				int index = addressList.getSelectedIndex();
				// Does nothing when no row is selected.
				if (index >= 0)
					addressModel.remove(index);
			}
		});

		gl = new GridBagConstraints();
		gl.gridx = 1;
		gl.gridy = 2;
		gl.fill = GridBagConstraints.HORIZONTAL;
		gl.insets = new Insets(5, 5, 5, 5);
		listButtonsPanel.add(deleteButton, gl);

		gl = new GridBagConstraints();
		gl.gridx = 0;
		gl.gridy = 1;
		gl.fill = GridBagConstraints.BOTH;
		gl.weightx = 1.0;
		gl.weighty = 1.0;
		mainPanel.add(listButtonsPanel, gl);

		gl = new GridBagConstraints();
		gl.fill = GridBagConstraints.HORIZONTAL;
		gl.anchor = GridBagConstraints.WEST;
		gl.weightx = 1.0;
		gl.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(mainPanel, gl);

		buttonPanel.setLayout(new GridBagLayout());

		okButton.setIcon(Icons.OK);
		okButton.setText(Messages.getString("button.ok")); //$NON-NLS-1$
		okButton.setHorizontalAlignment(SwingConstants.RIGHT);
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				try {
					busyState.start();
					// An empty list blocks OK: an error is shown, focus moves to Add, result stays
					// 0 and the dialog stays open.
					if (addressModel.getSize() == 0) {
						Dialogs.showError(DssAddressDialog.this, Messages.getString("editdssaddress.enter.sysaddress")); //$NON-NLS-1$
						addButton.requestFocus();
						return;
					}
					// result is set before hiding, so a caller that reads it once the modal show
					// returns sees 1.
					result = 1;
					setVisible(false);
					// The dialog object and its fields, such as addressModel, stay readable after
					// dispose.
					dispose();
				} catch (CancelException e) {
					// do nothing
				} finally {
					busyState.end();
				}
			}
		});

		gl = new GridBagConstraints();
		gl.weightx = 1.0;
		gl.insets = new Insets(5, 5, 5, 5);
		buttonPanel.add(okButton, gl);

		cancelButton.setIcon(Icons.CANCEL);
		cancelButton.setText(Messages.getString("button.cancel")); //$NON-NLS-1$
		cancelButton.setHorizontalAlignment(SwingConstants.RIGHT);
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				try {
					busyState.start();
					// Cancel resets result to 0 even if an earlier step had changed it.
					result = 0;
					setVisible(false);
					dispose();
				} catch (CancelException e) {
					// do nothing
				} finally {
					busyState.end();
				}
			}
		});

		gl = new GridBagConstraints();
		gl.weightx = 1.0;
		gl.insets = new Insets(5, 5, 5, 5);
		buttonPanel.add(cancelButton, gl);

		gl = new GridBagConstraints();
		gl.gridx = 0;
		gl.gridy = 1;
		gl.fill = GridBagConstraints.HORIZONTAL;
		// The button row takes the spare vertical space below the main panel.
		gl.weighty = 1.0;
		gl.insets = new Insets(0, 5, 0, 5);
		getContentPane().add(buttonPanel, gl);

		gl = new GridBagConstraints();
		gl.gridx = 0;
		gl.gridy = 2;
		// The empty footer panel sits in the third row under the OK and Cancel buttons.
		getContentPane().add(footerPanel, gl);

		// ---------------------------------------
		// Pack the components
		// ---------------------------------------
		pack();

		// make the list buttons the same size
		WindowUtils.makeSameSize(new JButton[] { addButton, modifyButton, deleteButton });
	}

	// ------------------------------------------------------------------------
	// Help topic id
	// ------------------------------------------------------------------------
	@Override
	public final String getHelpId() {
		// Uses the same help topic that the Add and Modify input dialogs pass on.
		return HelpTopics.DSS_ADDRESS;
	}

	// ------------------------------------------------------------------------
	// Update buttons
	// ------------------------------------------------------------------------
	void updateButtons() {
		int index = addressList.getSelectedIndex();
		modifyButton.setEnabled(index >= 0);
		// Delete needs a selection and at least two entries, so it cannot remove the last address;
		// for example, with one entry selected, Modify is enabled and Delete is disabled, and with
		// three entries and row 1 selected, both are enabled.
		deleteButton.setEnabled(index >= 0 && addressModel.getSize() > 1);
	}
}
