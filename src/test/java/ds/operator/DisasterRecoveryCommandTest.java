/*
 * Tests Configure Disaster Recovery on NW-FILESRV. servers() opens the list dialog; add and select
 * act on it, and a form dialog takes the name and address. closeWithOk closes the list before the
 * test reads the server's "vdr" records. Text is entered by key events rather than setText, so the
 * form reacts as it does to a user typing.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ds.errmsg.Messages;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

import standin.StandInServer;

/**
 * Configure Disaster Recovery on a client: the disaster recovery servers added, modified and
 * removed in its list reach the server; a name already listed is refused with the code's message.
 */
public class DisasterRecoveryCommandTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";
    private static final String OK = Messages.getString("button.ok");

    /** Start Configure Disaster Recovery on a client and wait for the list. */
    private JDialog servers() throws Exception {
        popup(Messages.getString("vdr.popup.configure.title"), ROOT, "Northwind Trading", "NW-FILESRV");
        return waitForDialog(Messages.getString("menu.ds-vdr.servers"));
    }

    /** Type a text into the emptied field of the label, as the user does, key by key. */
    private void type(JDialog dlg, String labelKey, String text) throws Exception {
        onEdt(() -> {
            // The form's labels show the message text followed by a colon.
            String label = Messages.getString(labelKey) + ":";
            JTextField field = (JTextField) find(dlg, JLabel.class, c -> label.equals(c.getText())).getLabelFor();
            // The field is emptied first, so in the modify test the new address replaces the old
            // one instead of being appended to it.
            field.setText("");
            for (char c : text.toCharArray()) {
                // A KEY_TYPED event makes the field insert the character. The KEY_RELEASED event
                // after it lets listeners on released keys see each character too.
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_UNDEFINED, c));
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                        KeyEvent.getExtendedKeyCodeForChar(c), c));
            }
        });
    }

    /** Press Add and wait for the empty form. */
    private JDialog addForm(JDialog list) throws Exception {
        press(list, Messages.getString("button.add"));
        return waitForDialog(Messages.getString("dialog.vdrconfig.vdrconnection.vdr.title.add"));
    }

    /** Press Add, fill the form with name and address and confirm it. */
    private JDialog add(JDialog list, String name, String address) throws Exception {
        // The form is returned without waiting, so refusesDuplicateName can see the message while
        // the form is still open.
        JDialog form = addForm(list);
        type(form, "dialog.vdrconfig.vdrconnection.table.name", name);
        type(form, "dialog.vdrconfig.vdrconnection.table.addr", address);
        press(form, OK);
        return form;
    }

    private void select(JDialog list, String name) throws Exception {
        onEdt(() -> {
            JTable table = find(list, JTable.class, c -> true);
            for (int i = 0; i < table.getRowCount(); i++) {
                // Column 1 holds the server name; if the name shows in more than one row, the last
                // such row stays selected.
                if (name.equals(table.getValueAt(i, 1))) {
                    table.setRowSelectionInterval(i, i);
                }
            }
        });
    }

    private void closeWithOk(JDialog list) throws Exception {
        press(list, OK);
        waitFor("the list to close", () -> !list.isShowing());
    }

    @Test
    public void addsServer() throws Exception {
        JDialog list = servers();
        JDialog form = add(list, "DR-NORTH", "10.40.0.9");
        waitFor("the form to close", () -> !form.isShowing());
        closeWithOk(list);
        StandInServer.Record r = server.find("vdr", "name", "DR-NORTH");
        assertEquals("10.40.0.9", r.text("address"));
        // The port was never typed, so 4406 is a value the form fills in by itself.
        assertEquals(4406, r.num("port"));
    }

    @Test
    public void okFollowsTheNameAndAddressAsTyped() throws Exception {
        JDialog form = addForm(servers());
        JButton ok = find(form, JButton.class, b -> OK.equals(b.getText()));
        type(form, "dialog.vdrconfig.vdrconnection.table.name", "X");
        // With a name but no address, OK stays disabled; one typed address character enables it.
        onEdt(() -> assertFalse(ok.isEnabled()));
        type(form, "dialog.vdrconfig.vdrconnection.table.addr", "1");
        onEdt(() -> assertTrue(ok.isEnabled()));
    }

    @Test
    public void modifiesServer() throws Exception {
        JDialog list = servers();
        select(list, "DR-WEST");
        press(list, Messages.getString("button.modify"));
        JDialog form = waitForDialog(Messages.getString("dialog.vdrconfig.vdrconnection.vdr.title.modify"));
        type(form, "dialog.vdrconfig.vdrconnection.table.addr", "10.30.0.70");
        press(form, OK);
        waitFor("the form to close", () -> !form.isShowing());
        closeWithOk(list);
        assertEquals("10.30.0.70", server.find("vdr", "name", "DR-WEST").text("address"));
    }

    @Test
    public void removesServer() throws Exception {
        JDialog list = servers();
        select(list, "DR-EAST");
        press(list, Messages.getString("button.delete"));
        JDialog ask = waitForDialog(Messages.getString("common.warning"));
        onEdt(() -> assertEquals(Messages.format("dialogs.vdrconfig.remove.vdr", "DR-EAST"),
                find(ask, JOptionPane.class, c -> true).getMessage()));
        // A JOptionPane's yes button shows the look and feel's text, so that text is taken from
        // UIManager.
        press(ask, UIManager.getString("OptionPane.yesButtonText"));
        waitFor("the question to close", () -> !ask.isShowing());
        closeWithOk(list);
        assertNull(server.find("vdr", "name", "DR-EAST"));
    }

    @Test
    public void refusesDuplicateName() throws Exception {
        // The count taken before lets the end check that nothing was added.
        int before = server.all("vdr").size();
        JDialog list = servers();
        // "dr-east" differs from the listed "DR-EAST" only in case and is still refused.
        JDialog form = add(list, "dr-east", "10.99.0.1");
        JDialog message = waitForDialog(Messages.getString("common.information"));
        onEdt(() -> assertEquals(Messages.get("dialogs.vdrconfig.vdrconnection.dup.name"),
                find(message, JOptionPane.class, c -> true).getMessage()));
        press(message, OK);
        // After the message the form is still open, so the entry can be changed or cancelled.
        waitFor("the form again", () -> !message.isShowing() && form.isShowing());
        press(form, Messages.getString("button.cancel"));
        waitFor("the form to close", () -> !form.isShowing());
        closeWithOk(list);
        assertEquals(before, server.all("vdr").size());
    }
}
