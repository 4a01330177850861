/*
 * Builds the Swing panel where a user picks which clients a report covers (all clients, chosen
 * customer accounts or chosen client numbers) and the report period. When the panel joins a
 * window, the ancestor listener reads the scope and period bits from the ReportSettings and the
 * numbers from the shared Selection into the controls. The radio buttons and the browse dialog
 * then change the Selection's items in place. apply() checks the input and writes the scope code
 * and one period bit back into the settings.
 */
package ds.operator.schedule.report;

import ds.util.dlg.BasePanel;
import ds.api.ClientRecord;
import ds.api.ReportSettings;
import ds.api.SelectedItem;
import ds.api.Selection;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.chart.gantt.Task;
import ds.errmsg.Dialogs;
import ds.errmsg.Messages;
import app.operator.dialogs.AccountSearchDialog;
import app.operator.dialogs.AccountSelectDialog;
import app.operator.dialogs.DrillSelectDialog;
import ds.util.ComboItem;
import ds.util.windows.BaseDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Panel for choosing the clients and the period of a report
 */
public final class ReportScopePanel extends BasePanel
{
	/**
	 * Scope code (0, 1 or 2) and period bit mask, read when the panel is shown and written by
	 * apply().
	 */
	ReportSettings settings;
	ApiConnection session;
	/**
	 * Its items list is cleared and refilled directly by the radio handlers and the browse button,
	 * so the caller sees those changes without apply().
	 */
	Selection selection;

