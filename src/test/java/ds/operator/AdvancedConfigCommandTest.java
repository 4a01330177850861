package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ds.api.ApiMessage;
import ds.api.ConfigEntry;
import ds.api.abstractapi.ApiConnection;
import ds.beans.NumberField;
import ds.errmsg.Messages;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Setup > Advanced Configuration: a parameter edited and saved is kept by the server and shows
 * when the dialog opens again; a number outside the parameter's range is refused by the edit
 * dialog and sends nothing.
 */
public class AdvancedConfigCommandTest extends ConsoleFixture {

    /** Open Setup > Advanced Configuration and wait for its list. */
    private JDialog open() throws Exception {
        menu(Messages.getString("menu.setup.advancedconfig"));
        JDialog dlg = waitForDialog(Messages.getString("AdvConfig.title"));
        waitFor("the parameters", () -> table(dlg).getRowCount() > 0);
        return dlg;
    }

    private static JTable table(JDialog dlg) {
        return find(dlg, JTable.class, c -> true);
    }

    /** The value shown in the list for a parameter. */
    private static String shown(JDialog dlg, String name) throws Exception {
        String[] value = new String[1];
        onEdt(() -> {
            JTable t = table(dlg);
            for (int i = 0; i < t.getRowCount(); i++) {
                // Column 1 holds the parameter name and column 2 its value; if several rows match,
                // the last one wins.
                if (name.equals(t.getValueAt(i, 1))) {
                    // String.valueOf turns a null cell into the text "null".
                    value[0] = String.valueOf(t.getValueAt(i, 2));
                }
            }
        });
        // null when no row has the name.
        return value[0];
    }

    /** Select a parameter in the list and open its edit dialog. */
    private JDialog edit(JDialog dlg, String name) throws Exception {
        onEdt(() -> {
            JTable t = table(dlg);
            for (int i = 0; i < t.getRowCount(); i++) {
                if (name.equals(t.getValueAt(i, 1))) {
                    // Selects by view row, as a click would, before Edit is pressed.
                    t.setRowSelectionInterval(i, i);
                }
            }
        });
        press(dlg, Messages.getString("button.edit"));
        return waitForDialog(Messages.getString("EditAdvConfig.title.edit"));
    }

    /** The value the server keeps for a parameter, read through a fresh connection. */
    private String saved(String name) throws Exception {
        // A separate connection reads what the server stored, apart from anything the console's
        // own dialogs hold.
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        ApiMessage msg = new ApiMessage();
        api.send(msg, ApiMessage.READ_CONFIG);
        api.close();
        // msg.rows was filled by send, so it is still readable after the connection is closed.
        for (Object o : msg.rows) {
            if (name.equals(((ConfigEntry) o).name)) {
                return ((ConfigEntry) o).value;
            }
        }
        // null when the server holds no parameter of that name.
        return null;
    }

    @Test
    public void savedValueShowsWhenTheDialogOpensAgain() throws Exception {
        JDialog dlg = open();
        JDialog editor = edit(dlg, "LogLevel");
        onEdt(() -> find(editor, JComboBox.class, c -> true).setSelectedItem("Detailed"));
        press(editor, Messages.getString("button.ok"));
        waitFor("the editor to close", () -> !editor.isShowing());
        // The list closes first, so the second open builds a new dialog that reads the value
        // again.
        press(dlg, Messages.getString("button.close"));
        waitFor("the list to close", () -> !dlg.isShowing());

        assertEquals("Detailed", saved("LogLevel"));
        assertEquals("Detailed", shown(open(), "LogLevel"));
    }

    @Test
    public void numberOutOfRangeIsRefused() throws Exception {
        JDialog dlg = open();
        JDialog editor = edit(dlg, "MaxConnections");
        onEdt(() -> find(editor, NumberField.class, c -> true).setText("9999"));
        press(editor, Messages.getString("button.ok"));
        // The editor still showing after OK is the refusal.
        onEdt(() -> assertTrue(editor.isShowing()));
        press(editor, Messages.getString("button.cancel"));
        waitFor("the editor to close", () -> !editor.isShowing());

        // The server and the list both keep the former value, so nothing was sent.
        assertEquals("50", saved("MaxConnections"));
        assertEquals("50", shown(dlg, "MaxConnections"));
    }
}
