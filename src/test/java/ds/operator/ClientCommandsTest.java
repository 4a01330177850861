/*
 * Drives the New Client wizard and the Edit Client dialog, and checks the results in the console
 * tree and on the server through fresh API connections. Commands run after a press returns, so the
 * helpers wait for each dialog to open or close before the next step. Two tests set capacity and
 * tools and read them back. Two tests ask for 150 when 100 is free, check the warning or error,
 * cancel, and check that nothing was stored.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.operator.trees.ServiceNode;
import ds.api.ApiRequest;
import ds.api.FileEntry;
import ds.api.FileSelection;
import ds.api.HistoryInterval;
import ds.api.HistoryIntervalRequest;
import ds.api.ProtectionSettings;
import ds.api.abstractapi.ApiConnection;
import ds.beans.NumberField;
import ds.errmsg.Messages;
import ds.util.dlg.DialogHost;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The New Client wizard and the Edit Client dialog: what they set reaches the server and the
 * tree; a capacity above what is free is refused with the code's message and changes nothing.
 */
public class ClientCommandsTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";
    private static final String NEXT = Messages.getString("button.next");

    /** Start New Client on a customer, give the name and wait for the wizard. */
    private JDialog newClient(String customer, String name) throws Exception {
        // The command first asks for the name in a small dialog; the wizard opens only after OK.
        popup(Messages.getString("popupmenu.customer.newclient"), ROOT, customer);
        JDialog ask = waitForDialog(Messages.getString("newclient.title"));
        onEdt(() -> find(ask, JTextField.class, c -> true).setText(name));
        press(ask, Messages.getString("button.ok"));
        JDialog[] wizard = new JDialog[1];
        waitFor("the wizard", () -> {
            // The wizard is taken to be any showing DialogHost window, cast to JDialog. If several
            // show, the last one in the window list is kept.
            for (Window w : Window.getWindows()) {
                if (w instanceof DialogHost && w.isShowing()) {
                    wizard[0] = (JDialog) w;
                }
            }
            return wizard[0] != null;
        });
        return wizard[0];
    }

    /** Start Edit Client on a client of Northwind Trading and wait for its dialog. */
    private JDialog editClient(String client) throws Exception {
        popup(Messages.getString("popupmenu.customer.editclient"), ROOT, "Northwind Trading", client);
        return waitForDialog(Messages.format("editclient.title", client));
    }

    /** Put a value into the first capacity field shown, as the user confirms it. */
    private void setCapacity(JDialog dlg, double value) throws Exception {
        // Only a showing field counts, so a capacity field on a hidden page is skipped.
        onEdt(() -> find(dlg, NumberField.class, c -> c.isShowing()).setValue(value));
    }

    private void tick(JDialog dlg, String key) throws Exception {
        // doClick toggles the box, so ticking the same key twice leaves it as it was.
        onEdt(() -> find(dlg, JCheckBox.class, c -> Messages.getString(key).equals(c.getText())).doClick());
    }

    /** Wait for a message dialog and check its text, then close it with OK. */
    private void expectMessage(String title, String text) throws Exception {
        JDialog message = waitForDialog(title);
        onEdt(() -> assertEquals(text, find(message, JOptionPane.class, c -> true).getMessage()));
        press(message, Messages.getString("button.ok"));
        // Waiting for the close keeps the next waitForDialog from finding this message again.
        waitFor("the message to close", () -> !message.isShowing());
    }

    private void waitClosed(JDialog dlg) throws Exception {
        waitFor("the dialog to close", () -> !dlg.isShowing());
    }

    /** The protection settings of a client, read through a fresh connection. */
    private ProtectionSettings settings(long clientId) throws Exception {
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        ApiRequest req = new ApiRequest();
        req.clientId = clientId;
        api.send(req, ApiRequest.LOAD_SETTINGS);
        api.close();
        return (ProtectionSettings) req.results.get(0);
    }

    private long clientId(String... names) throws Exception {
        // path returns null when the node is not in the tree, so the client must already show
        // before its id is read.
        return ((ServiceNode) path(names).getLastPathComponent()).id;
    }

    @Test
    public void wizardCreatesClientWithToolsAndAdvancedOptions() throws Exception {
        JDialog wizard = newClient("Greenfield School", "GF-LIBRARY");
        tick(wizard, "editclient.tools.mlr");
        setCapacity(wizard, 30);
        press(wizard, NEXT);
        // Each page is recognised by a component that shows only on it. The settings page has the
        // quota box, the advanced page a history combo whose first entry is the one-day text, and
        // the summary is reached once that combo is hidden.
        waitFor("the settings page", () -> find(wizard, JCheckBox.class,
                c -> c.isShowing() && Messages.getString("newclient.settings.quota").equals(c.getText())) != null);
        press(wizard, NEXT);
        JComboBox[] history = new JComboBox[1];
        waitFor("the advanced page", () -> (history[0] = find(wizard, JComboBox.class,
                c -> c.isShowing() && String.valueOf(c.getItemAt(0)).equals(Messages.get("common.oneday")))) != null);
        // The second history entry is chosen; the server is later expected to keep interval 60 for
        // this client.
        onEdt(() -> history[0].setSelectedIndex(1));
        press(wizard, NEXT);
        waitFor("the summary", () -> !history[0].isShowing());
        press(wizard, Messages.getString("button.finish"));
        waitClosed(wizard);

        waitFor("the new client in the tree", () -> path(ROOT, "Greenfield School", "GF-LIBRARY") != null);
        long id = clientId(ROOT, "Greenfield School", "GF-LIBRARY");
        // Creating the client also creates a user whose comment names the new client id.
        assertTrue(server.find("user", "comment", "For DS-Client " + id) != null);
        ProtectionSettings s = settings(id);
        // Only the low byte of the first tool flag is checked, and it must be 128 after the tool
        // box is ticked.
        assertEquals(128, s.toolFlags[0] & 0xff);
        assertEquals(30.0, s.protectedSize, 0);
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        HistoryIntervalRequest hir = new HistoryIntervalRequest();
        hir.clientId = id;
        api.send(hir, HistoryIntervalRequest.REQUEST_CODE);
        api.close();
        assertEquals(60, ((HistoryInterval) hir.intervals.get(0)).interval);
    }

    @Test
    public void wizardRefusesMoreCapacityThanIsFree() throws Exception {
        JDialog wizard = newClient("Greenfield School", "GF-LAB");
        setCapacity(wizard, 150);
        press(wizard, NEXT);
        // The expected warning is two formatted messages joined by a space: 100 free, then 150
        // asked.
        expectMessage(Messages.getString("common.warning"),
                Messages.format("localonly.capacity.left.amount", "100") + " "
                        + Messages.format("localonly.capacity.assigned.too.many", "150"));
        press(wizard, Messages.getString("button.cancel"));
        waitClosed(wizard);
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        FileSelection clients = new FileSelection();
        api.send(clients, FileSelection.LIST_FILES);
        api.close();
        // No client entry on the server may carry the cancelled name.
        for (Object o : clients.files) {
            assertNotEquals("GF-LAB", ((FileEntry) o).serviceName);
        }
    }

    @Test
    public void editedToolsShowWhenTheDialogOpensAgain() throws Exception {
        JDialog dlg = editClient("NW-SQL01");
        tick(dlg, "editclient.tools.localstorage");
        setCapacity(dlg, 40);
        press(dlg, Messages.getString("button.ok"));
        waitClosed(dlg);
        assertEquals(40.0, settings(clientId(ROOT, "Northwind Trading", "NW-SQL01")).protectedSize, 0);

        JDialog again = editClient("NW-SQL01");
        onEdt(() -> {
            assertTrue(find(again, JCheckBox.class,
                    c -> Messages.getString("editclient.tools.localstorage").equals(c.getText())).isSelected());
            // Reopening must show the stored values: the box ticked and the capacity 40.
            assertEquals(40.0, find(again, NumberField.class, c -> c.isShowing()).getValue(), 0);
        });
        press(again, Messages.getString("button.cancel"));
    }

    @Test
    public void editRefusesMoreCapacityThanIsFree() throws Exception {
        JDialog dlg = editClient("NW-SQL01");
        setCapacity(dlg, 150);
        press(dlg, Messages.getString("button.ok"));
        expectMessage(Messages.getString("common.error"),
                "Only 100 GB of local-only capacity are free; the client cannot have 150 GB.");
        onEdt(() -> assertTrue(dlg.isShowing()));
        press(dlg, Messages.getString("button.cancel"));
        waitClosed(dlg);
        // The capacity stored before the edit, 0, must be unchanged.
        assertEquals(0.0, settings(clientId(ROOT, "Northwind Trading", "NW-SQL01")).protectedSize, 0);
    }
}
