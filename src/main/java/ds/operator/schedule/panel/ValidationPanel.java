/*
 * Lets the user pick the customers a validation schedule runs for. The constructor shows
 * schedule.customers in a table beside an add button. Pressing the button fetches every server
 * customer into a separate Schedule, drops those whose clientNumber is already in
 * schedule.customers, and offers the rest in a ScheduleClientDialog. That dialog is handed
 * schedule.customers itself, a list the panel, the table model and the schedule share, and the
 * table is reloaded from it when collectSelected returns true.
 */
package ds.operator.schedule.panel;

import ds.api.Customer;
import ds.api.Schedule;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.operator.schedule.model.CustomerSelectTableModel;
import ds.util.dlg.BaseDialogPanel;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Page of the validation schedule: the customers it runs for, chosen from the server's customers
 * in a {@link ScheduleClientDialog}. The chosen customers are kept in schedule.customers.
 */
public final class ValidationPanel extends BaseDialogPanel {

    private Schedule schedule;
    private ApiConnection api;
    private CustomerSelectTableModel model = new CustomerSelectTableModel();

    public ValidationPanel(Schedule scheduleItem, ApiConnection connection) {
        schedule = scheduleItem;
        api = connection;
        // The model is filled from the same list the dialog later receives, so the table shows
        // what the schedule holds.
        model.setCustomers(schedule.customers);

        JButton addButton = new JButton(Messages.getString("button.add.d"));
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chooseCustomers();
            }
        });

        this.setLayout(new GridBagLayout());
        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            this.add(new JScrollPane(new JTable(model)), gridBagConstraints);
        }
        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.anchor = GridBagConstraints.NORTH;
            gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            this.add(addButton, gridBagConstraints);
        }
    }

    /**
     * Offers the server's customers that are not chosen yet and adds those the user selects.
     */
    void chooseCustomers() {
        // A fresh Schedule takes the server's full customer list, so the edited schedule's own
        // list is not overwritten; if the call fails, the error is logged and no dialog opens.
        Schedule list = new Schedule();
        try {
            api.execute(list, Schedule.CUSTOMERS);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
        ArrayList rest = new ArrayList();
        for (int i = 0; i < list.customers.size(); i++) {
            Customer c = (Customer) list.customers.get(i);
            boolean chosen = false;
            // Membership is decided by equal clientNumber, not by object identity, so a server
            // customer whose number is already chosen is not offered again.
            for (int j = 0; j < schedule.customers.size(); j++) {
                chosen |= c.clientNumber.equals(((Customer) schedule.customers.get(j)).clientNumber);
            }
            if (!chosen) {
                rest.add(c);
            }
        }
        // The panel's window ancestor is cast to Dialog, so the panel must be shown inside a
        // Dialog.
        ScheduleClientDialog dialog = new ScheduleClientDialog((Dialog) SwingUtilities.getWindowAncestor(this), true, rest);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        // The table is reloaded only when collectSelected returns true; otherwise it keeps its
        // current rows.
        if (dialog.collectSelected(schedule.customers)) {
            model.setCustomers(schedule.customers);
        }
    }

    @Override
    public String getTitle() {
        return Messages.getString("schedule.page.scheduletype.validation");
    }
}
