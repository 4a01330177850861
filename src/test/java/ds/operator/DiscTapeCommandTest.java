package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ds.errmsg.Messages;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import standin.StandInServer;

/**
 * The Disc/Tape Request command on a client: a confirmed request is kept by the server; a request
 * without a phone number is refused by the dialog and sends nothing.
 */
public class DiscTapeCommandTest extends ConsoleFixture {

    /** Open Disc/Tape Request on NW-FILESRV and fill its fields; empty texts are left alone. */
    private JDialog request(String name, String phone, String address) throws Exception {
        // NW-FILESRV is client "11" in the records checked below.
        popup(Messages.getString("popupmenu.customer.disctaperequest"), "standin-server", "Northwind Trading",
                "NW-FILESRV");
        JDialog dialog = waitForDialog(Messages.getString("requestdisctape.title"));
        onEdt(() -> {
            field(dialog, "requestdisctape.name").setText(name);
            field(dialog, "requestdisctape.phone").setText(phone);
            field(dialog, "requestdisctape.address").setText(address);
            // Index 1 of the medium list is stored as "LTO".
            find(dialog, JComboBox.class, c -> true).setSelectedIndex(1);
        });
        press(dialog, Messages.getString("button.ok"));
        return dialog;
    }

    /** The text component that the label of the key names. */
    private static JTextComponent field(JDialog dialog, String key) {
        // Here the label text is the key's text exactly, with no colon added.
        return (JTextComponent) find(dialog, JLabel.class, l -> Messages.getString(key).equals(l.getText()))
                .getLabelFor();
    }

    /** Wait for the information message, check its text and close it. */
    private void expectMessage(String text) throws Exception {
        JDialog message = waitForDialog(Messages.getString("common.information"));
        onEdt(() -> assertEquals(text, find(message, JOptionPane.class, c -> true).getMessage()));
        press(message, Messages.getString("button.ok"));
        waitFor("the message to close", () -> !message.isShowing());
    }

    @Test
    public void confirmedRequestIsKeptByTheServer() throws Exception {
        JDialog dialog = request("Ann Lee", "555-0100", "1 Harbor Road, Springfield");
        expectMessage(Messages.getString("requestdisctape.sent"));
        // A confirmed request closes the dialog.
        assertTrue(!dialog.isShowing());
        StandInServer.Record r = server.find("disctape", "client", "11");
        assertEquals("LTO", r.text("medium"));
        assertEquals("Ann Lee", r.text("name"));
        assertEquals("555-0100", r.text("phone"));
        assertEquals("1 Harbor Road, Springfield", r.text("address"));
    }

    @Test
    public void requestWithoutPhoneIsRefused() throws Exception {
        // A phone of a single blank counts as no phone.
        JDialog dialog = request("Ann Lee", " ", "1 Harbor Road, Springfield");
        expectMessage(Messages.getString("common.enter.phone"));
        // The dialog stays open after the refusal so the phone can be entered.
        onEdt(() -> assertTrue(dialog.isShowing()));
        press(dialog, Messages.getString("button.cancel"));
        waitFor("the dialog to close", () -> !dialog.isShowing());
        // Cancel after the refusal sends nothing either.
        assertNull(server.find("disctape", "client", "11"));
    }
}
