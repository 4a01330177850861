package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ds.errmsg.Messages;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The Find Client and Find Customer commands: the one found is selected and shown in the tree; an
 * unknown one is reported and nothing else is selected.
 */
public class FindCommandsTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";

    /**
     * Run a find command on the root, choose by name or not, type the text and press OK later on
     * the event thread, since OK may open a modal message.
     */
    private JDialog find(String command, String title, boolean byName, String text) throws Exception {
        popup(command, ROOT);
        JDialog dialog = waitForDialog(title);
        if (byName) {
            // Without this press the text is looked up as a number.
            press(dialog, Messages.getString("common.name"));
        }
        onEdt(() -> find(dialog, JTextField.class, c -> true).setText(text));
        // invokeLater rather than onEdt: OK may open a modal message, and onEdt would then not
        // return until that message closed.
        SwingUtilities.invokeLater(() -> find(dialog, JButton.class, c -> "OK".equals(c.getText())).doClick());
        return dialog;
    }

    /** Wait until the node at the path is selected and shown. */
    private void assertSelected(String... names) throws Exception {
        TreePath expected = path(names);
        waitFor("selection of " + names[names.length - 1],
                () -> expected.equals(operator.getTree().getSelectionPath()));
        // isVisible requires every parent of the node to be expanded.
        onEdt(() -> assertTrue(operator.getTree().isVisible(expected)));
    }

    @Test
    public void findsClientByNumber() throws Exception {
        find("Find Client...", "Find Client", false, "12");
        assertSelected(ROOT, "Northwind Trading", "NW-SQL01");
    }

    @Test
    public void findsCustomerByName() throws Exception {
        // The name is given in lower case and still finds the customer, so the match ignores case.
        find("Find Customer...", "Find Customer", true, "blue harbor clinic");
        assertSelected(ROOT, "Blue Harbor Clinic");
    }

    @Test
    public void unknownClientIsReported() throws Exception {
        JDialog lookup = find("Find Client...", "Find Client", false, "999");
        JDialog message = waitForDialog(Messages.getString("common.information"));
        onEdt(() -> assertEquals(Messages.getString("lookup.client.notfound"),
                find(message, JOptionPane.class, c -> true).getMessage()));
        press(message, "OK");
        press(lookup, "Cancel");
        waitFor("the lookup to close", () -> !lookup.isShowing());
        // After the failed lookup the selection stays on the root.
        assertSelected(ROOT);
    }
}