	/**
	 * Constructor
	 */
	public ReportScopePanel(ApiConnection session,
		ReportSettings settings, Selection selection)
	{
		// The components used here are field initializers, which run before this constructor body,
		// so they already exist.
		setLayout(new GridBagLayout());
		scopePanel.setMinimumSize(new Dimension(345,100));
		scopePanel.setPreferredSize(new Dimension(345,100));
		scopePanel.setLayout(new GridBagLayout());
		scopeGroup.add(allClientsRadio);
		allClientsRadio.setSelected(true);
		allClientsRadio.setText(Messages.getMessage("ToolsReportSelect.radio.allclients"));
		allClientsRadio.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				resetSelection();
			}
		});
		scopePanel.add(allClientsRadio, new GridBagConstraints(0,0,1,1,1.0,0.0,
			GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
			new Insets(0,6,0,5),0,0));
		scopeGroup.add(customerRadio);
		customerRadio.setText(Messages.getMessage("StorageUsageSelect.radio.customer"));
		customerRadio.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				// Account and client numbers are different kinds of number, so switching the kind
				// drops the text and every item picked under the other kind.
				accountField.setText("");
				selection.items.clear();
				accountLabel.setText(Messages.getMessage("StorageUsageSelect.accountno"));
				Task.applyLabelMnemonic(accountLabel);
				accountLabel.setVisible(true);
				accountField.setVisible(true);
				browseButton.setVisible(true);
			}
		});
		scopePanel.add(customerRadio, new GridBagConstraints(1,0,1,1,1.0,0.0,
			GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
			new Insets(0,5,0,5),0,0));
		scopeGroup.add(dsClientRadio);
		dsClientRadio.setText(Messages.getMessage("StorageUsageSelect.radio.dsclient"));
		dsClientRadio.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				accountField.setText("");
				selection.items.clear();
				accountLabel.setText(Messages.getMessage("StorageUsageSelect.clientno"));
				Task.applyLabelMnemonic(accountLabel);
				accountLabel.setVisible(true);
				accountField.setVisible(true);
				browseButton.setVisible(true);
			}
		});
		scopePanel.add(dsClientRadio, new GridBagConstraints(2,0,1,1,1.0,0.0,
			GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
			new Insets(0,5,0,5),0,0));
		accountPanel.setLayout(new GridBagLayout());
		accountLabel.setLabelFor(browseButton);
		accountLabel.setText(Messages.getMessage("StorageUsageSelect.accountno"));
		accountPanel.add(accountLabel, new GridBagConstraints(0,1,1,1,0.0,0.0,
			GridBagConstraints.WEST,GridBagConstraints.NONE,
			new Insets(5,5,0,5),0,0));
		accountField.setEditable(false);
		accountField.setMinimumSize(new Dimension(200, 20));
		accountField.setPreferredSize(new Dimension(200, 20));
		accountPanel.add(accountField, new GridBagConstraints(1,1,1,1,1.0,0.0,
			GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
			new Insets(5,5,0,2),0,0));
		browseButton.setText("...");
		browseButton.setMargin(new Insets(2,2,2,2));
		browseButton.setMaximumSize(new Dimension(30,20));
		browseButton.setMinimumSize(new Dimension(30,20));
		browseButton.setPreferredSize(new Dimension(30,20));
		browseButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				// The cast expects the panel to sit inside a BaseDialog window.
				BaseDialog owner = (BaseDialog)SwingUtilities.getWindowAncestor(ReportScopePanel.this);
				DrillSelectDialog dlg;
				if(dsClientRadio.isSelected())
				{
					dlg = new AccountSearchDialog(owner, true, session);
				}
				else if(customerRadio.isSelected())
				{
					dlg = new AccountSelectDialog(owner, true, session);
				}
				else
				{
					// With all clients selected the browse button is hidden, so there is nothing
					// to pick.
					return;
				}
				dlg.setMultiSelect(true);
				// Preselects the current items in the dialog, using the number kind that matches
				// the selected radio button.
				ArrayList accountNumbers = new ArrayList();
				for(int i=0; i<selection.items.size(); i++)
				{
					if(dsClientRadio.isSelected())
					{
						accountNumbers.add(selection.getItem(i).clientNumber);
					}
					else if(customerRadio.isSelected())
					{
						accountNumbers.add(selection.getItem(i).accountNumber);
					}
				}
				dlg.setSelectedItems(accountNumbers);
				dlg.setLocationRelativeTo(owner);
				// The dialog is registered with its owner only while show() runs, and its result
				// is read once show() returns.
				owner.registerDialog(dlg);
				dlg.show();
				owner.unregisterDialog(dlg);
				// Only a result of 1 replaces the selection; any other result leaves the items and
				// the field text as they were.
				if(dlg.getResult() == 1)
				{
					selection.items.clear();
					ArrayList selectedRecords = dlg.getSelectedRecords();
					// Numbers are joined with commas for display, so records 12 and 34 give
					// "12,34"; each item keeps only the number matching the radio button.
					String value = "";
					for(int i=0; i<selectedRecords.size(); i++)
					{
						ClientRecord clientRecord = (ClientRecord)selectedRecords.get(i);
						SelectedItem item = new SelectedItem();
						// Each new item is tagged with the selection's ownerId.
						item.selectionId = selection.ownerId;
						if(i > 0)
						{
							value += ",";
						}
						if(dsClientRadio.isSelected())
						{
							value += clientRecord.clientNumber;
							item.clientNumber = clientRecord.clientNumber;
						}
						else
						{
							value += clientRecord.accountNumber;
							item.accountNumber = clientRecord.accountNumber;
						}
						selection.items.add(item);
					}
					accountField.setText(value);
				}
			}
		});
		accountPanel.add(browseButton, new GridBagConstraints(2,1,1,1,0.0,0.0,
			GridBagConstraints.CENTER,GridBagConstraints.NONE,
			new Insets(5,0,0,5),0,0));
		//add periods
		periodLabel.setLabelFor(periodCombo);
		periodLabel.setText(Messages.getMessage("schedule.report.period"));
		accountPanel.add(periodLabel, new GridBagConstraints(0,2,1,1,0.0,
			0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,
			new Insets(5,5,0,5),0,0));
		accountPanel.add(periodCombo, new GridBagConstraints(1,2,2,1,1.0,
			0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
			new Insets(5,5,0,5),0,0));
		scopePanel.add(accountPanel, new GridBagConstraints(0,1,3,1,0.0,1.0,
			GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
			new Insets(0,0,0,0),0,0));
		add(scopePanel, new GridBagConstraints(0,0,1,1,0.0,0.0,
			GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,
			new Insets(0,0,0,0),0,0));
		// The spacer has both weights set to 1.0, so it takes the extra space and keeps the scope
		// panel at the top.
		spacer.setPreferredSize(new Dimension(350,1));
		add(spacer, new GridBagConstraints(0,6,1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0),0,0));
		this.settings = settings;
		this.session = session;
		this.selection = selection;
		//listener sets initial state
		addAncestorListener(new AncestorListener()
		{
			// Runs every time the panel is added to a shown hierarchy, so the controls are rebuilt
			// from the settings each time. Scope 1 restores account numbers, scope 2 restores
			// client numbers, and any other value falls back to all clients.
			public final void ancestorAdded(AncestorEvent e)
			{
				if(settings.scope == 1L)
				{
					customerRadio.setSelected(true);
					accountLabel.setText(Messages.getMessage("BackupSetReportSelect.accountno"));
					Task.applyLabelMnemonic(accountLabel);
					String value = "";
					for(int i=0; i<selection.items.size(); i++)
					{
						if(i > 0)
						{
							value += ',';
						}
						value += selection.getItem(i).accountNumber;
					}
					accountField.setText(value);
				}
				else if(settings.scope == 2L)
				{
					dsClientRadio.setSelected(true);
					accountLabel.setText(Messages.getMessage("BackupSetReportSelect.clientno"));
					Task.applyLabelMnemonic(accountLabel);
					String value = "";
					for(int i=0; i<selection.items.size(); i++)
					{
						if(i > 0)
						{
							value += ',';
						}
						value += selection.getItem(i).clientNumber;
					}
					accountField.setText(value);
				}
				else
				{
					allClientsRadio.setSelected(true);
					resetSelection();
				}
				//add periods
				periodCombo.removeAllItems();
				// The first item added to an empty combo becomes selected, so last month is the
				// choice when neither bit is set. If both bits are set, for example periods 0x60,
				// current month wins because it is selected later.
				ComboItem lastMonthItem = new ComboItem(Messages.getMessage("common.last.month"), 0x40L);
				periodCombo.addItem(lastMonthItem);
				if((settings.periods & 0x40) != 0)
				{
					periodCombo.setSelectedItem(lastMonthItem);
				}
				ComboItem currentMonthItem = new ComboItem(Messages.getMessage("common.current.month"),0x20L);
				periodCombo.addItem(currentMonthItem);
				if((settings.periods & 0x20) != 0)
				{
					periodCombo.setSelectedItem(currentMonthItem);
				}
			}
			public final void ancestorMoved(AncestorEvent e) { }
			public final void ancestorRemoved(AncestorEvent e) { }
		});
	}

	/**
	 * Get selected values before dialog applies
	 */
	@Override
	public final boolean apply()
	{
		if(allClientsRadio.isSelected())
		{
			settings.scope = 0L;
			// All-clients scope carries no items, so any leftover picks are dropped.
			selection.items.clear();
		}
		else if(customerRadio.isSelected())
		{
			if(accountField.getText().trim().length()==0)
			{
				Dialogs.showMessage(ReportScopePanel.this,
					Messages.getMessage("common.enter.accountno"), 0);
				return false;
			}
			settings.scope = 1L;
		}
		else
		{
			if(accountField.getText().trim().length()==0)
			{
				Dialogs.showMessage(ReportScopePanel.this,
					Messages.getMessage("common.enter.clientno"), 0);
				return false;
			}
			settings.scope = 2L;
		}
		//save periods
		settings.periods = 0L;
		ComboItem item = (ComboItem)periodCombo.getSelectedItem();
		settings.periods |= item.getValue();
		return true;
	}

	/**
	 * Shared by the all-clients radio and the listener's default case: it empties the field and
	 * the selection and hides the account row. The period row stays visible.
	 */
	final void resetSelection()
	{
		accountField.setText("");
		selection.items.clear();
		accountLabel.setVisible(false);
		accountField.setVisible(false);
		browseButton.setVisible(false);
	}

	//{{{ +++++++++++++++++ BEAN INFO SECTION +++++++++++++++++
	private javax.swing.ButtonGroup scopeGroup = new javax.swing.ButtonGroup();
	/**
	 * Its items are ComboItem objects whose values are the period bits 0x40 and 0x20.
	 */
	javax.swing.JComboBox periodCombo = new javax.swing.JComboBox();
	private javax.swing.JLabel periodLabel = new javax.swing.JLabel();
	private javax.swing.JPanel spacer = new javax.swing.JPanel();
	private javax.swing.JPanel accountPanel = new javax.swing.JPanel();
	private javax.swing.JPanel scopePanel = new javax.swing.JPanel();
	javax.swing.JLabel accountLabel = new javax.swing.JLabel();
	javax.swing.JRadioButton allClientsRadio = new javax.swing.JRadioButton();
	javax.swing.JRadioButton customerRadio = new javax.swing.JRadioButton();
	javax.swing.JRadioButton dsClientRadio = new javax.swing.JRadioButton();
	javax.swing.JButton browseButton = new IconButton(false);
	/**
	 * Not editable; its text changes only through the browse dialog, the radio handlers and the
	 * ancestor listener.
	 */
	javax.swing.JTextField accountField = new javax.swing.JTextField();
}
