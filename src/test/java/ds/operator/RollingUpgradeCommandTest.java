/*
 * Drives Setup > Rolling Upgrade and checks that each change made in the dialog reaches the
 * server. open waits until the tree table shows 9 rows of clients and their upgrades. apply marks
 * a row with a synthetic space key press, picks a priority level and presses Apply. load and
 * upgrade read the server's state through a separate ApiConnection, so the assertions check what
 * the server keeps rather than what the dialog shows. The time-window tests set the second date
 * field and the number field, then press Save.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ds.api.ClientUpgrade;
import ds.api.RollingUpgradeRequest;
import ds.api.abstractapi.ApiConnection;
import ds.beans.DateField;
import ds.beans.NumberField;
import ds.errmsg.Messages;

import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jdesktop.swing.JXTreeTable;
import org.junit.Test;

/**
 * Setup > Rolling Upgrade: the clients with their upgrades from the server; a marked upgrade
 * started at once or scheduled at a priority level, and the time window, are kept by the server;
 * an end before the start is refused by the dialog and sends nothing.
 */
public class RollingUpgradeCommandTest extends ConsoleFixture {

    /**
     * One day in milliseconds. It is used to shift dates and to check that the last upgrade
     * happened within the past day.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** Open the dialog and wait for the clients and their upgrades. */
    private JDialog open() throws Exception {
        menu(Messages.getString("menu.setup.rollingupgrade"));
        JDialog dlg = waitForDialog(Messages.getString("dialogs.rollingupgrade.title"));
        // Waiting for the full count of 9 rows keeps the tests from reading a table that is only
        // partly loaded.
        waitFor("the clients and their upgrades", () -> table(dlg).getRowCount() == 9);
        return dlg;
    }

    private static JXTreeTable table(JDialog dlg) {
        return find(dlg, JXTreeTable.class, c -> true);
    }

    /** Mark the upgrade of a row with the space key, choose the priority level and apply. */
    private void apply(JDialog dlg, int row, int priority) throws Exception {
        onEdt(() -> {
            JXTreeTable t = table(dlg);
            // The row is selected first, and the space key event is then dispatched straight to
            // the table on the EDT to mark that row's upgrade without real keyboard input.
            t.setRowSelectionInterval(row, row);
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_SPACE, ' '));
            // The combo index is used as the priority level: 0 in the manual test is expected to
            // start the upgrade at once, and 5 to schedule it at level 5.
            find(dlg, JComboBox.class, c -> true).setSelectedIndex(priority);
        });
        press(dlg, Messages.getString("rollingupgrade.button.apply"));
    }

    /** What the server holds, read through a fresh connection. */
    private RollingUpgradeRequest load() throws Exception {
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        RollingUpgradeRequest req = new RollingUpgradeRequest();
        api.execute(req, RollingUpgradeRequest.LOAD);
        api.close();
        return req;
    }

    /**
     * Returns the first record for the given client and upgrade, or null. Each call loads afresh,
     * so it sees the server's state after the dialog's changes.
     */
    private ClientUpgrade upgrade(long client, long upgrade) throws Exception {
        for (Object o : load().clients) {
            ClientUpgrade u = (ClientUpgrade) o;
            if (u.clientId == client && u.upgradeId == upgrade) {
                return u;
            }
        }
        return null;
    }

    @Test
    public void manualUpgradeIsStartedAtOnce() throws Exception {
        JDialog dlg = open();
        onEdt(() -> assertEquals("NW-FILESRV", String.valueOf(table(dlg).getValueAt(0, 0))));
        apply(dlg, 1, 0);
        // Column 5 of the applied row shows the status, and column 6 shows the level in the
        // scheduling test.
        waitFor("the succeeded upgrade", () -> Messages.getMessage("rollingupgrade.status.success")
                .equals(table(dlg).getValueAt(1, 5)));
        ClientUpgrade u = upgrade(11, 1);
        assertEquals(1, u.status);
        // The stored last-upgrade time must lie within the past day, so an old date left from
        // before the test fails.
        assertTrue(u.lastUpgrade.getTime() > System.currentTimeMillis() - DAY);
    }

    @Test
    public void upgradeIsScheduledAtItsLevel() throws Exception {
        JDialog dlg = open();
        apply(dlg, 8, 5);
        waitFor("the scheduled upgrade", () -> "5".equals(table(dlg).getValueAt(8, 6)));
        ClientUpgrade u = upgrade(21, 2);
        assertEquals(5, u.priority);
        assertEquals(0, u.status);
    }

    /** The end time field: the second date field of the dialog. */
    private static DateField endField(JDialog dlg) {
        DateField start = find(dlg, DateField.class, c -> true);
        return find(dlg, DateField.class, c -> c != start);
    }

    @Test
    public void timeWindowIsKept() throws Exception {
        JDialog dlg = open();
        Date[] end = new Date[1];
        onEdt(() -> {
            // The end is set 20 days after the server's current start, and the date the field
            // actually holds is then read back. Any adjustment the field makes is therefore also
            // expected in the saved value.
            endField(dlg).setDate(new Date(load().currentStartTime.getTime() + 20 * DAY));
            end[0] = endField(dlg).getDate();
            find(dlg, NumberField.class, c -> true).setNumber(5);
        });
        press(dlg, Messages.getString("button.save"));
        // The period reaching 5 on the server shows that the save has arrived; only then is the
        // end time compared.
        waitFor("the kept window", () -> load().currentPeriod == 5);
        assertEquals(end[0], load().currentEndTime);
    }

    @Test
    public void endBeforeStartIsRefused() throws Exception {
        JDialog dlg = open();
        RollingUpgradeRequest before = load();
        onEdt(() -> endField(dlg).setDate(new Date(before.currentStartTime.getTime() - 2 * DAY)));
        press(dlg, Messages.getString("button.save"));
        JDialog warning = waitForDialog(Messages.getString("common.warning"));
        onEdt(() -> assertEquals(Messages.getString("rollingupgrade.endtime.before.starttime.warning"),
                find(warning, JOptionPane.class, c -> true).getMessage()));
        press(warning, Messages.getString("button.ok"));
        waitFor("the warning to close", () -> !warning.isShowing());
        // The server's end time must be the same as before the refused save.
        assertEquals(before.currentEndTime, load().currentEndTime);
    }
}
