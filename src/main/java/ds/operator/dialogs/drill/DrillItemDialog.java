package ds.operator.dialogs.drill;

import ds.api.AccountInfo;
import ds.api.DrillItem;
import ds.api.abstractapi.ApiConnection;
import ds.beans.DateField;
import ds.beans.IconButton;
import ds.beans.TimeField;
import ds.errmsg.Dialogs;
import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

import app.operator.dialogs.ClientLookupDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog for one drill order: mode 1 takes a new order's client (picked with the client
 * lookup) and the day and time of its drill, mode 2 changes the day and time of an open order.
 * OK checks that a client is picked and that the day and time can be read, then fills the item in
 * place and sets confirmed; Cancel leaves the item as it was.
 */
public final class DrillItemDialog extends BaseDialog {

    /**
     * Whether the dialog was closed with OK, so the item holds the entries.
     */
    boolean confirmed;

    private final ApiConnection api;
    private final DrillItem item;

    /** The client picked with the lookup, or null while none is. */
    private AccountInfo client;

    private final JTextField clientField = new JTextField();
    private final JLabel customerLabel = new JLabel();
    private final IconButton lookupButton = new IconButton();
    private final DateField dateField = new DateField();
    private final TimeField timeField = new TimeField();

    /**
     * Creates the dialog over the item that it fills.
     *
     * @param mode 1 for a new order, 2 to edit an open order
     */
    public DrillItemDialog(Dialog owner, boolean modal, ApiConnection api, int mode, DrillItem item) {
        super(owner, modal);
        this.api = api;
        this.item = item;
        initComponents();
        // Any mode other than 2 is treated as a new order.
        if (mode == 2) {
            setTitle(Messages.get("drill.item.title.edit"));
            // Built from the item's own client values, so OK writes the same values back.
            client = new AccountInfo();
            client.name = item.customerName;
            client.accountNo = item.accountNo;
            client.clientNo = item.clientNo;
            // Needs client set first; it reads all three fields.
            showClient();
            // The client of an order stays; only its day and time change.
            lookupButton.setEnabled(false);
            dateField.setDate(item.drillDate);
            timeField.setTime(item.drillDate);
        } else {
            setTitle(Messages.get("drill.item.title.add"));
        }
        // Packed after the title and values are set, so the size fits what is shown.
        pack();
    }

    private void initComponents() {
        // Closing with the window's close box leaves confirmed false, as Cancel does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());
        Insets insets = new Insets(5, 5, 5, 5);

        getContentPane().add(new JLabel(Messages.get("common.clientno")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
        // Not editable: the number comes only from the lookup, so it is always a known client.
        clientField.setEditable(false);
        // A fixed size keeps the field wide while it is still empty in a new order.
        clientField.setPreferredSize(new Dimension(140, 20));
        getContentPane().add(clientField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        lookupButton.setText("...");
        lookupButton.setMargin(new Insets(2, 6, 2, 6));
        lookupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                lookupClient();
            }
        });
        getContentPane().add(lookupButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));

        getContentPane().add(new JLabel(Messages.get("common.customername")), new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
        getContentPane().add(customerLabel, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));

        getContentPane().add(new JLabel(Messages.get("drill.column.drilldate")), new GridBagConstraints(0, 2, 1, 1,
                0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
        dateField.attach(this);
        getContentPane().add(dateField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        timeField.setFormatField(Calendar.HOUR_OF_DAY);
        getContentPane().add(timeField, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new IconButton();
        okButton.setIcon(Icons.OK);
        okButton.setText(Messages.get("button.ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed();
            }
        });
        JButton cancelButton = new IconButton();
        cancelButton.setIcon(Icons.CANCEL);
        cancelButton.setText(Messages.get("button.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // confirmed stays false and the item is untouched.
                close(0);
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        // Enter runs the same checks as the OK button.
        getRootPane().setDefaultButton(okButton);
    }

    private void showClient() {
        clientField.setText(client.clientNo);
        // A name N with account 42 shows as "N (42)".
        customerLabel.setText(client.name + " (" + client.accountNo + ")");
    }

    /**
     * Picks the client with the client lookup; cancelling keeps the client picked before.
     */
    private void lookupClient() {
        ClientLookupDialog dialog = new ClientLookupDialog(this, true, api);
        // show blocks while the modal lookup is open, so the child is registered for just the time
        // it is shown.
        registerChild(dialog);
        dialog.setLocation(WindowUtils.getCenteredLocation(this, dialog));
        dialog.show();
        unregisterChild(dialog);
        // A zero result or no selection keeps the client picked before, which is still null in a
        // new order.
        if (dialog.getResult() == 0 || dialog.getSelected() == null) {
            return;
        }
        client = dialog.getSelected();
        showClient();
    }

    /**
     * Checks the entries and, when they are complete, fills the item and closes with confirmed
     * set. An empty time is the start of the day; a time on the second day (24:00:00) carries
     * onto the next day.
     */
    private void okButtonActionPerformed() {
        // Mode 1 starts without a client; focus goes to the lookup button because the number field
        // cannot be typed in.
        if (client == null) {
            Dialogs.showError(this, Messages.get("common.enter.clientno"));
            lookupButton.requestFocus();
            return;
        }
        // On false nothing is changed and the dialog stays open.
        if (!dateField.checkDate(this, Messages.get("drill.enter.date"))) {
            return;
        }
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dateField.getDate());
        // A time that cannot be read throws; its message is shown and the item stays unchanged.
        try {
            Date time = timeField.getTime();
            if (time != null) {
                GregorianCalendar t = WindowUtils.toCalendar(time);
                // Hour, minute and second replace whatever time of day the date carried;
                // milliseconds are left as they are.
                gc.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
                gc.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
                gc.set(Calendar.SECOND, t.get(Calendar.SECOND));
                // Carries a time past midnight onto the following days: a time of 24:30:00 falls
                // on day 2 of its calendar, so 00:30:00 is set above and one day is added here.
                gc.add(Calendar.DAY_OF_YEAR, t.get(Calendar.DAY_OF_YEAR) - 1);
            }
        } catch (Exception e) {
            Dialogs.showError(this, e.getMessage());
            timeField.requestFocus();
            return;
        }
        // The item is filled only after every check has passed, so an error, Cancel or the close
        // box leaves it as it was.
        item.clientNo = client.clientNo;
        item.accountNo = client.accountNo;
        item.customerName = client.name;
        item.drillDate = gc.getTime();
        confirmed = true;
        // confirmed is set before close, so the caller sees it once the dialog is gone.
        close(1);
    }
}
