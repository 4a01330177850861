/*
 * Tests the Disaster Recovery Restore wizard on two clients. restore opens it from the popup menu,
 * and click, press, browse and chooseFolder work its pages and the dialogs those pages open. The
 * tests then read the "vdrrestore" and "restorevm" records kept by the server. The location test
 * also reopens the wizard to check what it shows. browse clicks by invokeLater, so the dialog it
 * opens must be awaited afterwards with waitForDialog or chooseFolder.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ds.errmsg.Messages;

import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.junit.Test;

import standin.StandInServer;

/**
 * Disaster Recovery Restore on a client: the restore page shows the stand-in's servers and data
 * centers after its progress dialog, and Finish keeps the restore mode, the server and the data
 * centers chosen; Finish with no data center is refused as the page says. The location page keeps
 * the default location and a machine's own, and shows them again.
 */
public class DisasterRecoveryRestoreTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";
    private static final String OK = Messages.getString("button.ok");

    private JDialog restore(String client) throws Exception {
        popup(Messages.getString("vdr.popup.restore.title"), ROOT, "Northwind Trading", client);
        // The wizard's title is the popup text without its "...", followed by " - " and the client
        // name.
        return waitForDialog(Messages.getString("vdr.popup.restore.title").replace("...", "") + " - " + client);
    }

    private void click(JDialog dlg, Class<? extends javax.swing.AbstractButton> type, String text) throws Exception {
        // doClick fires the button as a user click would, selecting a radio button or toggling a
        // check box.
        onEdt(() -> find(dlg, type, c -> text.equals(c.getText())).doClick());
    }

    @Test
    public void keepsModeServerAndDataCenters() throws Exception {
        JDialog wizard = restore("NW-FILESRV");
        // This radio button's label is read straight from the ds/errmsg/OperatorMsg bundle.
        click(wizard, JRadioButton.class, ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString("dialog.rvdrconfig.vcenter.restore.incremental"));
        click(wizard, JRadioButton.class, "DR-WEST");
        // the defaults tick the first data center of the first host; the user adds a second one
        click(wizard, JCheckBox.class, "esx01.lab.example/DC-South");
        press(wizard, Messages.getString("button.finish"));
        waitFor("the wizard to close", () -> !wizard.isShowing());
        StandInServer.Record saved = server.find("vdrrestore", "client", "11");
        // Choosing DR-WEST is stored as "2" in the vdr field; the same "2" must also reach the
        // machine record NW-APP01.
        assertEquals("2", saved.text("vdr"));
        assertEquals("4", saved.text("flags"));
        // The data centers are stored as one comma-separated text; sorting makes the check
        // independent of their order.
        String[] dcs = saved.text("datacenters").split(",");
        Arrays.sort(dcs);
        assertEquals("[301:DC-North, 301:DC-South]", Arrays.toString(dcs));
        assertEquals("2", server.find("restorevm", "name", "NW-APP01").text("vdr"));
    }

    /** Press the button "..." that comes n-th (from 0) in the container. */
    private void browse(java.awt.Container c, int n) throws Exception {
        // A one-element array gives the lambda a counter it may change. Only showing "..." buttons
        // advance it, so n = 1 matches the second one: the first gives 0 == 1 and raises the
        // counter to 1, and the second gives 1 == 1.
        int[] seen = {0};
        javax.swing.AbstractButton b = find(c, javax.swing.AbstractButton.class,
                x -> "...".equals(x.getText()) && x.isShowing() && seen[0]++ == n);
        // invokeLater returns before the click is handled, so a modal dialog opened by the click
        // does not hold the test thread.
        javax.swing.SwingUtilities.invokeLater(() -> b.doClick());
    }

    /** In the folder chooser, select the folder of the path below the data center, then OK. */
    private void chooseFolder(String... path) throws Exception {
        JDialog chooser = waitForDialog(Messages.getString("dialog.rvdrconfig.location.folder.title"));
        onEdt(() -> {
            javax.swing.JTree tree = find(chooser, javax.swing.JTree.class, c -> true);
            // Rows are scanned once from the top. Expanding a matched node puts its children in
            // the rows just below, where the next name is looked for one level deeper.
            for (int row = 0, depth = 0; row < tree.getRowCount() && depth < path.length; row++) {
                javax.swing.tree.TreePath p = tree.getPathForRow(row);
                // A path count of depth + 2 puts path[0] right below the tree's root, path[1] one
                // level further down, and so on.
                if (p.getPathCount() == depth + 2 && path[depth].equals(p.getLastPathComponent().toString())) {
                    tree.expandPath(p);
                    // Each match replaces the selection, so the deepest name found ends up
                    // selected; a name that is not found leaves the last match selected.
                    tree.setSelectionPath(p);
                    depth++;
                }
            }
        });
        press(chooser, OK);
        waitFor("the chooser to close", () -> !chooser.isShowing());
    }

    @Test
    public void keepsDefaultAndOwnLocation() throws Exception {
        JDialog wizard = restore("NW-FILESRV");
        // Ticking DC-West on the second host lets a machine be placed on that host on the location
        // page.
        click(wizard, JCheckBox.class, "esx02.lab.example/DC-West");
        press(wizard, Messages.getString("button.next"));
        // The table exists before its page shows, so the wait looks for a showing one.
        waitFor("the location page", () -> find(wizard, javax.swing.JTable.class, c -> c.isShowing()) != null);
        javax.swing.JTable table = find(wizard, javax.swing.JTable.class, c -> true);
        // the default location: a host, a folder two levels down and a datastore
        onEdt(() -> find(wizard, javax.swing.JComboBox.class, c -> c.isShowing()).setSelectedItem("esx01.lab.example"));
        // The first showing "..." button picks the default folder; the second, pressed next, opens
        // the datastore list for the chosen host.
        browse(wizard, 0);
        chooseFolder("Recovered", "Finance");
        browse(wizard, 1);
        JDialog stores = waitForDialog(Messages.format("dialog.rvdrconfig.location.datastore.title",
                "esx01.lab.example"));
        onEdt(() -> find(stores, javax.swing.JList.class, c -> true).setSelectedValue("north-sata-1", false));
        press(stores, OK);
        waitFor("the datastores to close", () -> !stores.isShowing());
        // NW-WEB01 (row 1) goes to the other host, a folder there and its datastore
        onEdt(() -> table.setValueAt("esx02.lab.example", 1, 2));
        // Starting the edit puts the cell editor, with its own "..." button, into the table, where
        // browse finds it.
        onEdt(() -> table.editCellAt(1, 3));
        browse(table, 0);
        chooseFolder("Standby", "Web");
        onEdt(() -> table.editCellAt(1, 4));
        browse(table, 0);
        JDialog override = waitForDialog(Messages.getString("dialog.rvdrconfig.location.override.title"));
        onEdt(() -> find(override, javax.swing.JComboBox.class, c -> true).setSelectedItem("west-ssd-1"));
        press(override, OK);
        waitFor("the datastore dialog to close", () -> !override.isShowing());
        press(wizard, Messages.getString("button.finish"));
        waitFor("the wizard to close", () -> !wizard.isShowing());

        // The default location is saved on the client's record, and a machine's own location on
        // its restorevm record.
        StandInServer.Record saved = server.find("vdrrestore", "client", "11");
        assertEquals("esx01.lab.example Recovered/Finance north-sata-1",
                saved.text("host") + " " + saved.text("folder") + " " + saved.text("datastore"));
        StandInServer.Record web = server.find("restorevm", "name", "NW-WEB01");
        assertEquals("esx02.lab.example DC-West Standby/Web west-ssd-1", web.text("host") + " "
                + web.text("datacenter") + " " + web.text("folder") + " " + web.text("datastore"));

        // Reopening checks that the saved choices come back, both in the machine's row and in the
        // default folder field.
        JDialog again = restore("NW-FILESRV");
        press(again, Messages.getString("button.next"));
        waitFor("the location page", () -> find(again, javax.swing.JTable.class, c -> c.isShowing()) != null);
        onEdt(() -> {
            javax.swing.JTable t = find(again, javax.swing.JTable.class, c -> true);
            assertEquals("Standby/Web", t.getValueAt(1, 3));
            assertEquals("esx02.lab.example", t.getValueAt(1, 2));
            assertEquals("Recovered/Finance", find(again, ds.beans.TextField.class, c -> c.isShowing()).getText());
        });
        // Cancel leaves the wizard without saving again.
        press(again, Messages.getString("button.cancel"));
    }

    @Test
    public void refusesFinishWithoutDataCenter() throws Exception {
        JDialog wizard = restore("NW-SQL01");
        // For NW-SQL01 no data center is ticked when the wizard opens, so pressing Finish right
        // away is refused.
        press(wizard, Messages.getString("button.finish"));
        JDialog message = waitForDialog(Messages.getString("common.information"));
        assertEquals(Messages.getString("dialog.rvdrconfig.vcenter.select.datacenter"),
                find(message, JOptionPane.class, c -> true).getMessage());
        press(message, OK);
        press(wizard, Messages.getString("button.cancel"));
        waitFor("the wizard to close", () -> !wizard.isShowing());
        // The refused Finish stored no restore record for this client.
        assertNull(server.find("vdrrestore", "client", "12"));
    }
}
