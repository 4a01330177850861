/*
 * Sets the keep-alive values through the Setup dialog and checks them in static fields, in
 * operator.ini under user.home and in how the console recovers. To recover, the server is stopped,
 * a refresh makes the console notice the lost link, and a new server is bound to the same port.
 * The console must log in again and rebuild the tree without any further action from the test.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.junit.Test;

import ds.api.abstractapi.KeepAliveConfig;
import ds.beans.NumberField;
import ds.errmsg.Messages;
import standin.StandInServer;

/**
 * The keep-alive settings of Setup: kept in the settings file, and the console logging in again
 * after a lost connection.
 */
public class KeepAliveSettingsTest extends ConsoleFixture {

    /** The number fields of a container, in the order they stand. */
    private static void numberFields(Component c, List<NumberField> found) {
        // Walks the component tree depth first, so the fields come out in the order the containers
        // hold them.
        if (c instanceof NumberField) {
            found.add((NumberField) c);
        } else if (c instanceof Container) {
            for (Component kid : ((Container) c).getComponents()) {
                numberFields(kid, found);
            }
        }
    }

    /** Open Setup > Keep-Alive Settings, set the idle time and the refresh delay, and confirm. */
    private void setKeepAlive(double idle, double refresh) throws Exception {
        String title = Messages.getString("KeepAliveSettings.keepalivesettings");
        menu(Messages.getString("menu.setup.keepalive"));
        JDialog dlg = waitForDialog(title);
        onEdt(() -> {
            List<NumberField> fields = new ArrayList<NumberField>();
            numberFields(dlg, fields);
            // The idle time is the first number field and the refresh delay the fourth; the two
            // fields between them are left untouched.
            fields.get(0).setNumber(idle);
            fields.get(3).setNumber(refresh);
            find(dlg, JCheckBox.class, c -> true).setSelected(true);
        });
        press(dlg, Messages.getString("button.ok"));
        // Waiting for the dialog to close ensures OK has applied and saved the values before they
        // are asserted.
        waitFor("the dialog to close", () -> !dlg.isShowing());
    }

    @Test
    public void settingsAreKeptInTheSettingsFile() throws Exception {
        setKeepAlive(120, 5);
        assertEquals(120, KeepAliveConfig.idleTime);
        assertEquals(5, DSOperator.refreshAfterDisconnect);
        File ini = new File(System.getProperty("user.home"), "operator.ini");
        String text = new String(Files.readAllBytes(ini.toPath()), "UTF-8");
        // The file text is the failure message, so a failing run shows what was written.
        assertTrue(text, text.contains("IdleTime=120") && text.contains("RefreshAfterDisconnect=5"));
    }

    @Test
    public void lostConnectionLogsInAgainAfterTheRefreshDelay() throws Exception {
        setKeepAlive(60, 1);
        int port = server.getPort();
        // The port is saved first because the new server must bind the same one the console
        // reconnects to.
        server.stop();
        // Refresh makes the console use the dead connection, which is how the loss gets noticed.
        popup(Messages.getString("popupmenu.refresh"), "standin-server");
        waitFor("the lost connection", () -> !operator.getConnection().isConnected());
        // The old sessions' sockets may hold the port for a moment.
        StandInServer again = null;
        // Up to 51 attempts with 200 ms sleeps between them; the 51st BindException is rethrown
        // after about 10 seconds of waiting.
        for (int i = 0; again == null; i++) {
            try {
                again = new StandInServer(port, StandInServer.DEFAULT_DATA);
            } catch (java.net.BindException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        server = again;
        server.start();
        // Nothing here logs in, so both a live connection and the customer reappearing in the tree
        // must come from the console's own reconnect.
        waitFor("the tree of the new session", () -> operator.getConnection().isConnected()
                && children("standin-server").contains("Northwind Trading"));
    }
}
