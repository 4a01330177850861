/*
 * Drives Reports > Restore Log and checks its result table against the server's own answers to the
 * same query. Each test opens the dialog, sets the two date fields to days of December 2026
 * through dates, and may narrow the search by customer, client or backup set through their
 * pickers. It then presses Find and polls shown until the table fills. serverIds asks the server
 * directly over a separate ApiConnection, with the same filters, for the whole month. The dialog's
 * rows must therefore match both the server's filtering and its order.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;

import ds.api.BackupSetQuery;
import ds.api.RestoreLogEntry;
import ds.api.abstractapi.ApiConnection;
import ds.beans.DateField;
import ds.errmsg.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Reports > Restore Log: Find lists the server's restores of the chosen period, newest first; a
 * customer, a client or a backup set chosen in their pickers narrows the list as the server
 * filters it; a start date after the end date is refused with the code's message.
 */
public class RestoreLogCommandTest extends ConsoleFixture {

    /** Open Reports > Restore Log and wait for its dialog. */
    private JDialog open() throws Exception {
        menu(Messages.getString("menu.reports.restorelog"));
        return waitForDialog(Messages.getString("restorelog.title"));
    }

    private static Calendar day(int day) {
        Calendar c = Calendar.getInstance();
        // Clearing first zeroes the time of day and every other field, so each date is midnight of
        // that December day. Days 1 and 31 bound the month that serverIds queries.
        c.clear();
        c.set(2026, Calendar.DECEMBER, day);
        return c;
    }

    /** Set the from and to dates (the first and second date fields), as the user picks them. */
    private void dates(JDialog dlg, int from, int to) throws Exception {
        onEdt(() -> {
            // The first field is set and then looked up again, so the second find can exclude it
            // by identity. This relies on find returning the same field each time for the same
            // filter.
            find(dlg, DateField.class, c -> true).setValue(day(from).getTime());
            DateField first = find(dlg, DateField.class, c -> true);
            find(dlg, DateField.class, c -> c != first).setValue(day(to).getTime());
        });
    }

    /** The session ids of the listed restores, top to bottom. */
    private static List<Long> shown(JDialog dlg) throws Exception {
        List<Long> ids = new ArrayList<Long>();
        onEdt(() -> {
            JTable t = find(dlg, JTable.class, c -> true);
            for (int i = 0; i < t.getRowCount(); i++) {
                // Column 6 holds the session id and is cast to Long, so the lists compare directly
                // with Arrays.asList of long literals.
                ids.add((Long) t.getValueAt(i, 6));
            }
        });
        return ids;
    }

    /** The session ids of the server's restores of December for a customer, client and set. */
    private List<Long> serverIds(String accountNo, String clientNo, long setId) throws Exception {
        // A separate connection, closed right after the query, asks the server without going
        // through the dialog. An empty account or client number and a set id of 0 are passed
        // wherever the tests want no narrowing.
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        BackupSetQuery q = new BackupSetQuery();
        q.startTime = day(1).getTime();
        q.endTime = day(31).getTime();
        q.accountNo = accountNo;
        q.dsClientNo = clientNo;
        q.backupSetId = setId;
        api.query(q, BackupSetQuery.FETCH_ROWS);
        api.close();
        List<Long> ids = new ArrayList<Long>();
        for (Object o : q.rows) {
            ids.add(((RestoreLogEntry) o).sessionId);
        }
        return ids;
    }

    /** Press the account's "..." button and look up the number in the picker that opens. */
    private void pick(JDialog dlg, String pickerKey, String number) throws Exception {
        // The account's button is found as the labelFor of the only label pointing at a button.
        // The click goes through invokeLater so the test thread does not wait on it and can go
        // straight on to wait for the picker.
        JLabel label = find(dlg, JLabel.class, c -> c.getLabelFor() instanceof JButton);
        SwingUtilities.invokeLater(() -> ((JButton) label.getLabelFor()).doClick());
        JDialog picker = waitForDialog(Messages.getString(pickerKey));
        onEdt(() -> find(picker, JTextField.class, c -> true).setText(number));
        press(picker, Messages.getString("button.ok"));
        waitFor("the picker to close", () -> !picker.isShowing());
    }

