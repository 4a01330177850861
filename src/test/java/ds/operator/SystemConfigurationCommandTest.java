/*
 * Drives Setup > System Configuration and checks what the server stored by reading it back over a
 * separate ApiConnection logged in as admin. The first test switches the key management box, picks
 * a storage group, confirms, loads the key settings and current group from the server, then
 * reopens the dialog to see the same values. The second switches on mail to new clients while the
 * server has no mail server, expects the refusal, and checks that the server's system info still
 * has that setting off.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ds.api.ApiMessage;
import ds.api.KeySettings;
import ds.api.SystemInfo;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;

import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * Setup > System Configuration: changes on two pages (key management and web portal) are kept by
 * the server and show when the dialog opens again; mail to customers without a mail server is
 * refused and saves nothing.
 */
public class SystemConfigurationCommandTest extends ConsoleFixture {

    /**
     * The check box text is read directly from the OperatorMsg bundle entry, so the box is matched
     * by exactly what it shows.
     */
    private static final String KEY_MANAGEMENT =
        ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString("configuration.key.management.keymanagement");

    /** Open Setup > System Configuration and wait for its pages. */
    private JDialog open() throws Exception {
        menu(Messages.getString("menu.setup.sysconfig"));
        return waitForDialog(Messages.get("configuration.title"));
    }

    private static JCheckBox box(JDialog dlg, String text) {
        return find(dlg, JCheckBox.class, c -> text.equals(c.getText()));
    }

    /** The storage group box of the web portal page. */
    private static JComboBox groups(JDialog dlg) {
        // The storage group combo is the one whose first item is the localized default group name;
        // the item count check skips empty boxes.
        return find(dlg, JComboBox.class, c -> c.getItemCount() > 0
                && Messages.get("storagegroup.default.name").equals(String.valueOf(c.getItemAt(0))));
    }

    private ApiConnection connect() throws Exception {
        return new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
    }

    @Test
    public void changesOnTwoPagesAreKept() throws Exception {
        JDialog dlg = open();
        onEdt(() -> {
            box(dlg, KEY_MANAGEMENT).doClick();
            // Index 2 is the third group: the server then reports group id 2 and the reopened
            // dialog shows "Archive Storage (2)".
            groups(dlg).setSelectedIndex(2);
        });
        press(dlg, Messages.getString("button.ok"));
        waitFor("the dialog to close", () -> !dlg.isShowing());

        ApiConnection api = connect();
        KeySettings keys = new KeySettings();
        // OP_LOAD fills keys from the server, and the TYPE_CURRENT message fills group with the
        // server's current storage group.
        api.transfer(keys, KeySettings.OP_LOAD);
        ApiMessage group = new ApiMessage();
        api.send(group, ApiMessage.TYPE_CURRENT);
        // The connection is closed before the assertions, so a failed check does not leave it
        // open.
        api.close();
        // keyFlags of 1 is the key management box switched on by the click above.
        assertEquals(1, keys.keyFlags);
        assertEquals(2, group.getGroup(0).id);

        // Opening the dialog again makes it load its values from the server anew.
        JDialog again = open();
        onEdt(() -> {
            assertTrue(box(again, KEY_MANAGEMENT).isSelected());
            assertEquals("Archive Storage (2)", String.valueOf(groups(again).getSelectedItem()));
        });
    }

    @Test
    public void mailWithoutMailServerIsRefused() throws Exception {
        JDialog dlg = open();
        onEdt(() -> box(dlg, Messages.get("configuration.defaults.notify")).doClick());
        press(dlg, Messages.getString("button.ok"));
        JDialog error = waitForDialog(Messages.getString("common.error"));
        onEdt(() -> assertEquals(Messages.get("configuration.defaults.nomailserver"),
                find(error, JOptionPane.class, c -> true).getMessage()));
        press(error, Messages.getString("button.ok"));
        waitFor("the message to close", () -> !error.isShowing());
        // The refusal leaves the configuration dialog open, with the change still unsaved.
        assertTrue(dlg.isShowing());

        ApiConnection api = connect();
        SystemInfo info = new SystemInfo();
        api.send(info, SystemInfo.TYPE_GET);
        api.close();
        // The server's setting is still off, so nothing of the refused change was stored.
        assertFalse(info.notifyNewClients);
    }
}
