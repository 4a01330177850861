/*
 * Builds a custom report filter row that restricts one column to a single customer, picked from a
 * combo box filled once at construction. After a successful load the combo holds an All entry at
 * index 0, followed by the customers sorted by name with locale collation, each carrying its
 * ClientRecord. The selected record's customer name feeds getWhereClause, and getDisplayClause
 * uses that name with its code. Index 0 or an empty combo makes isEmpty true and both clauses
 * empty, and each combo action notifies the ChangeListener given to setChangeListener.
 */
package app.operator.reports.custom;

import ds.api.AccountListResponse;
import ds.api.ClientRecord;
import ds.api.abstractapi.ApiConnection;
import ds.customreports.datamanager.ReportDataManager;
import ds.customreports.filter.ReportFilter;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.util.ComboItem;
import ds.util.WindowUtils;
import ds.util.locale.LocaleCollation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CustomerFilterPanel extends JPanel implements ReportFilter {
	private ReportDataManager dataManager;
	private ApiConnection apiClient;
	ChangeListener changeListener;
	private JLabel customerLabel = new JLabel();
	private JComboBox customerCombo = new JComboBox();
	private JPanel spacer = new JPanel();

	public CustomerFilterPanel(ReportDataManager dataManager, ApiConnection apiClient) {
		this.setLayout(new GridBagLayout());

		customerLabel.setLabelFor(customerCombo);
		customerLabel.setText(Messages.get("reports.customized.data.filter.customer"));

		GridBagConstraints labelContraints = new GridBagConstraints();
		labelContraints.gridx = 0;
		labelContraints.gridy = 0;
		labelContraints.insets = new Insets(5, 5, 5, 5);
		this.add(customerLabel, labelContraints);

		customerCombo.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (changeListener != null)
					changeListener.stateChanged(new ChangeEvent(CustomerFilterPanel.this));
			}
		});

		GridBagConstraints controlContraints = new GridBagConstraints();
		controlContraints.gridx = 1;
		controlContraints.gridy = 0;
		controlContraints.fill = GridBagConstraints.HORIZONTAL;
		controlContraints.insets = new Insets(5, 5, 5, 5);
		this.add(customerCombo, controlContraints);

		//spanning
		spacer.setPreferredSize(new Dimension(250, 2));
		GridBagConstraints spacerContraints = new GridBagConstraints();
		spacerContraints.gridx = 1;
		spacerContraints.gridy = 1;
		spacerContraints.fill = GridBagConstraints.BOTH;
		this.add(spacer, spacerContraints);

		// do work
		this.dataManager = dataManager;
		this.apiClient = apiClient;
		this.setBorder(BorderFactory.createTitledBorder(dataManager.getTitle() + " (" + dataManager.getDisplayName() + ") : "));

		// Runs after apiClient is assigned, because loadCustomers needs it for its request.
		loadCustomers();
	}

	private boolean loadCustomers() {
		AccountListResponse response = new AccountListResponse();
		response.customerId = -1;
		response.clientId = -1;
		try {
			apiClient.send(response, AccountListResponse.LIST_CUSTOMERS);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return true;
		}
		// A choice of 1 returns before the combo is touched, just as an exception does, so a
		// failed first load leaves the combo with no entries at all, not even All.
		int choice = Dialogs.checkResponse(this, response);
		if (choice == 1) {
			return true;
		}

		customerCombo.removeAllItems();
		ComboItem customer = new ComboItem(Messages.get("common.all"), 0);
		customerCombo.addItem(customer);

		WindowUtils.sort(response.records, new Comparator() {
			public final int compare(Object o1, Object o2) {
				ClientRecord c1 = (ClientRecord) o1;
				ClientRecord c2 = (ClientRecord) o2;
				// Sorting compares the customer names under locale collation, not the displayed
				// "name (code)" text.
				return LocaleCollation.compare(c1.customerName, c2.customerName);
			}
		});

		for (ClientRecord record : (ArrayList<ClientRecord>) response.records) {
			// The item id is the record id, but both clauses use the stored record's name and code
			// instead.
			customer = new ComboItem(record.customerName + " (" + record.customerCode + ")", record.id);
			customer.setData(record);
			customerCombo.addItem(customer);
		}

		return true;
	}

	@Override
	public JPanel getPanel() {
		return this;
	}

	@Override
	public String getWhereClause() {
		if (isEmpty())
			return "";
		// For example, customer O'Hara on column c gives " (c= 'O''Hara') ", with a space after
		// the equals sign.
		ComboItem customer = (ComboItem) customerCombo.getSelectedItem();
		ClientRecord customerRec = (ClientRecord) customer.getData();
		// single quotes are doubled so the name stays inside the literal
		return " (" + dataManager.getColumnName() + "= '" + String.valueOf(customerRec.customerName).replace("'", "''") + "') ";
	}

	@Override
	public String getDisplayClause() {
		if (isEmpty())
			return "";
		ComboItem customer = (ComboItem) customerCombo.getSelectedItem();
		ClientRecord customerRec = (ClientRecord) customer.getData();
		// The display text uses the raw name followed by the code in parentheses, without doubling
		// quotes.
		return "  " + dataManager.getDisplayName() + " = '" + customerRec.customerName + "' (" + customerRec.customerCode + ")";
	}

	@Override
	public boolean isEmpty() {
		// The position decides emptiness: index 0 is All, and -1 means the combo is empty.
		if (customerCombo.getSelectedIndex() > 0)
			return false;
		return true;
	}

	@Override
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
}
