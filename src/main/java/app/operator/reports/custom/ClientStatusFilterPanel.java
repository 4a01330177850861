/*
 * Shows a labelled combo box of client statuses as a report filter, and turns the chosen entry
 * into an SQL-style condition and a readable summary. The constructor lays out the label, the
 * combo and a thin separator, titles the border from the data manager, and then fills the combo.
 * Index 0 of the combo stands for no filter. Combo actions are forwarded to the single registered
 * ChangeListener, if one is set.
 */
package app.operator.reports.custom;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ds.api.abstractapi.ApiConnection;
import ds.customreports.datamanager.ReportDataManager;
import ds.customreports.filter.ReportFilter;
import ds.errmsg.Messages;
import ds.util.ComboItem;

final class ClientStatusFilterPanel extends JPanel implements ReportFilter {
	private ReportDataManager context;
	/**
	 * Package-visible and set only through setChangeListener. It is null during construction, so
	 * any action events fired while the combo is being filled reach no one.
	 */
	ChangeListener changeListener;
	private JComboBox statusCombo;
	private JLabel label;
	private JPanel separator;

	public ClientStatusFilterPanel(ReportDataManager argContext, ApiConnection api) {
		label = new JLabel();
		statusCombo = new JComboBox();
		separator = new JPanel();
		this.setLayout(new GridBagLayout());

		label.setLabelFor(statusCombo);
		label.setText(Messages.getString("reports.customized.data.filter.dsclientstatus"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.add(label, gridBagConstraints);

		statusCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (changeListener != null) {
					changeListener.stateChanged(new ChangeEvent(ClientStatusFilterPanel.this));
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.add(statusCombo, gridBagConstraints);

		// A fixed 250x2 preferred size in row 1 under the combo gives the panel a minimum width.
		separator.setPreferredSize(new Dimension(250, 2));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		this.add(separator, gridBagConstraints);

		this.context = argContext;
		this.setBorder(BorderFactory.createTitledBorder(argContext.getTitle() + " (" + argContext.getName() + ") : "));
		
		populateCombo();
	}

	@Override
	public final JPanel getPanel() {
		return this;
	}

	@Override
	public final String getWhereClause() {
		// An empty string means this filter adds no condition to the report query.
		if (isAllSelected())
			return "";

		ComboItem item = (ComboItem) statusCombo.getSelectedItem();
		// The value is quoted as text. For example, column STATUS with Locked selected gives "
		// (STATUS= '2') ".
		return new StringBuilder(" (").append(context.getColumnName())
				.append("= '")
				.append(item.getValue())
				.append("') ").toString();
	}

	@Override
	public final String getDisplayClause() {
		if( isAllSelected() )
			return "";
		
		ComboItem item = (ComboItem)statusCombo.getSelectedItem();
		// For example, name Status with Active selected gives "  Status = 1 ('…') ", with the
		// item's toString() inside the quotes.
		return new StringBuilder("  ").append(context.getName()).append(" = ").append(item.getValue()).append(" ('").append(item.toString()).append("') ").toString();
	}

	@Override
	public final boolean isAllSelected() {
		// The check goes by position, not by value. Unregistered also carries 0 but sits at index
		// 5, so it still produces a condition. Index -1 (nothing selected) also counts as all.
		if (statusCombo.getSelectedIndex() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	private void populateCombo(){
		// Clearing first keeps a repeated call from duplicating entries. The order of the adds
		// fixes the indexes that isAllSelected relies on.
		statusCombo.removeAllItems();
		
		ComboItem item = new ComboItem( Messages.getString("common.all") , 0 );
		statusCombo.addItem(item);
		
		// ALL = 0 (first entry), Active=1, Locked=2, Deactivated=3, Deregistered=4, Unregistered=0
		item = new ComboItem( Messages.getString("BackupStatusReport.clientstatus.active") , 1 );
		statusCombo.addItem(item);		
		item = new ComboItem( Messages.getString("BackupStatusReport.clientstatus.locked") , 2 );
		statusCombo.addItem(item);
		item = new ComboItem( Messages.getString("BackupStatusReport.clientstatus.deactivated") , 3 );
		statusCombo.addItem(item);
		item = new ComboItem( Messages.getString("BackupStatusReport.clientstatus.deregistered") , 4 );
		statusCombo.addItem(item);
		item = new ComboItem( Messages.getString("BackupStatusReport.clientstatus.unregistered") , 0 );
		statusCombo.addItem(item);
	}
	
	@Override
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
}
