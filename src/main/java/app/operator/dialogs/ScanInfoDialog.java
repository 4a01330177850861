package app.operator.dialogs;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ds.errmsg.Messages;
import ds.util.windows.BaseDialog;

/**
 * Shows where a statistical scan looked: its storage path and the customer, client and backup set
 * of that path, which the caller fills in before showing the dialog.
 */
public final class ScanInfoDialog extends BaseDialog
{
	/** Storage path of the scan */
	public JTextField storageField = new JTextField(30);
	/** Customer of the scan */
	public JTextField customerField = new JTextField(30);
	/** Client of the scan */
	public JTextField serviceField = new JTextField(30);
	/** Backup set of the scan */
	public JTextField destinationField = new JTextField(30);

	/**
	 * Creates the dialog, owned by the scan dialog.
	 */
	public ScanInfoDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);
		setTitle(Messages.getString("ScanInfo.title"));
		getContentPane().setLayout(new GridBagLayout());
		// Fields and message keys are paired by index, so both arrays must keep the same length
		// and order.
		JTextField[] fields = {storageField, customerField, serviceField, destinationField};
		String[] keys = {"ScanInfo.storage", "ScanInfo.customer", "ScanInfo.client", "ScanInfo.backupset"};
		// One constraints object is reused for every cell, so each cell sets the fill it needs;
		// the anchor stays west until the close button.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < fields.length; i++)
		{
			c.gridy = i;
			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;
			getContentPane().add(new JLabel(Messages.getString(keys[i])), c);
			c.gridx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			// Read-only: the dialog only shows what the caller puts in the public fields.
			fields[i].setEditable(false);
			getContentPane().add(fields[i], c);
		}
		JButton closeButton = new JButton(Messages.getString("button.close"));
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				close(1);
			}
		});
		// The close button takes the row after the last field, in the field column, pushed to the
		// right.
		c.gridy = fields.length;
		c.gridx = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		getContentPane().add(closeButton, c);
		// Enter closes the dialog too.
		getRootPane().setDefaultButton(closeButton);
		pack();
	}
}
