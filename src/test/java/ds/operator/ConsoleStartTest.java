/*
 * Drives the operator console through its Swing dialogs against the fixture's server, then checks
 * the console's tree and popup menus. Two tests use the private login helper. It disconnects,
 * opens the connect dialog for the server's local port, fills in the user name and password and
 * presses OK. Each test then waits for the tree or for an error dialog. Tree nodes are named by
 * their label path from the root "standin-server".
 */
package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ds.api.AccountListResponse;
import ds.api.ClientRecord;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;

/**
 * The start: logging in through the connect dialog, the tree that the server's data gives, and
 * the tree commands of the popup menu.
 */
public class ConsoleStartTest extends ConsoleFixture {

    /** Log in through the connect dialog with a password. */
    private void login(String password) throws Exception {
        // Disconnecting first lets login run again after an earlier or refused login, as the
        // second test needs.
        onEdt(() -> operator.disconnect());
        // invokeLater returns at once, so the test thread can go on to wait for the dialog even if
        // opening it keeps the event thread busy.
        SwingUtilities.invokeLater(() -> operator.connectDialog("127.0.0.1:" + server.getPort()));
        JDialog dlg = waitForDialog(Messages.getString("connect.title"));
        onEdt(() -> {
            // The user name goes into the first text field that is still empty when the dialog
            // shows.
            find(dlg, JTextField.class, f -> f.getText().length() == 0).setText("admin");
            find(dlg, JPasswordField.class, f -> true).setText(password);
        });
        press(dlg, Messages.getString("button.ok"));
    }

    @Test
    public void loginShowsCustomersClientsAndBackupSets() throws Exception {
        login("admin");
        // The tree has no root node until the login reply is handled, so the test polls for it
        // before reading any children.
        waitFor("the tree", () -> path("standin-server") != null);
        // The lists are compared with equals, so the customers must appear in exactly this order.
        assertEquals(Arrays.asList("Northwind Trading", "Blue Harbor Clinic", "Greenfield School"),
                children("standin-server"));
        assertEquals(Arrays.asList("NW-FILESRV", "NW-SQL01"), children("standin-server", "Northwind Trading"));
        // Backup sets sit one level below the client, under a lower-case node of the same name.
        assertEquals(Arrays.asList("Profiles", "Shared Documents"),
                children("standin-server", "Northwind Trading", "NW-FILESRV", "nw-filesrv"));
    }

    @Test
    public void refusedLoginShowsTheErrorAndTheConsoleStaysUsable() throws Exception {
        login("wrong");
        JDialog error = waitForDialog(Messages.getString("common.error"));
        onEdt(() -> error.dispose());
        // A null root path shows that the refused login built no tree.
        assertNull(path("standin-server"));
        login("admin");
        waitFor("the tree after a second login", () -> path("standin-server") != null);
    }

    @Test
    public void computerAndBackupSetListStatisticsOnceAndOnlyTheirOwnCommands() throws Exception {
        String statistics = Messages.getString("popupmenu.customer.statistics");
        String clear = Messages.getString("menu.backupset.recv.clear");
        List<String> onComputer = popupCommands("standin-server", "Northwind Trading", "NW-FILESRV", "nw-filesrv");
        // Requiring exactly one statistics entry catches the command being added twice to a
        // computer's menu.
        assertEquals(1, Collections.frequency(onComputer, statistics));
        assertFalse(onComputer.contains(clear));
        List<String> onSet = popupCommands("standin-server", "Northwind Trading", "NW-FILESRV", "nw-filesrv",
                "Shared Documents");
        assertEquals(1, Collections.frequency(onSet, statistics));
        assertTrue(onSet.contains(clear));
    }

    @Test
    public void expandCollapseAndRefreshFromThePopup() throws Exception {
        popup(Messages.getString("popupmenu.expand"), "standin-server", "Northwind Trading");
        waitFor("expanded", () -> operator.getTree().isExpanded(path("standin-server", "Northwind Trading")));
        popup(Messages.getString("popupmenu.collapse"), "standin-server", "Northwind Trading");
        waitFor("collapsed", () -> !operator.getTree().isExpanded(path("standin-server", "Northwind Trading")));

        // A separate connection changes the server's data without the console taking part.
        ApiConnection other = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        AccountListResponse add = new AccountListResponse();
        ClientRecord customer = new ClientRecord();
        customer.accountNumber = "C0099";
        customer.companyName = "Added Elsewhere";
        add.clients.add(customer);
        other.send(add, AccountListResponse.ADD_ACCOUNT);
        other.close();
        // Before Refresh the console still shows the old customer list.
        assertFalse(children("standin-server").contains("Added Elsewhere"));
        popup(Messages.getString("popupmenu.refresh"), "standin-server");
        waitFor("the new customer", () -> children("standin-server").contains("Added Elsewhere"));
        // Refresh adds the new customer and also keeps the customers that were already there.
        assertTrue(children("standin-server").contains("Northwind Trading"));
    }
}
