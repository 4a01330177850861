/*
 * Drives the client popup's lifecycle registration dialog and the backup set archive, and checks
 * the results through fresh ApiConnection sessions and the server's stored records. READ returns
 * the registration, and WRITE stores one for tests that need it beforehand. Every confirm or
 * message is matched by its title and exact text before its button is pressed, and the test waits
 * until it closes before going on.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ds.api.ApiRequest;
import ds.api.RegistrationSettings;
import ds.api.abstractapi.ApiConnection;
import ds.beans.TextField;
import ds.errmsg.Messages;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * The registration with the lifecycle management server from the client popup (register,
 * unregister, an empty address refused) and the archive of a backup set to it.
 */
public class LifecycleCommandTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";
    /**
     * The title is read straight from the OperatorMsg bundle rather than through Messages.
     */
    private static final String TITLE =
            ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString("blmregstatus.title");
    /**
     * The look and feel's own button labels are used, since JOptionPane labels its buttons with
     * them.
     */
    private static final String YES = UIManager.getString("OptionPane.yesButtonText");
    private static final String OK = UIManager.getString("OptionPane.okButtonText");

    /** Open the registration dialog on a client. */
    private JDialog openRegistration() throws Exception {
        popup(Messages.getString("popupmenu.customer.register_cln_2_blm"), ROOT, "Northwind Trading", "NW-FILESRV");
        return waitForDialog(TITLE);
    }

    /** Type the address and port into the dialog. */
    private void fill(JDialog dlg, String host, int port) throws Exception {
        onEdt(() -> {
            // The first TextField in the dialog is the address.
            find(dlg, TextField.class, c -> true).setText(host);
            // The port spinner is picked as the one whose number model has no maximum.
            find(dlg, JSpinner.class, c -> ((SpinnerNumberModel) c.getModel()).getMaximum() == null)
                    .setValue(Integer.valueOf(port));
        });
    }

    /** Wait for a dialog with the title and text, and close it with the button. */
    private void answer(String title, String text, String button) throws Exception {
        JDialog d = waitForDialog(title);
        onEdt(() -> assertEquals(text, find(d, JOptionPane.class, c -> true).getMessage()));
        press(d, button);
        waitFor("the message to close", () -> !d.isShowing());
    }

    /** The registration as the server reads it, through a fresh connection. */
    private RegistrationSettings read() throws Exception {
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        ApiRequest req = new ApiRequest();
        // READ fills req.incoming, and its first element is the registration.
        api.send(req, ApiRequest.READ);
        api.close();
        return (RegistrationSettings) req.incoming.get(0);
    }

    /** Register through a fresh connection. */
    private void register(String host, int port) throws Exception {
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        ApiRequest req = new ApiRequest();
        RegistrationSettings s = new RegistrationSettings();
        s.ipDns = host;
        s.port = port;
        req.outgoing.add(s);
        // WRITE sends the settings placed in req.outgoing.
        api.send(req, ApiRequest.WRITE);
        api.close();
    }

    @Test
    public void registerWithAddressAndPort() throws Exception {
        JDialog dlg = openRegistration();
        fill(dlg, "lm.example", 8443);
        press(dlg, Messages.getString("button.ok"));
        waitFor("the dialog to close", () -> !dlg.isShowing());
        RegistrationSettings s = read();
        assertEquals("lm.example", s.ipDns);
        assertEquals(8443, s.port);
    }

    @Test
    public void unregisterEndsTheRegistration() throws Exception {
        // Registering first makes the dialog open filled in, which the next check relies on before
        // Unregister is pressed.
        register("lm.example", 8443);
        JDialog dlg = openRegistration();
        onEdt(() -> assertEquals("lm.example", find(dlg, TextField.class, c -> true).getText()));
        press(dlg, Messages.getString("button.unregister"));
        answer(Messages.getString("common.warning"), Messages.getString("blmregstatus.blm.disabled.warning"),
                YES);
        waitFor("the dialog to close", () -> !dlg.isShowing());
        // Unregistering removes the blmreg record, and a later READ returns an empty address.
        assertTrue(server.all("blmreg").isEmpty());
        assertEquals("", read().ipDns);
    }

    @Test
    public void emptyAddressIsRefused() throws Exception {
        JDialog dlg = openRegistration();
        // The port is valid here, so the refusal can only be caused by the empty address.
        fill(dlg, "", 8443);
        press(dlg, Messages.getString("button.ok"));
        answer(Messages.getString("common.information"), Messages.getString("blmregstatus.enter.ipdns"),
                OK);
        // After the message the registration dialog is still open and no record was stored.
        assertTrue(dlg.isShowing());
        assertTrue(server.all("blmreg").isEmpty());
    }

    @Test
    public void archiveOfABackupSetIsHeld() throws Exception {
        register("lm.example", 8443);
        String[] set = {ROOT, "Northwind Trading", "NW-FILESRV", "nw-filesrv", "Shared Documents"};
        // The backup set's node appears only once the tree has loaded down to it, and until then
        // path returns null.
        waitFor("the backup set", () -> path(set) != null);
        popup(Messages.getString("popupmenu.bset.blm_archive"), set);
        answer(Messages.getString("common.warning"),
                Messages.format("blmarchive.confirm", "Shared Documents"), YES);
        answer(Messages.getString("common.information"),
                Messages.format("blmarchive.sent", "Shared Documents"), OK);
        // The archive request is stored as a blmarchive record whose backupset field is "111".
        assertNotNull(server.find("blmarchive", "backupset", "111"));
    }
}
