package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ds.api.KeySettings;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.ErrorCodeParser;
import ds.errmsg.Messages;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import standin.StandInServer;

/**
 * Client Information on a client: the dialog shows what each node of the client reported to the
 * server, with the keys the server received; a client that the server no longer knows by its
 * name is reported with the server's error.
 */
public class ClientInfoCommandTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";

    /** What the node of the client reported, as the server holds it. */
    private StandInServer.Record reported(long client, long node) {
        // Records are matched on both the client and node numbers. A missing record fails with a
        // message rather than returning null.
        for (StandInServer.Record r : server.all("clientinfo")) {
            if (r.num("client") == client && r.num("node") == node) {
                return r;
            }
        }
        throw new AssertionError("No info of node " + node);
    }

    private static JTextField field(JDialog dlg, String text) {
        return find(dlg, JTextField.class, c -> text.equals(c.getText()));
    }

    @Test
    public void showsWhatEachNodeReportedAndTheReceivedKeys() throws Exception {
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        KeySettings keys = new KeySettings();
        // Saved before the dialog opens, so the dialog's first showing box is expected to be
        // ticked.
        keys.newKeyFlags = 1;
        api.send(keys, KeySettings.OP_SAVE);
        api.close();

        popup(Messages.getString("popupmenu.customer.clientinfo"), ROOT, "Northwind Trading", "NW-SQL01");
        JDialog dlg = waitForDialog(Messages.format("clientinfo.title", "NW-SQL01"));
        onEdt(() -> {
            // Client 12 is taken as NW-SQL01's number in the default data.
            assertNotNull(field(dlg, reported(12, 1).text("computer")));
            assertNotNull(field(dlg, reported(12, 1).text("os")));
            assertTrue(find(dlg, JCheckBox.class, c -> c.isShowing()).isSelected());
            // Choosing the second node refills the fields. The next check runs in a later
            // event-thread task, after this selection's events.
            find(dlg, JComboBox.class, c -> true).setSelectedIndex(1);
        });
        onEdt(() -> {
            assertNotNull(field(dlg, reported(12, 2).text("computer")));
            // Below the server's minimum client version: shown in red.
            assertEquals(Color.red, find(dlg, JLabel.class,
                    c -> ErrorCodeParser.get("dsclientinfo.clientversion").equals(c.getText())).getForeground());
        });
        press(dlg, Messages.getString("button.close"));
        waitFor("the dialog to close", () -> !dlg.isShowing());
    }

    @Test
    public void clientRenamedOnTheServerShowsTheServersError() throws Exception {
        // Loading the node first means the console still holds the old name when the server's
        // record is renamed.
        path(ROOT, "Northwind Trading", "NW-FILESRV");
        server.find("client", "name", "NW-FILESRV").put("name", "NW-FILESRV-OLD");
        popup(Messages.getString("popupmenu.customer.clientinfo"), ROOT, "Northwind Trading", "NW-FILESRV");
        // The dialog asks again each time its node list fires, so the error may come more than once.
        String title = Messages.format("clientinfo.title", "NW-FILESRV");
        int errors = 0;
        JDialog dlg;
        // A null title takes any showing dialog. Each dialog that is not the info dialog is
        // handled as one more error.
        while (!(dlg = waitForDialog(null)).getTitle().equals(title)) {
            JDialog error = dlg;
            onEdt(() -> assertEquals("There is no client named NW-FILESRV.",
                    find(error, JOptionPane.class, c -> true).getMessage()));
            press(error, Messages.getString("button.ok"));
            waitFor("the error to close", () -> !error.isShowing());
            errors++;
        }
        assertTrue(errors > 0);
        JDialog info = dlg;
        // With no info from the server, a field shows N/A.
        onEdt(() -> assertNotNull(field(info, "N/A")));
        press(info, Messages.getString("button.close"));
    }
}
