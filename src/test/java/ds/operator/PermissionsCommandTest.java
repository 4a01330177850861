package ds.operator;

import static org.junit.Assert.assertEquals;

import ds.errmsg.Messages;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

/**
 * The Permissions command on a client: its dialog lists the clients that hold permissions on the
 * client's backups as the server holds them, and closes with Close.
 */
public class PermissionsCommandTest extends ConsoleFixture {

    @Test
    public void listsTheServersPermissionsOfTheClient() throws Exception {
        // The flags are changed on the server just before opening, so the shown rows must come
        // from the server's current records.
        server.find("permission", "grantee", "21").put("flags", "10");
        popup(Messages.getString("popupmenu.customer.permissions"), "standin-server", "Northwind Trading",
                "NW-FILESRV");
        JDialog dlg = waitForDialog(Messages.getString("ViewPermissions.title"));
        onEdt(() -> {
            JTable table = find(dlg, JTable.class, c -> true);
            // Two rows in this order, each with its client and its permission text.
            assertEquals(2, table.getRowCount());
            assertEquals("NW-SQL01", table.getValueAt(0, 0));
            assertEquals("BR", table.getValueAt(0, 1));
            assertEquals("BH-RECEPTION", table.getValueAt(1, 0));
            assertEquals("RD", table.getValueAt(1, 1));
        });
        press(dlg, Messages.getString("button.close"));
        waitFor("the dialog to close", () -> !dlg.isShowing());
    }
}
