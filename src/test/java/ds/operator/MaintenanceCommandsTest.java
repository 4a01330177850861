/*
 * Runs the client and root popups for maintenance, answers their dialogs, and reads back what the
 * server holds through fresh ApiConnection sessions. Dialogs are answered either by setting the
 * JOptionPane's value or by typing into their text field and pressing OK, and each step waits for
 * its dialog to close before the next. The activity test starts Run Optimization twice and expects
 * the second start to be refused while the first is still listed.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ds.api.ActivityDetail;
import ds.api.ActivityRequest;
import ds.api.MaintenanceRequest;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;

import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * The maintenance commands: a started activity is kept by the server and a second start while it
 * runs is refused; an edited owner and hotfix directory are kept; the server information shows.
 */
public class MaintenanceCommandsTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";
    private static final String CUSTOMER = "Northwind Trading";
    private static final String CLIENT = "NW-FILESRV";

    /** Answer the option pane of a dialog with a value, as its buttons do. */
    private void answer(JDialog dlg, Object value) throws Exception {
        // Setting the option pane's value closes its dialog just as pressing one of its buttons
        // would.
        onEdt(() -> find(dlg, JOptionPane.class, c -> true).setValue(value));
        waitFor("the dialog to close", () -> !dlg.isShowing());
    }

    /** Wait for the message dialog of the title and check its text, then close it. */
    private void expectMessage(String title, String text) throws Exception {
        JDialog message = waitForDialog(title);
        onEdt(() -> assertEquals(text, find(message, JOptionPane.class, c -> true).getMessage()));
        answer(message, Integer.valueOf(JOptionPane.OK_OPTION));
    }

    /** Start Run Optimization on the client and confirm it. */
    private void runOptimize() throws Exception {
        popup(Messages.getString("popupmenu.customer.runoptimize"), ROOT, CUSTOMER, CLIENT);
        // The confirmation is titled with the activity's name, and YES_OPTION starts it.
        answer(waitForDialog(Messages.getString("table.activity.fileoptimize")), Integer.valueOf(JOptionPane.YES_OPTION));
    }

    /** Type a value into the input dialog of the title and press OK. */
    private void enter(String title, String value) throws Exception {
        JDialog dlg = waitForDialog(title);
        onEdt(() -> find(dlg, JTextField.class, c -> true).setText(value));
        press(dlg, UIManager.getString("OptionPane.okButtonText"));
        waitFor("the dialog to close", () -> !dlg.isShowing());
    }

    /** A value the server holds, read through a fresh connection. */
    private String value(long clientId, String name) throws Exception {
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        MaintenanceRequest m = new MaintenanceRequest();
        m.clientId = clientId;
        m.name = name;
        // GET looks the value up by client id and name and fills m.value.
        api.send(m, MaintenanceRequest.GET);
        api.close();
        return m.value;
    }

    @Test
    public void startedOptimizationIsKeptAndASecondIsRefused() throws Exception {
        String name = Messages.getString("table.activity.fileoptimize");
        runOptimize();
        // The message is formatted with the activity name and the client name.
        expectMessage(Messages.getString("common.information"), Messages.format("maintenance.started", name, CLIENT));

        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        ActivityRequest req = new ActivityRequest();
        // The range runs from the epoch to a minute from now, so it covers the activity just
        // started.
        req.fromTime = new Date(0);
        req.toTime = new Date(System.currentTimeMillis() + 60000);
        req.activityType = 44;
        api.send(req, ActivityRequest.LOAD);
        api.close();
        // Exactly one activity of this type, on this client, means the start was stored once.
        assertEquals(1, req.activities.size());
        assertEquals(CLIENT, ((ActivityDetail) req.activities.get(0)).dsClient);

        // The first activity has no end yet, so this second start must be refused.
        runOptimize();
        JDialog error = waitForDialog(Messages.getString("common.error"));
        // Only the words "already running" are matched in the message, not its full text.
        onEdt(() -> assertTrue(String.valueOf(find(error, JOptionPane.class, c -> true).getMessage())
                .contains("already running")));
    }

    @Test
    public void editedOwnerAndHotfixDirectoryAreKept() throws Exception {
        popup(Messages.getString("popupmenu.customer.owner"), ROOT, CUSTOMER, CLIENT);
        enter("Owner", "Jane Doe");
        // The owner is read back for client id 11.
        assertEquals("Jane Doe", value(11, MaintenanceRequest.OWNER));

        popup(Messages.getString("popupmenu.customer.hotfixdir"), ROOT);
        JDialog dlg = waitForDialog("Hotfix Directory");
        // The dialog opens filled with the directory the server already holds.
        onEdt(() -> assertEquals("C:\\Hotfixes", find(dlg, JTextField.class, c -> true).getText()));
        enter("Hotfix Directory", "D:\\Patches");
        // The hotfix directory is read back with client id 0.
        assertEquals("D:\\Patches", value(0, MaintenanceRequest.HOTFIX_DIR));
    }

    @Test
    public void serverInformationShows() throws Exception {
        popup(Messages.getString("popupmenu.customer.asigrainfo"), ROOT);
        JDialog dlg = waitForDialog("Server Information");
        onEdt(() -> {
            JTable table = find(dlg, JTable.class, c -> true);
            StringBuilder rows = new StringBuilder();
            for (int i = 0; i < table.getRowCount(); i++) {
                // Each row becomes "name=value;", so the checks can search one string.
                rows.append(table.getValueAt(i, 0)).append('=').append(table.getValueAt(i, 1)).append(';');
            }
            assertTrue(rows.toString(), rows.indexOf("MachineName=standin-server;") >= 0);
            // The trailing ';' stops a wrong count from passing; for example, four clients match
            // "Clients=4;" but a shown "Clients=40;" would not.
            assertTrue(rows.toString(), rows.indexOf("Clients=" + server.all("client").size() + ";") >= 0);
        });
    }
}
