/*
 * Drives the Self-Healing Monitor dialog and checks both its table and the server. Tests open the
 * dialog from the menu, optionally switch to History with two dates, and press Refresh. The set
 * names are then read from whichever table is showing. The Set Priority and Set Options tests poll
 * the server with a fresh EventQuery until the change appears, since the dialog sends it without
 * the test knowing when it arrives.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;

import ds.api.EventQuery;
import ds.api.EventRecord;
import ds.api.abstractapi.ApiConnection;
import ds.beans.DateField;
import ds.errmsg.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Reports > Self-Healing Monitor: Refresh lists the server's current self-healing state of the
 * sets; History lists the runs of the chosen dates; Set Priority and Set Options are kept by the
 * server; a start date after the end date is refused with the code's message.
 */
public class SelfHealingCommandTest extends ConsoleFixture {

    /** Open Reports > Self-Healing Monitor and wait for its dialog. */
    private JDialog open() throws Exception {
        menu(Messages.getString("menu.reports.selfhealing"));
        return waitForDialog(Messages.getString("selfhealingmonitor.current.title"));
    }

    /** The set names of the shown table, top to bottom. */
    private static List<String> shown(JDialog dlg) throws Exception {
        // The list is filled inside the onEdt lambda and returned after it runs; the table read is
        // the showing one, since the current and history views each have their own.
        List<String> names = new ArrayList<String>();
        onEdt(() -> {
            JTable t = find(dlg, JTable.class, c -> c.isShowing());
            for (int i = 0; i < t.getRowCount(); i++) {
                // Column 1 of the table holds the set name.
                names.add((String) t.getValueAt(i, 1));
            }
        });
        return names;
    }

    /** Refresh and wait for the list. */
    private void refresh(JDialog dlg) throws Exception {
        press(dlg, Messages.getString("button.refresh.r"));
        // Refresh fills the table later, so the helper waits for a first row; a query that returns
        // no rows would never end this wait.
        waitFor("the list", () -> shown(dlg).size() > 0);
    }

    /** Select the row of the set in the shown table. */
    private void select(JDialog dlg, String set) throws Exception {
        onEdt(() -> {
            JTable t = find(dlg, JTable.class, c -> c.isShowing());
            // The row is found by the set's name as read by shown, so it follows the current sort
            // order.
            int row = shown(dlg).indexOf(set);
            t.setRowSelectionInterval(row, row);
        });
    }

    /** The server's current state of a set, asked afresh. */
    private EventRecord serverSet(long setId) throws Exception {
        // A new connection is opened on each call, since waitFor calls this repeatedly while
        // polling.
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        EventQuery q = new EventQuery();
        q.setId = setId;
        api.execute(q, EventQuery.QUERY_CURRENT);
        api.close();
        // Only the first result is read; the query is narrowed to one set by its id.
        return (EventRecord) q.results.get(0);
    }

    private static java.util.Date day(int day) {
        // clear resets every field, so only year, month and day are set and the time is midnight.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.DECEMBER, day);
        return c.getTime();
    }

    /** Switch to History and set the from and to dates. */
    private void history(JDialog dlg, int from, int to) throws Exception {
        onEdt(() -> {
            // History is chosen first so its date fields are the ones being set.
            find(dlg, JRadioButton.class,
                    c -> Messages.getString("healing.monitor.history").equals(c.getText())).doClick();
            // The first DateField found is the from date; the to date is the other one.
            DateField first = find(dlg, DateField.class, c -> true);
            first.setDate(day(from));
            find(dlg, DateField.class, c -> c != first).setDate(day(to));
        });
    }

    @Test
    public void refreshListsTheCurrentState() throws Exception {
        JDialog dlg = open();
        refresh(dlg);
        // With no History dates, Refresh lists three sets in this order.
        assertEquals(Arrays.asList("Finance Database", "Profiles", "Shared Documents"), shown(dlg));
    }

    @Test
    public void historyListsTheRunsOfTheDates() throws Exception {
        JDialog dlg = open();
        // Days 5 to 10 of the month are chosen as the history range.
        history(dlg, 5, 10);
        refresh(dlg);
        // Only the sets with runs in that range are listed, leaving out Profiles.
        assertEquals(Arrays.asList("Finance Database", "Shared Documents"), shown(dlg));
    }

    @Test
    public void setPriorityIsKept() throws Exception {
        JDialog dlg = open();
        refresh(dlg);
        select(dlg, "Finance Database");
        press(dlg, Messages.getString("selfhealingmonitor.set.priority"));
        JDialog ask = waitForDialog(Messages.getString("selfhealingmonitor.setpriority.title"));
        // Index 1 of the priority list is kept by the server as priority 1 for set 121, Finance
        // Database.
        onEdt(() -> find(ask, JComboBox.class, c -> true).setSelectedIndex(1));
        press(ask, Messages.getString("button.ok"));
        waitFor("the priority", () -> serverSet(121).priority == 1);
    }

    @Test
    public void setOptionsIsKept() throws Exception {
        JDialog dlg = open();
        refresh(dlg);
        select(dlg, "Profiles");
        press(dlg, Messages.getString("selfhealingmonitor.set.option"));
        JDialog ask = waitForDialog(Messages.getString("selfhealingmonitor.set.option"));
        onEdt(() -> find(ask, JCheckBox.class,
                c -> Messages.getString("table.selfhealingmonitor.option.dr").equals(c.getText())).doClick());
        press(ask, Messages.getString("button.ok"));
        waitFor("the options", () -> serverSet(112).options == 2);
    }

    @Test
    public void startAfterEndIsRefused() throws Exception {
        JDialog dlg = open();
        // A from day of 10 and a to day of 1 puts the start after the end.
        history(dlg, 10, 1);
        // Refresh is pressed directly, because the refresh helper would wait for rows that never
        // come.
        press(dlg, Messages.getString("button.refresh.r"));
        JDialog message = waitForDialog(Messages.getString("common.information"));
        onEdt(() -> assertEquals(Messages.getString("common.warning.todate.cannot.before.fromdate"),
                find(message, JOptionPane.class, c -> true).getMessage()));
        // The message dialog's button uses the look-and-feel's OK text, so it is read from
        // UIManager.
        press(message, UIManager.getString("OptionPane.okButtonText"));
        waitFor("the message to close", () -> !message.isShowing());
        // The refused query leaves the table empty.
        assertEquals(0, shown(dlg).size());
    }
}
