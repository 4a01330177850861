/*
 * Builds a two-level custom report filter in which a customer combo narrows the clients offered in
 * a second combo, and the chosen client's name becomes the filter value. Customers are fetched
 * once at construction. Each item event on the customer combo refetches the clients, filtered by
 * the selected customer's name, or unfiltered when no customer record is selected. isEmpty and
 * both clauses read only the client combo, so the customer choice limits what can be picked but
 * never filters by itself. An action on either combo notifies the ChangeListener given to
 * setChangeListener.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CustomerClientFilterPanel extends JPanel implements ReportFilter{
  private ReportDataManager dataManager;
  private ApiConnection apiClient;
  ChangeListener changeListener;
  private JLabel customerLabel = new JLabel();
  private JComboBox customerCombo = new JComboBox();
  private JLabel clientLabel = new JLabel();
  private JComboBox clientCombo = new JComboBox();
  private JPanel spacer = new JPanel();

  public CustomerClientFilterPanel(ReportDataManager dataManager, ApiConnection apiClient)
  {
    // layout
    this.setLayout(new GridBagLayout());

    //customer
    customerLabel.setLabelFor(customerCombo);
    customerLabel.setText(Messages.get("reports.customized.data.filter.customer"));
    GridBagConstraints labelContraints = new GridBagConstraints();
    labelContraints.gridx = 0; labelContraints.gridy = 0;
    labelContraints.insets = new Insets(5, 5, 5, 5);
    this.add(customerLabel, labelContraints);
    // Swing raises an item event for the deselected entry as well as the newly selected one, and
    // each event reloads the client list from the combo's current selection.
    customerCombo.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          loadClients();
        }
    });
    customerCombo.addActionListener(new ActionListener() {
       public final void actionPerformed(ActionEvent e){
        if(changeListener != null) changeListener.stateChanged(new ChangeEvent(CustomerClientFilterPanel.this));
      }
    });
    GridBagConstraints controlContraints = new GridBagConstraints();
    controlContraints.gridx = 1; controlContraints.gridy = 0;
    controlContraints.fill = GridBagConstraints.HORIZONTAL;
    controlContraints.insets = new Insets(5, 5, 5, 5);
    this.add(customerCombo, controlContraints);

    //client
    clientLabel.setLabelFor(clientCombo);
    clientLabel.setText(Messages.get("reports.customized.data.filter.dsclient"));
    labelContraints = new java.awt.GridBagConstraints();
    labelContraints.gridx = 0; labelContraints.gridy = 1;
    labelContraints.anchor = GridBagConstraints.WEST;
    labelContraints.insets = new Insets(5, 5, 5, 5);
    this.add(clientLabel, labelContraints);
    clientCombo.addActionListener(new ActionListener() {
       public final void actionPerformed(ActionEvent e){
        if(changeListener != null) changeListener.stateChanged(new ChangeEvent(CustomerClientFilterPanel.this));
      }
    });
    controlContraints = new GridBagConstraints();
    controlContraints.gridx = 1; controlContraints.gridy = 1;
    controlContraints.fill = GridBagConstraints.HORIZONTAL;
    controlContraints.insets = new Insets(5, 5, 5, 5);
    this.add(clientCombo, controlContraints);

    //spanning
    spacer.setMaximumSize(new Dimension(250, 2));
    spacer.setMinimumSize(new Dimension(250, 2));
    spacer.setPreferredSize(new Dimension(250, 2));
    GridBagConstraints spacerContraints = new GridBagConstraints();
    spacerContraints.gridx = 1; spacerContraints.gridy = 2;
    spacerContraints.fill = GridBagConstraints.BOTH;
    this.add(spacer, spacerContraints);

    // do work
    this.dataManager = dataManager;
    // apiClient must be assigned before loadCustomers runs: adding the first item to the empty
    // customer combo selects it, which fires the item listener, and loadClients sends a request
    // through apiClient.
    this.apiClient = apiClient;
    this.setBorder(BorderFactory.createTitledBorder(dataManager.getTitle() + " (" + dataManager.getDisplayName() + ") : "));

    loadCustomers();
    // Called again directly so that the client list is filled even when loadCustomers returns
    // early without touching the customer combo.
    loadClients();
  }

  private boolean loadCustomers()
  {
    AccountListResponse response = new AccountListResponse();
        response.customerId = -1;
        response.clientId = -1;
         try
        {
          apiClient.send(response, AccountListResponse.LIST_CUSTOMERS);
        }
        catch(Exception e) { ErrorLogger.log(e); return true; }
         int choice = Dialogs.checkResponse(this, response);
        if(choice == 1) {
            return true;
        }

        // The combo is cleared only after a good response, so a failed reload keeps the earlier
        // entries; on the first load it stays empty.
        customerCombo.removeAllItems();
        ComboItem customer = new ComboItem(Messages.get("common.all"), 0);
        customerCombo.addItem(customer);

        WindowUtils.sort(response.records, new Comparator() {
           public final int compare(Object o1, Object o2)
            {
                ClientRecord c1 = (ClientRecord)o1;
                ClientRecord c2 = (ClientRecord)o2;
                return LocaleCollation.compare(c1.customerName, c2.customerName);
            }
        });

        for(ClientRecord record: (ArrayList<ClientRecord>) response.records) {
            // Entries read "name (code)" and carry the full ClientRecord, which loadClients reads
            // back to build its customer filter.
            customer = new ComboItem(record.customerName + " (" + record.customerCode + ")", record.id);
            customer.setData(record);
            customerCombo.addItem(customer);
        }

        return true;
  }

  void loadClients(){
    ComboItem customer = (ComboItem)customerCombo.getSelectedItem();
    // Only entries that carry a record set by loadCustomers narrow the list; when customerRec is
    // null, the request goes out with customerFilter unset.
    ClientRecord customerRec = customer == null ? null : (ClientRecord)customer.getData();

    AccountListResponse response = new AccountListResponse();
    if(customerRec != null)
        response.customerFilter = customerRec.customerName;
         try
        {
          apiClient.send(response, AccountListResponse.LIST_CLIENTS);
        }
        catch(Exception e) { ErrorLogger.log(e); return; }
         int choice = Dialogs.checkResponse(this, response);
        if(choice == 1) {
            return;
        }

        // As with customers, clearing waits for a good response, so a failed reload leaves the
        // previous client list in place even though the customer selection has changed.
        clientCombo.removeAllItems();
        ComboItem client = new ComboItem(Messages.get("common.all"), 0);
        clientCombo.addItem(client);

        WindowUtils.sort(response.records, new Comparator() {
           public final int compare(Object o1, Object o2)
            {
                ClientRecord c1 = (ClientRecord)o1;
                ClientRecord c2 = (ClientRecord)o2;
                return LocaleCollation.compare(c1.clientName, c2.clientName);
            }
        });

        for(ClientRecord record: (ArrayList<ClientRecord>) response.records) {
            client = new ComboItem(record.clientName, record.id);
            client.setData(record);
            clientCombo.addItem(client);
        }

        doLayout();
  }

  @Override
   public JPanel getPanel() {
    return this;
  }

  @Override
  public String getWhereClause(){
    if(isEmpty()) return "";
    // Filters by the client's name rather than the item id; for example, O'Neil on column c gives
    // " (c='O''Neil') ".
    ComboItem client = (ComboItem)clientCombo.getSelectedItem();
    ClientRecord clientRec = (ClientRecord)client.getData();
    // single quotes are doubled so the name stays inside the literal
    return " " + "(" + dataManager.getColumnName() + "='" + String.valueOf(clientRec.clientName).replace("'", "''") + "') ";
  }

  @Override
  public String getDisplayClause(){
     if(isEmpty()) return "";
    ComboItem client = (ComboItem)clientCombo.getSelectedItem();
    ClientRecord clientRec = (ClientRecord)client.getData();
    // The display text shows the raw name, without the quote doubling used in the where clause.
    return "  " + dataManager.getDisplayName() + " = '" + clientRec.clientName + "' ";
  }

  @Override
  public boolean isEmpty(){
    // Index 0 is All and -1 means an empty combo, so only a real client selection makes the filter
    // active.
    if(clientCombo.getSelectedIndex() > 0) return false;
    return true;
   }

  @Override
   public void setChangeListener(ChangeListener changeListener){
    this.changeListener = changeListener;
  }
}
