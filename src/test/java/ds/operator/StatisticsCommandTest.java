/*
 * Drives the console's statistical-scan dialog against the test server, acting on Swing components
 * through their localized texts and checking both the server's records and what the dialog shows.
 * startWizard opens the dialog from a client's popup menu, confirms the warning and returns the
 * dialog together with the scan wizard. Each test then fills in or skips the wizard pages and
 * polls with waitFor until the state it expects appears. The server moves a running scan forward
 * by one backup set on each status request, so the first test presses refresh until the dialog
 * shows the completed status.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ds.api.ScanStats;
import ds.api.ScanStatus;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;
import ds.operator.tables.statscan.StatScanTableModel;
import ds.util.dlg.WizardDialog;
import standin.StandInServer;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Statistics... on a client: a scan of the chosen scope with the chosen intervals starts on the
 * server, and the tables show the statistics that the server answers; a running scan pauses and
 * resumes; a size that is not a number is refused.
 */
public class StatisticsCommandTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";

    /** Open the scan dialog on a client, press Scan and confirm; returns the dialog and wizard. */
    private JDialog[] startWizard() throws Exception {
        popup(Messages.getString("popupmenu.customer.statistics"), ROOT, "Northwind Trading", "NW-FILESRV");
        JDialog dlg = waitForDialog(Messages.getString("StatisticalScan.title"));
        press(dlg, Messages.getString("button.scan"));
        JDialog confirm = waitForDialog(Messages.getString("common.warning"));
        press(confirm, "Yes");
        // Index 0 holds the scan dialog, and the polling lambda fills index 1, since a lambda
        // cannot assign a local variable; if several wizards are showing, the last one seen is
        // kept.
        JDialog[] found = {dlg, null};
        waitFor("the wizard", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof WizardDialog && w.isShowing()) {
                    found[1] = (JDialog) w;
                }
            }
            return found[1] != null;
        });
        return found;
    }

    /** Choose an entry, by its text, of the shown combo box at an index (customer, client, set). */
    private void choose(JDialog wizard, int index, String text) throws Exception {
        onEdt(() -> {
            int[] seen = {0};
            // The counter rises for each showing combo box the predicate tests, so the box at
            // position index in find's search order is the one that matches; if no entry has the
            // text, the selection stays as it was.
            JComboBox c = find(wizard, JComboBox.class, x -> x.isShowing() && seen[0]++ == index);
            for (int i = 0; i < c.getItemCount(); i++) {
                if (text.equals(String.valueOf(c.getItemAt(i)))) {
                    c.setSelectedIndex(i);
                }
            }
        });
    }

    /** Type a size into the interval page shown and add it. */
    private void addSize(JDialog wizard, String size) throws Exception {
        onEdt(() -> find(wizard, JTextField.class, c -> c.isShowing()).setText(size));
        press(wizard, Messages.getString("button.add"));
    }

    private ScanStatus status() throws Exception {
        // A separate API connection reads the server's status directly, to compare it with the
        // dialog; the scan is already completed by then, so this request does not move it any
        // further.
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        ScanStatus st = new ScanStatus();
        api.execute(st, ScanStatus.GET_STATUS);
        api.close();
        return st;
    }

    @Test
    public void scanOfClientShowsServerStatistics() throws Exception {
        JDialog[] d = startWizard();
        JDialog wizard = d[1];
        choose(wizard, 0, "Northwind Trading");
        choose(wizard, 1, "NW-FILESRV");
        press(wizard, Messages.getString("button.next"));
        waitFor("the stored intervals", () -> find(wizard, JTextField.class, c -> c.isShowing()) != null);
        // Index 1 of the first showing combo box sets the unit of the size typed next; the bound
        // check below expects the typed 3 to reach the server as 3145728.
        onEdt(() -> find(wizard, JComboBox.class, c -> c.isShowing()).setSelectedIndex(1));
        addSize(wizard, "3");
        press(wizard, Messages.getString("button.next"));
        press(wizard, Messages.getString("button.finish"));
        waitFor("the wizard to close", () -> !wizard.isShowing());

        JTextField[] statusField = new JTextField[1];
        waitFor("the completed scan", () -> {
            // Refresh is pressed on every pass because a running scan only advances, and finally
            // reports completed, through repeated status requests.
            find(d[0], JButton.class, b -> Messages.getString("button.refresh.r").equals(b.getText())).doClick();
            statusField[0] = find(d[0], JTextField.class,
                c -> Messages.getString("StatisticalScan.status.completed").equals(c.getText()));
            return statusField[0] != null;
        });
        StandInServer.Record scan = server.all("scan").get(0);
        // The scope chosen in the wizard is stored on the scan record as customer 1 and client 11.
        assertEquals(1, scan.num("customer"));
        assertEquals(11, scan.num("client"));
        assertTrue(server.find("scanbound", "value", "3145728") != null);

        ScanStatus st = status();
        List<ScanStats> stored = new ArrayList<ScanStats>();
        // Only the type 1 (stored-size) intervals are kept; the server sorts them by bound and
        // puts the unbounded (-1) interval last, which is the order the table rows are checked in.
        for (Object o : st.intervals) {
            if (((ScanStats) o).type == 1) {
                stored.add((ScanStats) o);
            }
        }
        onEdt(() -> {
            JTable table = find(d[0], JTable.class, t -> t.getModel() instanceof StatScanTableModel);
            StatScanTableModel m = (StatScanTableModel) table.getModel();
            // The table has one row more than these intervals, and that extra row must show 5 in
            // its first column.
            assertEquals(stored.size() + 1, table.getRowCount());
            for (int i = 0; i < stored.size(); i++) {
                assertEquals(stored.get(i).value, m.getStats(i).value);
                assertEquals(stored.get(i).files, m.getStats(i).files);
            }
            assertEquals(5L, m.getValueAt(stored.size(), 0));
        });
    }

    @Test
    public void runningScanPausesAndResumes() throws Exception {
        JDialog[] d = startWizard();
        // Pressing Next twice and then Finish accepts the wizard's preset scope and intervals.
        press(d[1], Messages.getString("button.next"));
        press(d[1], Messages.getString("button.next"));
        press(d[1], Messages.getString("button.finish"));
        waitFor("the running scan", () -> !server.all("scan").isEmpty()
            && find(d[0], JButton.class, b -> Messages.getString("button.pause").equals(b.getText())).isEnabled());
        press(d[0], Messages.getString("button.pause"));
        // State 2 in the scan record means paused.
        waitFor("the paused scan", () -> server.all("scan").get(0).num("state") == 2
            && find(d[0], JButton.class, b -> Messages.getString("button.resume").equals(b.getText())).isEnabled());
        press(d[0], Messages.getString("button.resume"));
        // Any state other than 2 passes, including 0 if the resumed scan has already finished.
        waitFor("the resumed scan", () -> server.all("scan").get(0).num("state") != 2);
    }

    @Test
    public void sizeThatIsNoNumberIsRefused() throws Exception {
        JDialog wizard = startWizard()[1];
        press(wizard, Messages.getString("button.next"));
        waitFor("the stored intervals", () -> find(wizard, JTextField.class, c -> c.isShowing()) != null);
        int[] before = new int[1];
        // The row count of the first showing table is taken before the bad size is added and kept
        // in an array so the lambda can write it.
        onEdt(() -> before[0] = find(wizard, JTable.class, c -> c.isShowing()).getRowCount());
        addSize(wizard, "many");
        waitFor("the error", () -> {
            for (Window w : Window.getWindows()) {
                // The error pane may be in any showing window, so each one is searched.
                JOptionPane p = w.isShowing() ? find(w, JOptionPane.class, c -> true) : null;
                if (p != null && Messages.getString("IntervalPanel.invalid.size").equals(p.getMessage())) {
                    return true;
                }
            }
            return false;
        });
        // A refused size must leave the interval table's row count unchanged.
        onEdt(() -> assertEquals(before[0], find(wizard, JTable.class, c -> c.isShowing()).getRowCount()));
    }
}
