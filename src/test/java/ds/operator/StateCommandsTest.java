package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.operator.trees.FolderNode;
import ds.errmsg.Messages;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The state commands: lock and unlock a customer, rename a client, delete an empty customer, and
 * changes that the server refuses with the error that it sends.
 */
public class StateCommandsTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";
    private static final String NORTHWIND = "Northwind Trading";
    private static final String GREENFIELD = "Greenfield School";

    /** Choose a command on a node and answer its confirmation with yes. */
    private void confirmed(String commandKey, String... names) throws Exception {
        popup(Messages.getString(commandKey), names);
        JDialog confirm = waitForDialog(Messages.getString("common.warning"));
        // The button is found by its English text.
        press(confirm, "Yes");
        waitFor("the confirmation to close", () -> !confirm.isShowing());
    }

    /** Rename a client of Northwind Trading through the rename dialog. */
    private void renameClient(String client, String newName) throws Exception {
        popup(Messages.getString("menu.dsclient.rename"), ROOT, NORTHWIND, client);
        JDialog dialog = waitForDialog(Messages.getString("menu.dsclient.rename"));
        onEdt(() -> find(dialog, JTextField.class, c -> true).setText(newName));
        press(dialog, Messages.getString("button.ok"));
        waitFor("the rename dialog to close", () -> !dialog.isShowing());
    }

    /** Wait for the error dialog, check that it holds the text, and close it. */
    private void expectError(String text) throws Exception {
        JDialog error = waitForDialog(Messages.getString("common.error"));
        // Only part of the server's message is matched; String.valueOf is needed because
        // getMessage returns an Object.
        onEdt(() -> assertTrue(String.valueOf(find(error, JOptionPane.class, c -> true).getMessage()).contains(text)));
        press(error, "OK");
        waitFor("the error to close", () -> !error.isShowing());
    }

    private boolean locked(String customer) throws Exception {
        // path returns null for a missing node, and this would then fail; the waits check for null
        // first.
        return ((FolderNode) path(ROOT, customer).getLastPathComponent()).isLocked();
    }

    @Test
    public void lockAndUnlockCustomer() throws Exception {
        confirmed("popupmenu.customer.lockcustomer", ROOT, GREENFIELD);
        // The null check comes first so that a poll while the node is missing returns false
        // instead of throwing.
        waitFor("the customer to be locked", () -> path(ROOT, GREENFIELD) != null && locked(GREENFIELD));
        confirmed("popupmenu.customer.unlockcustomer", ROOT, GREENFIELD);
        waitFor("the customer to be unlocked", () -> path(ROOT, GREENFIELD) != null && !locked(GREENFIELD));
    }

    @Test
    public void clientUnderLockedCustomerIsLockedByItsOwnState() throws Exception {
        // Blue Harbor Clinic is locked; its client is not, so the popup offers to lock it.
        confirmed("popupmenu.customer.lockclient", ROOT, "Blue Harbor Clinic", "BH-RECEPTION");
        // The wait ends only once bit 0x80 of the client's own status is set; the customer's lock
        // does not count.
        waitFor("the client's own lock", () -> (server.find("client", "name", "BH-RECEPTION").num("status") & 0x80) != 0);
    }

    @Test
    public void renamedClientShowsInTheTree() throws Exception {
        renameClient("NW-FILESRV", "NW-FILES2");
        waitFor("the new name in the tree", () -> path(ROOT, NORTHWIND, "NW-FILES2") != null);
        // The old name must be gone, not kept beside the new one.
        assertEquals(null, path(ROOT, NORTHWIND, "NW-FILESRV"));
    }

    @Test
    public void emptyCustomerIsDeleted() throws Exception {
        confirmed("popupmenu.customer.deletecustomer", ROOT, GREENFIELD);
        waitFor("the customer to leave the tree", () -> path(ROOT, GREENFIELD) == null);
        // The customer is removed on the server as well as in the tree.
        assertEquals(null, server.find("customer", "name", GREENFIELD));
    }

    @Test
    public void refusedChangesShowTheServersError() throws Exception {
        // Northwind Trading still has clients, so the delete is refused and the record stays.
        confirmed("popupmenu.customer.deletecustomer", ROOT, NORTHWIND);
        expectError("still has clients");
        assertNotNull(server.find("customer", "name", NORTHWIND));

        // NW-SQL01 is already taken, so the rename is refused and the old name stays.
        renameClient("NW-FILESRV", "NW-SQL01");
        expectError("exists already");
        assertNotNull(server.find("client", "name", "NW-FILESRV"));
    }
}
