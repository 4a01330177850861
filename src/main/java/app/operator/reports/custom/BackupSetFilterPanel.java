/*
 * Builds a filter row for a custom report that restricts one numeric column to a single backup set
 * number. The number is typed into a number field or picked from a BackupSetDialog. A checkbox
 * gates the filter: while it is clear, the field and the picker button are disabled, isEmpty
 * reports true, and both clauses come back empty. Editing the number, confirming a pick or
 * toggling the checkbox each notifies the ChangeListener given to setChangeListener, if one is
 * set.
 */
package app.operator.reports.custom;

import ds.beans.NumberField;
import ds.customreports.datamanager.ReportDataManager;
import ds.customreports.filter.ReportFilter;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;
import ds.operator.dialogs.filter.BackupSetDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class BackupSetFilterPanel extends JPanel implements ReportFilter {
	private ReportDataManager dataManager;
	ApiConnection apiClient;
	ChangeListener changeListener;
	private JCheckBox backupCheckBox = new JCheckBox();
	/**
	 * Holds the backup set number; its model value feeds both clauses and the zero test in
	 * isEmpty.
	 */
	NumberField valueSpinner = new NumberField();
	private JPanel spacer = new JPanel();
	private JButton selectButton = new JButton();

	public BackupSetFilterPanel(ReportDataManager dataManager, ApiConnection apiClient) {

		// layout
		this.setLayout(new GridBagLayout());

		//spanning
		spacer.setPreferredSize(new Dimension(250, 2));
		// The spacer spans all four columns of row 1 with a 250-pixel preferred width, so the row
		// is at least that wide.
		GridBagConstraints spacerContraints = new GridBagConstraints();
		spacerContraints.gridx = 0;
		spacerContraints.gridy = 1;
		spacerContraints.gridwidth = 4;
		spacerContraints.fill = GridBagConstraints.BOTH;
		this.add(spacer, spacerContraints);

		valueSpinner.setMinimumSize(new Dimension(100, 20));
		valueSpinner.setPreferredSize(new Dimension(100, 20));
		valueSpinner.addValueListener(new ActionListener() {
			public void actionPerformed(
				ActionEvent e) {
				if (changeListener != null)
					changeListener.stateChanged(new ChangeEvent(BackupSetFilterPanel.this));
			}
		});
		GridBagConstraints valueContraints = new GridBagConstraints();
		valueContraints.gridx = 1;
		valueContraints.gridy = 0;
		valueContraints.fill = GridBagConstraints.HORIZONTAL;
		valueContraints.insets = new Insets(5, 5, 5, 0);
		this.add(valueSpinner, valueContraints);

		selectButton.setText("...");
		selectButton.setMargin(new Insets(2, 2, 2, 2));
		selectButton.setMaximumSize(new Dimension(30, 20));
		selectButton.setMinimumSize(new Dimension(30, 20));
		selectButton.setPreferredSize(new Dimension(30, 20));
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(
				ActionEvent e) {
				// The window holding this panel is cast to JDialog and becomes the picker's owner,
				// and the picker is centred over it.
				JDialog owner = (JDialog) SwingUtilities.getWindowAncestor(BackupSetFilterPanel.this);
				BackupSetDialog dialog = new BackupSetDialog(owner, apiClient);
				dialog.setLocationRelativeTo(owner);
				dialog.show();
				// Only a result of 0 copies the picked value into the field and notifies the
				// listener; any other result leaves the field as it was.
				if (dialog.getResult() == 0) {
					valueSpinner.setValue(dialog.getSelectedValue());
					if (changeListener != null)
						changeListener.stateChanged(new ChangeEvent(BackupSetFilterPanel.this));
				}
			}
		});
		// No gridx or gridy is set, so GridBagLayout puts the button in the cell after the
		// previously added field, in row 0.
		GridBagConstraints buttonContraints = new GridBagConstraints();
		buttonContraints.insets = new Insets(5, 5, 5, 5);
		this.add(selectButton, buttonContraints);

		backupCheckBox.setText(Messages.get("reports.customized.data.filter.backupset"));
		backupCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		backupCheckBox.setMargin(new Insets(0, 0, 0, 0));
		backupCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(
				ActionEvent e) {
				refreshEnabled();
			}
		});
		GridBagConstraints checkContraints = new GridBagConstraints();
		checkContraints.gridx = 0;
		checkContraints.gridy = 0;
		checkContraints.insets = new Insets(5, 5, 5, 5);
		this.add(backupCheckBox, checkContraints);

		// do work
		this.dataManager = dataManager;
		this.apiClient = apiClient;
		this.setBorder(BorderFactory.createTitledBorder(dataManager.getTitle() + " (" + dataManager.getDisplayName() + ") : "));

		// Runs once here to disable the field and the button, because the checkbox starts cleared;
		// changeListener is still null, so no event is sent.
		refreshEnabled();
	}

	void refreshEnabled() {
		boolean enabled = backupCheckBox.isSelected();
		valueSpinner.setEnabled(enabled);
		selectButton.setEnabled(enabled);
		if (changeListener != null)
			changeListener.stateChanged(new ChangeEvent(this));
	}

	@Override
	public JPanel getPanel() {
		return this;
	}

	@Override
	public String getWhereClause() {
		if (isEmpty())
			return "";

		// The model value is cast straight to long; for example, 42 on column c gives " (c=42) ".
		long value = (long) valueSpinner.model.getValue();
		String in = "";

		// A negative number passes isEmpty, where only zero counts as empty, but still yields an
		// empty clause here.
		if (value > 0)
			in = " (" + dataManager.getColumnName() + "=" + value + ") ";

		return in;
	}

	@Override
	public String getDisplayClause() {
		if (isEmpty())
			return "";

		long value = (long) valueSpinner.model.getValue();
		String in = "  ";

		// For a negative value only the two-space prefix is returned.
		if (value > 0)
			in += dataManager.getDisplayName() + " = " + value;

		return in;
	}

	@Override
	public boolean isEmpty() {
		// The filter is empty when the checkbox is clear or the number is zero; either condition
		// alone is enough.
		if (!backupCheckBox.isSelected() || valueSpinner.model.getValue() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
}
