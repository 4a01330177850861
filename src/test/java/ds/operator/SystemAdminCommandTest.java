package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ds.errmsg.Messages;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import standin.StandInServer;

/**
 * The Run System Administration command on a client: the chosen scans and node start an activity
 * that the server keeps; with neither scan chosen the dialog cannot be confirmed and starts nothing.
 */
public class SystemAdminCommandTest extends ConsoleFixture {

    /** Open Run System Administration on NW-FILESRV and wait for its dialog. */
    private JDialog open() throws Exception {
        // The names form the tree path from the server root through the customer to the client, so
        // the popup opens on that client's node.
        popup(Messages.getString("popupmenu.customer.runsystemadmin"), "standin-server", "Northwind Trading",
                "NW-FILESRV");
        return waitForDialog(Messages.getString("systemadminoptions.title"));
    }

    private static JCheckBox box(JDialog dialog, String key) {
        // Matching on the localized label keeps the lookup valid whatever text the resource bundle
        // holds.
        return find(dialog, JCheckBox.class, c -> Messages.getString(key).equals(c.getText()));
    }

    @Test
    public void startedAdministrationIsKeptByTheServer() throws Exception {
        JDialog dialog = open();
        onEdt(() -> {
            // The node combo box is the one whose first item is "1"; choosing "2" is what the
            // server stores as node 2.
            find(dialog, JComboBox.class, c -> "1".equals(c.getItemAt(0))).setSelectedItem("2");
            // The admin-mode combo is the one whose first item is the localized full-mode text;
            // index 1, the second entry, is stored as adminMode 1.
            find(dialog, JComboBox.class, c -> Messages.getString("systemadminoptions.forceadmin.full")
                    .equals(c.getItemAt(0))).setSelectedIndex(1);
            // doClick toggles the box and fires its listeners, as a user's click would.
            box(dialog, "systemadminoptions.fullscan.troubleshooting").doClick();
        });
        press(dialog, Messages.getString("button.ok"));
        JDialog message = waitForDialog(Messages.getString("common.information"));
        onEdt(() -> assertEquals(Messages.format("systemadminoptions.started", "NW-FILESRV"),
                find(message, JOptionPane.class, c -> true).getMessage()));
        press(message, Messages.getString("button.ok"));
        waitFor("the message to close", () -> !message.isShowing());
        // The server is queried only after the message has closed, so the record is looked up once
        // the console has reported the start.
        StandInServer.Record a = server.find("activity", "type", "8");
        assertEquals(11, a.num("client"));
        assertEquals(2, a.num("node"));
        assertEquals(1, a.num("regularScan"));
        assertEquals(1, a.num("adminMode"));
        assertEquals(1, a.num("fullScan"));
    }

    @Test
    public void noScanChosenCannotBeConfirmed() throws Exception {
        JDialog dialog = open();
        onEdt(() -> box(dialog, "systemadminoptions.regularscan").doClick());
        // OK is pressed anyway; the checks below prove it stayed disabled and the dialog stayed
        // open.
        press(dialog, Messages.getString("button.ok"));
        onEdt(() -> {
            assertFalse(find(dialog, JButton.class, c -> Messages.getString("button.ok").equals(c.getText()))
                    .isEnabled());
            assertTrue(dialog.isShowing());
        });
        press(dialog, Messages.getString("button.cancel"));
        waitFor("the dialog to close", () -> !dialog.isShowing());
        // Cancelling must leave no activity of type 8 behind.
        assertNull(server.find("activity", "type", "8"));
    }
}