    @Test
    public void findListsTheRestoresOfTheChosenDates() throws Exception {
        JDialog dlg = open();
        dates(dlg, 6, 10);
        press(dlg, Messages.getString("activitylog.find"));
        // Find fills the table asynchronously, so the test polls until rows arrive. The expected
        // order 5004, 5003, 5002 is newest first within 6 to 10 December.
        waitFor("the restores", () -> shown(dlg).size() > 0);
        assertEquals(Arrays.asList(5004L, 5003L, 5002L), shown(dlg));
    }

    @Test
    public void customerPickerNarrowsTheList() throws Exception {
        JDialog dlg = open();
        dates(dlg, 1, 12);
        pick(dlg, "lookup.customer.title", "C0001");
        press(dlg, Messages.getString("activitylog.find"));
        waitFor("the restores", () -> shown(dlg).size() > 0);
        // The first check ties the dialog to the server's own filtering; the second pins the exact
        // rows.
        assertEquals(serverIds("C0001", "", 0), shown(dlg));
        assertEquals(Arrays.asList(5004L, 5002L, 5001L), shown(dlg));
    }

    @Test
    public void clientAndBackupSetNarrowTheList() throws Exception {
        JDialog dlg = open();
        dates(dlg, 1, 12);
        // After the client radio button is chosen, the same account button opens the client lookup
        // instead of the customer lookup.
        onEdt(() -> find(dlg, JRadioButton.class,
                c -> Messages.getString("activitylog.dsclient").equals(c.getText())).doClick());
        pick(dlg, "lookup.client.title", "21");
        press(dlg, Messages.getString("activitylog.find"));
        waitFor("the client's restores", () -> shown(dlg).size() == 2);
        assertEquals(serverIds("", "21", 0), shown(dlg));
        JLabel account = find(dlg, JLabel.class, c -> c.getLabelFor() instanceof JButton);
        // The set picker's button is the "..." button that is neither inside a date field nor the
        // account button.
        JButton setButton = find(dlg, JButton.class, c -> "...".equals(c.getText())
                && !(c.getParent() instanceof DateField) && c != account.getLabelFor());
        SwingUtilities.invokeLater(() -> setButton.doClick());
        JDialog sets = waitForDialog(Messages.getString("filter.title"));
        onEdt(() -> {
            JList list = find(sets, JList.class, c -> true);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                // An entry is matched by its text starting with the set id followed by a space, so
                // set 212 is chosen but 2120 would not be.
                if (String.valueOf(list.getModel().getElementAt(i)).startsWith("212 ")) {
                    list.setSelectedIndex(i);
                }
            }
        });
        press(sets, Messages.getString("button.ok"));
        waitFor("the set picker to close", () -> !sets.isShowing());
        press(dlg, Messages.getString("activitylog.find"));
        waitFor("the set's restores", () -> shown(dlg).size() == 1);
        assertEquals(serverIds("", "21", 212), shown(dlg));
        assertEquals(Arrays.asList(5003L), shown(dlg));
    }

    @Test
    public void startAfterEndIsRefused() throws Exception {
        JDialog dlg = open();
        dates(dlg, 10, 1);
        press(dlg, Messages.getString("activitylog.find"));
        JDialog message = waitForDialog(Messages.getString("common.information"));
        // A start after the end brings up an information message instead of a search, so the table
        // stays empty.
        onEdt(() -> assertEquals(Messages.getString("common.warning.todate.cannot.before.fromdate"),
                find(message, JOptionPane.class, c -> true).getMessage()));
        press(message, UIManager.getString("OptionPane.okButtonText"));
        waitFor("the message to close", () -> !message.isShowing());
        assertEquals(0, shown(dlg).size());
    }
}
