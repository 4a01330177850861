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
 * centers chosen; Finish with no data center is refused as the page says.
 */
public class DisasterRecoveryRestoreTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";
    private static final String OK = Messages.getString("button.ok");

    private JDialog restore(String client) throws Exception {
        popup(Messages.getString("vdr.popup.restore.title"), ROOT, "Northwind Trading", client);
        return waitForDialog(Messages.getString("vdr.popup.restore.title").replace("...", "") + " - " + client);
    }

    private void click(JDialog dlg, Class<? extends javax.swing.AbstractButton> type, String text) throws Exception {
        onEdt(() -> find(dlg, type, c -> text.equals(c.getText())).doClick());
    }

    @Test
    public void keepsModeServerAndDataCenters() throws Exception {
        JDialog wizard = restore("NW-FILESRV");
        click(wizard, JRadioButton.class, ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString("dialog.rvdrconfig.vcenter.restore.incremental"));
        click(wizard, JRadioButton.class, "DR-WEST");
        // the defaults tick the first data center of the first host; the user adds a second one
        click(wizard, JCheckBox.class, "esx01.lab.example/DC-South");
        press(wizard, OK);
        waitFor("the wizard to close", () -> !wizard.isShowing());
        StandInServer.Record saved = server.find("vdrrestore", "client", "11");
        assertEquals("2", saved.text("vdr"));
        assertEquals("4", saved.text("flags"));
        String[] dcs = saved.text("datacenters").split(",");
        Arrays.sort(dcs);
        assertEquals("[301:DC-North, 301:DC-South]", Arrays.toString(dcs));
        assertEquals("2", server.find("restorevm", "name", "NW-APP01").text("vdr"));
    }

    @Test
    public void refusesFinishWithoutDataCenter() throws Exception {
        JDialog wizard = restore("NW-SQL01");
        press(wizard, OK);
        JDialog message = waitForDialog(Messages.getString("common.information"));
        assertEquals(Messages.getString("dialog.rvdrconfig.vcenter.select.datacenter"),
                find(message, JOptionPane.class, c -> true).getMessage());
        press(message, OK);
        press(wizard, Messages.getString("button.cancel"));
        waitFor("the wizard to close", () -> !wizard.isShowing());
        assertNull(server.find("vdrrestore", "client", "12"));
    }
}
