/*
 * Tests the New Customer and Edit Customer dialogs. Each helper opens a dialog from the tree's
 * popup menu, fills fields found through their labels and presses a button. The tests then check
 * the tree, reopen the dialog or ask the server directly. The accounts helper and the last test
 * use their own admin connection, so what they read does not depend on the console's display. A
 * refused entry is shown by an error or by the dialog staying open, and the server's data must
 * stay unchanged.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ds.api.AccountListResponse;
import ds.api.CompanyInfo;
import ds.api.StorageQuotaRequest;
import ds.api.abstractapi.ApiConnection;
import ds.beans.NumberField;
import ds.errmsg.Messages;
import ds.operator.misc.QuotaField;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The New Customer and Edit Customer commands: a new customer shows in the tree, an edited
 * customer's defaults show when the dialog opens again, and entries that the dialogs refuse change
 * nothing on the server.
 */
public class CustomerCommandsTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";
    private static final String NORTHWIND = "Northwind Trading";

    /** Open New Customer and fill its fields; empty texts are left alone. */
    private JDialog newCustomer(String account, String company, String contact, String email) throws Exception {
        popup(Messages.getString("popupmenu.customer.newcustomer"), ROOT);
        JDialog dialog = waitForDialog(Messages.getString("newcustomer.title"));
        onEdt(() -> {
            field(dialog, "newclient.profile.account").setText(account);
            field(dialog, "newcustomer.profile.company").setText(company);
            field(dialog, "newcustomer.profile.contact").setText(contact);
            field(dialog, "newclient.profile.email").setText(email);
        });
        // The dialog is returned without waiting, so the caller can wait either for it to close or
        // for the error it shows.
        press(dialog, Messages.getString("button.ok"));
        return dialog;
    }

    /** The text field that the label of the key names. */
    private static JTextField field(JDialog dialog, String key) {
        // A field is reached through the label whose labelFor points to it; a label bound to
        // anything but a JTextField ends in a ClassCastException.
        return (JTextField) find(dialog, JLabel.class, l -> Messages.getString(key).equals(l.getText())).getLabelFor();
    }

    /** Open Edit Customer on Northwind Trading. */
    private JDialog editNorthwind() throws Exception {
        popup(Messages.getString("popupmenu.customer.editcustomer"), ROOT, NORTHWIND);
        // The title is the key's text formatted with the customer's company name.
        return waitForDialog(Messages.format("editcustomer.title", NORTHWIND));
    }

    /** Wait for the error that the dialog shows, check its text and close it, then cancel the dialog. */
    private void expectError(JDialog dialog, String key) throws Exception {
        JDialog error = waitForDialog(Messages.getString("common.error"));
        onEdt(() -> assertEquals(Messages.getString(key), find(error, JOptionPane.class, c -> true).getMessage()));
        // The error's button is pressed by the literal text "OK", not by a text from Messages.
        press(error, "OK");
        waitFor("the error to close", () -> !error.isShowing());
        // Cancel closes the refused dialog, so no dialog is left open after the test.
        press(dialog, Messages.getString("button.cancel"));
        waitFor("the dialog to close", () -> !dialog.isShowing());
    }

    /** The accounts that the server has under the account number. */
    private int accounts(String accountNo) throws Exception {
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        try {
            AccountListResponse msg = new AccountListResponse();
            // Both ids are set to -1 and only the account number is filled in. The reply is read
            // back from the same object, whose duplicates list holds the matching accounts.
            msg.fromId = msg.toId = -1;
            msg.accountNo = accountNo;
            api.send(msg, AccountListResponse.REQUEST_CODE);
            return msg.duplicates.size();
        } finally {
            api.close();
        }
    }

    @Test
    public void newCustomerShowsInTheTree() throws Exception {
        newCustomer("C0004", "Harbor Freight Lines", "Ann Lee", "ann@harbor.example");
        waitFor("the new customer in the tree", () -> path(ROOT, "Harbor Freight Lines") != null);
        // A count of exactly one shows that OK created the customer once and made no duplicate.
        assertEquals(1, accounts("C0004"));
    }

    @Test
    public void editedDefaultsShowWhenTheDialogOpensAgain() throws Exception {
        JDialog dialog = editNorthwind();
        onEdt(() -> {
            // The quota number is typed into a NumberField inside the QuotaField. When the dialog
            // reopens, the QuotaField's getValue must return the same 750.
            find(find(dialog, QuotaField.class, c -> true), NumberField.class, c -> true).setText("750");
            JComboBox history = (JComboBox) find(dialog, JLabel.class,
                    l -> Messages.getString("editcustomer.defaults.historyinterval").equals(l.getText())).getLabelFor();
            // Index 1 of the history interval box is the entry whose text is common.onehour, as
            // the check on the reopened dialog expects.
            history.setSelectedIndex(1);
        });
        press(dialog, Messages.getString("button.ok"));
        waitFor("the dialog to close", () -> !dialog.isShowing());

        JDialog again = editNorthwind();
        onEdt(() -> {
            assertEquals(750, find(again, QuotaField.class, c -> true).getValue());
            JComboBox history = (JComboBox) find(again, JLabel.class,
                    l -> Messages.getString("editcustomer.defaults.historyinterval").equals(l.getText())).getLabelFor();
            assertEquals(Messages.getString("common.onehour"), history.getSelectedItem().toString());
        });
    }

    @Test
    public void emptyCompanyNameCreatesNothing() throws Exception {
        // Only the account number is given, so the company name check is the one that refuses.
        JDialog dialog = newCustomer("C0006", "", "", "");
        expectError(dialog, "common.enter.companyname");
        assertEquals(0, accounts("C0006"));
    }

    @Test
    public void badEmailAddressCreatesNothing() throws Exception {
        // The double @ makes the address invalid while every other field is filled.
        JDialog dialog = newCustomer("C0007", "Riverside Dental", "Tom Ray", "tom@@riverside");
        expectError(dialog, "InvalidEMailAddress");
        assertEquals(0, accounts("C0007"));
    }

    @Test
    public void warningLevelOutOfRangeSavesNothing() throws Exception {
        JDialog dialog = editNorthwind();
        onEdt(() -> {
            ((JComboBox) find(dialog, JLabel.class,
                    l -> Messages.getString("editcustomer.defaults.historyinterval").equals(l.getText())).getLabelFor())
                    .setSelectedIndex(2);
            // The field is found by its current value, 80, the same number the server reports as
            // warning1Level below; 150 replaces it.
            find(dialog, NumberField.class, f -> f.getValue() == 80).setText("150");
        });
        press(dialog, Messages.getString("button.ok"));
        // A dialog still showing after OK means the dialog refused the entry.
        onEdt(() -> assertTrue(dialog.isShowing()));

        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        StorageQuotaRequest msg = new StorageQuotaRequest();
        // The quota settings for customer id 1 are read straight from the server over a separate
        // connection.
        msg.customerId = 1;
        api.send(msg, StorageQuotaRequest.READ_ACTION);
        api.close();
        // The first result still carries 80, so the refused value never reached the server.
        assertEquals(80, ((CompanyInfo) msg.results.get(0)).warning1Level);
    }
}
