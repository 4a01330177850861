package ds.operator;

import static org.junit.Assert.assertEquals;

import ds.api.EventLogEntry;
import ds.api.EventQuery;
import ds.api.abstractapi.ApiConnection;
import ds.beans.DateField;
import ds.errmsg.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Reports > Event Log: Find lists the server's events of the chosen dates, newest first; a type
 * filter narrows the list as the server filters it; a start date after the end date is refused
 * with the code's message and sends nothing.
 */
public class EventLogCommandTest extends ConsoleFixture {

    /** Open Reports > Event Log and wait for its dialog. */
    private JDialog open() throws Exception {
        menu(Messages.getString("menu.reports.eventlog"));
        return waitForDialog(Messages.getString("eventlog.title"));
    }

    private static Calendar day(int day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time of day, so each date falls at midnight.
        c.clear();
        // All dates lie in one fixed month, so the server's sample events always match.
        c.set(2026, Calendar.DECEMBER, day);
        return c;
    }

    /** Set the from and to dates (the first and second date fields), as the user picks them. */
    private void dates(JDialog dlg, int from, int to) throws Exception {
        onEdt(() -> {
            find(dlg, DateField.class, c -> true).setValue(day(from).getTime());
            // The first field is found again so the second can be found as any other date field.
            // This needs find to return the same first field both times.
            DateField first = find(dlg, DateField.class, c -> true);
            find(dlg, DateField.class, c -> c != first).setValue(day(to).getTime());
        });
    }

    /** Press Find and answer Yes to the question whether to go on. */
    private void search(JDialog dlg) throws Exception {
        press(dlg, Messages.getString("button.find"));
        // Find asks for confirmation before it searches.
        JDialog ask = waitForDialog(Messages.getString("common.confirm"));
        press(ask, UIManager.getString("OptionPane.yesButtonText"));
    }

    /** The ids of the listed events, top to bottom. */
    private static List<Long> shown(JDialog dlg) throws Exception {
        List<Long> ids = new ArrayList<Long>();
        onEdt(() -> {
            JTable t = find(dlg, JTable.class, c -> true);
            for (int i = 0; i < t.getRowCount(); i++) {
                // Column 5 holds the event id as a Long.
                ids.add((Long) t.getValueAt(i, 5));
            }
        });
        return ids;
    }

    /** The ids of the server's events of the type from the 1st to the 10th, asked afresh. */
    private List<Long> serverIds(int type) throws Exception {
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        EventQuery q = new EventQuery();
        q.fromTime = day(1).getTime();
        // Midnight of the 11th, so the whole 10th is included.
        q.toTime = day(11).getTime();
        q.category = 65535;
        q.type = type;
        api.execute(q, EventQuery.FETCH_SERVER);
        api.close();
        List<Long> ids = new ArrayList<Long>();
        for (Object o : q.entries) {
            ids.add(((EventLogEntry) o).id);
        }
        return ids;
    }

    @Test
    public void findListsTheEventsOfTheChosenDates() throws Exception {
        JDialog dlg = open();
        dates(dlg, 3, 6);
        search(dlg);
        waitFor("the events", () -> shown(dlg).size() > 0);
        // From the 3rd to the 6th the list shows events 4, 3 and 2, newest first.
        assertEquals(Arrays.asList(4L, 3L, 2L), shown(dlg));
    }

    @Test
    public void typeFilterNarrowsTheList() throws Exception {
        JDialog dlg = open();
        dates(dlg, 1, 10);
        search(dlg);
        // Type 65535 gives the unfiltered list, which the dialog must show in the same order.
        waitFor("the events", () -> shown(dlg).equals(serverIds(65535)));
        onEdt(() -> find(dlg, JComboBox.class,
                c -> Messages.getString("common.error").equals(String.valueOf(c.getItemAt(3))))
                .setSelectedIndex(3));
        search(dlg);
        // The unfiltered range has at least five events, so fewer rows means the filtered answer
        // has arrived.
        waitFor("the errors only", () -> shown(dlg).size() < 5);
        assertEquals(serverIds(2), shown(dlg));
        assertEquals(Arrays.asList(5L, 3L), shown(dlg));
    }

    @Test
    public void startAfterEndIsRefused() throws Exception {
        JDialog dlg = open();
        // A start date after the end date is refused before the confirmation, so no search runs
        // and the list stays empty.
        dates(dlg, 10, 1);
        press(dlg, Messages.getString("button.find"));
        JDialog message = waitForDialog(Messages.getString("common.information"));
        onEdt(() -> assertEquals(Messages.getString("common.warning.todate.cannot.before.fromdate"),
                find(message, JOptionPane.class, c -> true).getMessage()));
        press(message, UIManager.getString("OptionPane.okButtonText"));
        waitFor("the message to close", () -> !message.isShowing());
        assertEquals(0, shown(dlg).size());
    }
}
