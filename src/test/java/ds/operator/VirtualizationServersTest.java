package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ds.errmsg.Messages;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

import standin.StandInServer;

/**
 * Setup > Virtualization Servers: servers added (one of each type), modified and removed in the
 * list reach the server, and the list opened again shows them with the password masked.
 */
public class VirtualizationServersTest extends ConsoleFixture {

    /**
     * The menu item and the list dialog share this text, so one string serves both.
     */
    private static final String TITLE = Messages.getString("menu.ds-vdr.virtualization.server");
    private static final String OK = Messages.getString("button.ok");

    private JDialog servers() throws Exception {
        menu(TITLE);
        return waitForDialog(TITLE);
    }

    /** The field or combo box of the form labelled with the key's text. */
    private static Object field(JDialog form, String key) {
        // Form labels are the key's text plus a colon; getLabelFor returns the component the label
        // names, and callers cast it to a text field or combo box.
        String label = Messages.getString(key) + ":";
        return find(form, JLabel.class, c -> label.equals(c.getText())).getLabelFor();
    }

    /** Fill the form that the button opens and confirm it; null leaves a field as it is. */
    private void edit(JDialog list, String button, String titleKey, String address, String user, String password,
            int type) throws Exception {
        // For an add the address is not listed yet, so no row is selected; for a modify it picks
        // the row being changed.
        select(list, address);
        press(list, Messages.getString(button));
        JDialog form = waitForDialog(Messages.getString(titleKey));
        onEdt(() -> {
            ((JTextField) field(form, "dialog.vdrconfig.esxconnection.table.addr")).setText(address);
            ((JTextField) field(form, "dialog.vdrconfig.esxconnection.table.user")).setText(user);
            // A null password skips both password and type, so a modify keeps the stored values of
            // each.
            if (password != null) {
                ((JTextField) field(form, "dialog.vdrconfig.esxconnection.table.password")).setText(password);
                ((JComboBox) field(form, "dialog.vdrconfig.esxconnection.table.type")).setSelectedIndex(type);
            }
        });
        press(form, OK);
        waitFor("the form to close", () -> !form.isShowing());
    }

    private void select(JDialog list, String address) throws Exception {
        onEdt(() -> {
            JTable table = find(list, JTable.class, c -> true);
            for (int i = 0; i < table.getRowCount(); i++) {
                // Column 1 holds the address; setRowSelectionInterval replaces the selection, so
                // only a matching row ends up selected.
                if (address.equals(table.getValueAt(i, 1))) {
                    table.setRowSelectionInterval(i, i);
                }
            }
        });
    }

    @Test
    public void addsModifiesAndRemovesServers() throws Exception {
        JDialog list = servers();
        // The type argument is the combo index, stored by the server as type 0 for the first
        // server and 1 for the second.
        edit(list, "button.add", "ds-vdr.virtualization.server.title.add", "mgmt-north.lab.test", "root", "north-pw", 0);
        edit(list, "button.add", "ds-vdr.virtualization.server.title.add", "hv-south.lab.test", "admin", "south-pw", 1);
        // The address stays the same, so only the user changes to svc-backup.
        edit(list, "button.modify", "ds-vdr.virtualization.server.title.modify", "mgmt-east.lab.test", "svc-backup",
                null, 0);
        select(list, "hv-west.lab.test");
        press(list, Messages.getString("button.delete"));
        JDialog ask = waitForDialog(Messages.getString("common.warning"));
        // The Yes button is found by the look and feel's own label text.
        press(ask, UIManager.getString("OptionPane.yesButtonText"));
        waitFor("the question to close", () -> !ask.isShowing());
        press(list, OK);
        waitFor("the list to close", () -> !list.isShowing());

        StandInServer.Record north = server.find("vserver", "address", "mgmt-north.lab.test");
        StandInServer.Record south = server.find("vserver", "address", "hv-south.lab.test");
        // User, password and type are joined into one string so a failure shows all three.
        assertEquals("root/north-pw/0", north.text("user") + "/" + north.text("password") + "/" + north.num("type"));
        assertEquals("admin/south-pw/1", south.text("user") + "/" + south.text("password") + "/" + south.num("type"));
        assertEquals("svc-backup", server.find("vserver", "address", "mgmt-east.lab.test").text("user"));
        assertNull(server.find("vserver", "address", "hv-west.lab.test"));

        JDialog again = servers();
        onEdt(() -> {
            JTable table = find(again, JTable.class, c -> true);
            // Two added and one deleted leave three rows, so the list began with two servers.
            assertEquals(3, table.getRowCount());
            // prepareRenderer renders row 1, column 3 as the table would, so the check sees the
            // masked text rather than the stored password.
            assertEquals("************",
                    ((JLabel) table.prepareRenderer(table.getCellRenderer(1, 3), 1, 3)).getText());
        });
    }
}
