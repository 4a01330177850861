/*
 * Panel for choosing which clients a report covers: all clients with a sort order, customers
 * picked by account number, or clients picked by client number. The constructor lays out the
 * controls, then reads reportSettings.selectionType and the items already in the shared Selection
 * to preset the radio and the comma-joined text field. The browse button opens a multi-select
 * dialog for the active mode, seeded with the current items, and on confirmation replaces the
 * Selection's items in place. apply writes selectionType and orderBy back into the same
 * ReportSettings object. The currentRadio field lets each radio handler reset the controls only
 * when the mode actually changes.
 */
package ds.operator.schedule.report;

import ds.util.dlg.BasePanel;
import ds.api.abstractapi.ApiConnection;
import ds.api.ClientRecord;
import ds.api.SelectedItem;
import ds.api.ReportSettings;
import ds.api.Selection;
import ds.chart.gantt.Task;
import ds.errmsg.Dialogs;
import ds.errmsg.Messages;
import ds.util.ComboItem;
import ds.util.windows.BaseDialog;
import app.operator.dialogs.AccountSearchDialog;
import app.operator.dialogs.AccountSelectDialog;
import app.operator.dialogs.DrillSelectDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class ReportSelectPanel extends BasePanel
{
	/**
	 * selectionType is 0 for all clients, 1 for customer accounts and 2 for client numbers; the
	 * constructor reads it and apply writes it.
	 */
	private ReportSettings reportSettings;
	ApiConnection owner;
	/**
	 * The caller's Selection is changed directly: its items are cleared on some mode switches and
	 * rebuilt after a confirmed browse.
	 */
	Selection selection;

	/**
	 * Starts as null, so the first selectAllClients call from the constructor always runs its
	 * show/hide step.
	 */
	JRadioButton currentRadio = null;
	JButton browseButton;
	private ButtonGroup radioGroup = new ButtonGroup();
	JComboBox orderCombo;
	private JPanel radioPanel;
	private JPanel spacerPanel;
	JLabel accountLabel = new JLabel();
	JLabel orderByLabel;
	private JRadioButton allClientsRadio;
	JRadioButton dsClientRadio;
	JRadioButton customerRadio;
	/**
	 * Read-only; it shows the chosen numbers joined by commas, and apply only checks that it is
	 * not blank.
	 */
	JTextField selectionField = new JTextField();

	public ReportSelectPanel( ApiConnection owner, ReportSettings reportSettings, Selection selection )
	{
		super();
		this.setLayout( new GridBagLayout() );

		browseButton = new JButton();
		orderByLabel = new JLabel();
		orderCombo = new JComboBox<>();
		radioPanel = new JPanel();
		customerRadio = new JRadioButton();
		allClientsRadio = new JRadioButton();
		dsClientRadio = new JRadioButton();
		spacerPanel = new JPanel();

		accountLabel.setLabelFor( browseButton );
		accountLabel.setText(Messages.getString("BackupSetReportSelect.accountno"));
		{
			GridBagConstraints gBC = new GridBagConstraints();
			gBC.gridx = 0;
			gBC.gridy = 1;
			gBC.anchor = GridBagConstraints.WEST;
			gBC.insets = new Insets( 5, 5, 5, 5 );
			this.add( accountLabel, gBC );
		}
		{
			selectionField.setEditable( false );
			selectionField.setMinimumSize( new Dimension( 110, 21 ));
			selectionField.setPreferredSize( new Dimension( 110, 20 ));
			GridBagConstraints gBC = new GridBagConstraints();
			gBC.gridx = 1;
			gBC.gridy = 1;
			gBC.fill= GridBagConstraints.HORIZONTAL;
			gBC.anchor = GridBagConstraints.WEST;
			gBC.weightx = 1.0;
			gBC.insets = new Insets( 5, 5, 5, 0 );
			this.add( selectionField, gBC );
		}

		{
			browseButton.setText("...");
			browseButton.setDefaultCapable(false);
			browseButton.setMaximumSize(new Dimension(40, 20));
			browseButton.setMinimumSize(new Dimension(40, 20));
			browseButton.setPreferredSize(new Dimension(40, 20));
			browseButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					ReportSelectPanel panel = ReportSelectPanel.this;
					// The enclosing window is cast to BaseDialog, which becomes the search
					// dialog's parent and records it as a child window while it is shown.
					final BaseDialog di = (BaseDialog)SwingUtilities.getWindowAncestor( panel );

					final DrillSelectDialog dialog;

					if (panel.dsClientRadio.isSelected())
					{
						dialog = new AccountSearchDialog( di, true, panel.owner);
					}
					else if (panel.customerRadio.isSelected())
					{
						dialog = new AccountSelectDialog( di, true, panel.owner );
					}
					else
					{
						// In all-clients mode there is nothing to browse, and the button is hidden
						// in that mode anyway.
						return;
					}

					dialog.setMultiSelect( true );
					ArrayList accountList = new ArrayList();
					// Seeds the dialog with the current items, taking client numbers in client
					// mode and account numbers in customer mode.
					for (int i=0; i<panel.selection.items.size(); i++)
					{
						if (panel.dsClientRadio.isSelected())
						{
							accountList.add(panel.selection.getItem( i ).clientNo);
						}
						else if (panel.customerRadio.isSelected())
						{
							accountList.add(panel.selection.getItem( i ).accountNo);
						}
					}
					dialog.setSelectedValues( accountList );
					dialog.setLocationRelativeTo( di );

					di.addChildWindow( dialog );
					dialog.show();
					di.removeChildWindow( dialog );

					// 1 means the dialog was confirmed
					if (dialog.getResult() == 1)
					{
						panel.selection.items.clear();
						ArrayList accounts = dialog.getSelectedItems();
						String accStr = "";
						for (int i=0; i<accounts.size(); i++)
						{
							ClientRecord acc = (ClientRecord)accounts.get(i);
							SelectedItem newSI = new SelectedItem();
							// Each new item is tied to this selection's id and gets only the
							// number field that matches the mode.
							newSI.selectionId = panel.selection.id;
							// A comma goes before every entry except the first, so accounts A1 and
							// A2 give the text "A1,A2".
							if (i > 0)
							{
								accStr = accStr + ",";
							}
							if (panel.dsClientRadio.isSelected())
							{
								accStr = accStr + acc.clientNo;
								newSI.clientNo = acc.clientNo;
							}
							else
							{
								accStr = accStr + acc.accountNo;
								newSI.accountNo = acc.accountNo;
							}
							panel.selection.items.add(newSI);
						}
						panel.selectionField.setText(accStr);
					}
				}
			});
			{
				GridBagConstraints gBC1 = new GridBagConstraints();
				gBC1.gridx = 2;
				gBC1.gridy = 1;
				gBC1.insets = new Insets( 5, 0, 5, 5 );
				this.add( browseButton, gBC1 );
			}
		}
		// Alt+R moves focus to the order combo through setLabelFor.
		orderByLabel.setDisplayedMnemonic('r');
		orderByLabel.setLabelFor(orderCombo);
		orderByLabel.setText(Messages.getString("ToolsReportSelect.orderby"));
		{
			GridBagConstraints gBC1 = new GridBagConstraints();
			gBC1.gridx = 0;
			gBC1.gridy = 2;
			gBC1.anchor = GridBagConstraints.WEST;
			gBC1.insets = new Insets( 5, 5, 5, 5 );
			this.add( orderByLabel, gBC1 );
		}
		{
			orderCombo.setMaximumSize(new Dimension(320, 20));
			orderCombo.setMinimumSize(new Dimension(20, 20));
			orderCombo.setPreferredSize(new Dimension(120, 20));
			GridBagConstraints gBC1 = new GridBagConstraints();
			gBC1.gridx = 1;
			gBC1.gridy = 2;
			gBC1.gridwidth = 2;
			gBC1.fill= GridBagConstraints.HORIZONTAL;
			gBC1.weightx = 1.0;
			gBC1.insets = new Insets( 5, 5, 5, 5 );
			this.add( orderCombo, gBC1 );
		}
		{
			radioPanel.setLayout(new GridBagLayout());
			{
				radioGroup.add(this.customerRadio);
				this.customerRadio.setText(Messages.getString("BackupSetReportSelect.radio.customer"));
				this.customerRadio.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						ReportSelectPanel panel = ReportSelectPanel.this;
						// The guard keeps a second click on the already active radio from wiping
						// the current selection.
						if(panel.currentRadio!=panel.customerRadio)
						{
							panel.browseButton.setVisible(true);
							panel.selectionField.setVisible(true);
							panel.selectionField.setText( "" );
							// Entering customer mode clears both the field and the Selection's
							// items, so no earlier picks are carried over.
							panel.selection.items.clear();
							panel.accountLabel.setVisible(true);
							panel.accountLabel.setText(Messages.getString("BackupSetReportSelect.accountno"));
							// The mnemonic is applied again because the label text has just been
							// replaced.
							Task.applyLabelMnemonic(panel.accountLabel);
							panel.orderByLabel.setVisible(false);
							panel.orderCombo.setVisible(false);
							panel.currentRadio = panel.customerRadio;
						}
					}
				});
				GridBagConstraints gBC2 = new GridBagConstraints();
				gBC2.gridx = 1;
				gBC2.gridy = 0;
				gBC2.anchor = GridBagConstraints.WEST;
				gBC2.weightx = 1.0;
				gBC2.insets = new Insets( 5, 5, 5, 5 );
				radioPanel.add( this.customerRadio, gBC2 );
			}
			{
				radioGroup.add(this.allClientsRadio);
				// All clients is selected when the panel is built; the constructor's final branch
				// may switch to another mode.
				this.allClientsRadio.setSelected(true);
				this.allClientsRadio.setText(Messages.getString("ToolsReportSelect.radio.allclients"));
				this.allClientsRadio.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
				this.allClientsRadio.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						selectAllClients();
					}
				});
				GridBagConstraints gBC2 = new GridBagConstraints();
				gBC2.gridx = 0;
				gBC2.gridy = 0;
				gBC2.anchor = GridBagConstraints.WEST;
				gBC2.weightx = 1.0;
				gBC2.insets = new Insets( 5, 5, 5, 5 );
				radioPanel.add( this.allClientsRadio, gBC2 );
			}
			{
				radioGroup.add(this.dsClientRadio);
				this.dsClientRadio.setText(Messages.getString("BackupSetReportSelect.radio.dsclient"));
				this.dsClientRadio.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						ReportSelectPanel panel = ReportSelectPanel.this;
						if(panel.currentRadio!=panel.dsClientRadio)
						{
							// Entering client mode clears the field text and updates the controls,
							// but leaves the Selection's items as they are.
							panel.browseButton.setVisible(true);
							panel.selectionField.setVisible(true);
							panel.selectionField.setText( "" );
							panel.accountLabel.setVisible(true);
							panel.accountLabel.setText(Messages.getString("BackupSetReportSelect.clientno"));
							Task.applyLabelMnemonic(panel.accountLabel);
							panel.orderByLabel.setVisible(false);
							panel.orderCombo.setVisible(false);
							panel.currentRadio = panel.dsClientRadio;
						}
					}
				});
				GridBagConstraints gBC2 = new GridBagConstraints();
				gBC2.gridx = 2;
				gBC2.gridy = 0;
				gBC2.anchor = GridBagConstraints.WEST;
				gBC2.weightx = 1.0;
				gBC2.insets = new Insets( 5, 5, 5, 0 );
				radioPanel.add( this.dsClientRadio, gBC2 );
			}
		}
		{
			GridBagConstraints gBC1 = new GridBagConstraints();
			gBC1.gridx = 0;
			gBC1.gridy = 0;
			gBC1.gridwidth = 3;
			gBC1.fill= GridBagConstraints.BOTH;
			this.add( radioPanel, gBC1 );
		}
		{
			// The empty spacer in the far bottom-right cell takes all extra width and height,
			// which keeps the real controls packed toward the top-left.
			GridBagConstraints gBC1 = new GridBagConstraints();
			gBC1.gridx = 3;
			gBC1.gridy = 3;
			gBC1.fill= GridBagConstraints.BOTH;
			gBC1.weightx = 1.0;
			gBC1.weighty = 1.0;
			this.add( spacerPanel, gBC1 );
		}

		this.reportSettings = reportSettings;
		this.owner = owner;
		this.selection = selection;

		// Each combo item carries a sort code: 0 for client number and 5 for customer name. A
		// JComboBox selects its first added item, so any orderBy other than 5 ends up on client
		// number; orderBy 5 moves the selection to index 1.
		orderCombo.addItem( new ComboItem( Messages.getString("common.clientno"), 0L ));
		if( reportSettings.orderBy == 0L )
		{
			orderCombo.setSelectedIndex( 0 );
		}

		orderCombo.addItem( new ComboItem( Messages.getString("common.customername"), 5L ));
		if( reportSettings.orderBy == 5L )
		{
			orderCombo.setSelectedIndex( 1 );
		}

		// The mode is preset directly rather than through the radio handlers, so the existing
		// items are kept and shown. Mode 1 lists accountNo values and mode 2 lists clientNo
		// values.
		if( reportSettings.selectionType == 1L )
		{
			customerRadio.setSelected( true );
			accountLabel.setText(Messages.getString("BackupSetReportSelect.accountno"));
			Task.applyLabelMnemonic( accountLabel );
			orderByLabel.setVisible( false );
			orderCombo.setVisible( false );
			currentRadio = customerRadio;
			String clients = "";
			for (int i=0; i<selection.items.size(); i++)
			{
				if (i > 0)
				{
					clients = clients + ",";
				}
				clients = clients + selection.getItem( i ).accountNo;
			}
			selectionField.setText(clients);
		}
		else if( reportSettings.selectionType == 2L )
		{
			dsClientRadio.setSelected( true );
			accountLabel.setText(Messages.getString("BackupSetReportSelect.clientno"));
			Task.applyLabelMnemonic( accountLabel );
			orderByLabel.setVisible( false );
			orderCombo.setVisible( false );
			currentRadio = dsClientRadio;
			String clients = "";
			for (int i=0; i<selection.items.size(); i++)
			{
				if (i > 0)
				{
					clients = clients + ",";
				}
				clients = clients + selection.getItem( i ).clientNo;
			}
			selectionField.setText(clients);
		}
		else
		{
			// Covers selectionType 0 and any other value. Because currentRadio is still null here,
			// selectAllClients always hides the account controls and clears the Selection's items.
			allClientsRadio.setSelected( true );
			selectAllClients();
		}
	}

	// returns true if successfully applied the current settings.
	@Override
	public boolean apply()
	{
		// All clients needs no input and empties the item list. The other two modes refuse a blank
		// field, show a message and return false before anything is written.
		if( allClientsRadio.isSelected() )
		{
			reportSettings.selectionType = 0L;
			selection.items.clear();
		}
		else if( customerRadio.isSelected() )
		{
			String accno = selectionField.getText().trim();
			if( accno.length() == 0 )
			{
				Dialogs.showMessage( this, Messages.getString("common.enter.accountno"), 0 );
				return false;
			}
			reportSettings.selectionType = 1L;
		}
		else
		{
			String clientNo = selectionField.getText().trim();
			if( clientNo.length() == 0 )
			{
				Dialogs.showMessage( this, Messages.getString("common.enter.clientno"), 0 );
				return false;
			}
			reportSettings.selectionType = 2L;
		}

		// The sort order only applies to all clients; the other modes store -1 in orderBy.
		if( allClientsRadio.isSelected() )
		{
			ComboItem item = (ComboItem)orderCombo.getSelectedItem();
			reportSettings.orderBy = item.getValue();
		}
		else
		{
			reportSettings.orderBy = -1L;
		}
		return true;
	}


	/**
	 * Hides the account label, field and browse button, shows the order controls, and clears both
	 * the field and the Selection's items. It does this only when the panel is not already in
	 * all-clients mode.
	 */
	void selectAllClients()
	{
		if (currentRadio != allClientsRadio)
		{
			// All clients:
			selectionField.setText( "" );
			selectionField.setVisible(false);
			selection.items.clear();
			browseButton.setVisible(false);
			accountLabel.setVisible(false);
			orderByLabel.setVisible(true);
			orderCombo.setVisible(true);
			currentRadio = allClientsRadio;
		}
	}
}
