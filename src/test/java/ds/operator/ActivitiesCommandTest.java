package ds.operator;

import static org.junit.Assert.assertEquals;

import ds.api.ActivityDetail;
import ds.beans.DateField;
import ds.errmsg.Messages;
import ds.operator.tables.ActivityTableModel;
import ds.util.ComboItem;
import ds.util.table.allsorter.SortableTableModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Activities on a customer, a client (or its computer) and a backup set: the activity log lists
 * what the server holds for that node and period, and the activity type filter narrows it; a start
 * date after the end date is refused with the code's warning and leaves the list as it was.
 */
public class ActivitiesCommandTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";
    private static final String FIND = Messages.getString("activitylog.find");

    /** Open the activity log on a node, search from 1 November 2026 on and wait for the rows. */
    private JDialog open(String command, int rows, String... names) throws Exception {
        popup(Messages.getString(command), names);
        JDialog dlg = waitForDialog(Messages.getString("activitylog.title"));
        onEdt(() -> find(dlg, DateField.class, c -> true).setDate(date(2026, 11, 1)));
        press(dlg, FIND);
        // The row count is the wait condition, so a wrong count shows as a timeout naming the
        // expected rows.
        waitFor(rows + " rows", () -> table(dlg).getRowCount() == rows);
        return dlg;
    }

    private static Date date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months count from 0, so month 11 is set as 10; clear() first zeroes the time of
        // day, giving midnight.
        c.set(year, month - 1, day);
        return c.getTime();
    }

    private static JTable table(JDialog dlg) {
        // The first table whose model is a SortableTableModel counts as the activity list.
        return find(dlg, JTable.class, c -> c.getModel() instanceof SortableTableModel);
    }

    /** The ids of the listed activities, in ascending order. */
    private List<Long> ids(JDialog dlg) throws Exception {
        List<Long> ids = new ArrayList<Long>();
        onEdt(() -> {
            // The sortable wrapper is unwrapped to reach the ActivityTableModel and its
            // ActivityDetail rows.
            ActivityTableModel model = (ActivityTableModel) ((SortableTableModel) table(dlg).getModel()).getModel();
            for (int i = 0; i < model.getRowCount(); i++) {
                ActivityDetail a = model.getActivity(i);
                ids.add(a.activityId);
            }
        });
        // Sorted, so the checks do not depend on the table's display order.
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void customerActivitiesNarrowByType() throws Exception {
        JDialog dlg = open("popupmenu.customer.activities", 5, ROOT, "Northwind Trading");
        assertEquals(List.of(1L, 2L, 3L, 4L, 5L), ids(dlg));
        onEdt(() -> {
            JComboBox types = find(dlg, JComboBox.class, c -> c.isVisible());
            for (int i = 0; i < types.getItemCount(); i++) {
                // The loop does not stop at a match, so the last item with value 1 ends up
                // selected.
                if (((ComboItem) types.getItemAt(i)).getValue() == 1) {
                    types.setSelectedIndex(i);
                }
            }
        });
        press(dlg, FIND);
        waitFor("the backups", () -> table(dlg).getRowCount() == 3);
        assertEquals(List.of(1L, 2L, 4L), ids(dlg));
    }

    @Test
    public void clientActivities() throws Exception {
        JDialog dlg = open("popupmenu.customer.activities", 3, ROOT, "Northwind Trading", "NW-FILESRV");
        assertEquals(List.of(1L, 2L, 3L), ids(dlg));
        // Disposed before the second open, so waiting for a dialog with the same title cannot find
        // this one.
        onEdt(() -> dlg.dispose());
        // The computer under the client shows its client's log.
        assertEquals(List.of(1L, 2L, 3L), ids(open("popupmenu.backupset.activities", 3, ROOT,
                "Northwind Trading", "NW-FILESRV", "nw-filesrv")));
    }

    @Test
    public void backupSetActivities() throws Exception {
        JDialog dlg = open("popupmenu.backupset.activities", 2, ROOT, "Northwind Trading", "NW-FILESRV",
                "nw-filesrv", "Shared Documents");
        assertEquals(List.of(1L, 3L), ids(dlg));
    }

    @Test
    public void startAfterEndIsRefused() throws Exception {
        JDialog dlg = open("popupmenu.customer.activities", 3, ROOT, "Northwind Trading", "NW-FILESRV");
        // A month after the end date, which is today.
        onEdt(() -> find(dlg, DateField.class, c -> true).setDate(new Date(System.currentTimeMillis() + 30 * 86400000L)));
        press(dlg, FIND);
        // The refused search shows a warning dialog instead of running.
        JDialog warning = waitForDialog(Messages.getString("common.warning"));
        onEdt(() -> assertEquals(Messages.getString("common.warning.todate.cannot.before.fromdate"),
                find(warning, JOptionPane.class, c -> true).getMessage()));
        // The warning must close before the list is read; the assertion then expects the rows of
        // the earlier search.
        press(warning, Messages.getString("button.ok"));
        waitFor("the warning to close", () -> !warning.isShowing());
        assertEquals(List.of(1L, 2L, 3L), ids(dlg));
    }
}
