package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ds.api.RoleAssignment;
import ds.api.RoleRequest;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Setup > Role Assignment: the dialog lists the server's assignments; an added, an edited and a
 * removed assignment are kept by the server and shown when the dialog opens again; an empty name
 * and a user that already has a role are refused with the dialog's messages and send nothing.
 */
public class RoleAssignmentCommandTest extends ConsoleFixture {

    /** The texts that the dialog reads from the operator bundle. */
    private static final ResourceBundle OPERATOR = ResourceBundle.getBundle("ds/errmsg/OperatorMsg");

    /** Open Setup > Role Assignment and wait for the server's assignments. */
    private JDialog open() throws Exception {
        menu(Messages.getString("menu.setup.roles"));
        JDialog dlg = waitForDialog(Messages.getString("roleassigndialog.title"));
        // Tests start only once the server's rows are shown. There are three at the start, as the
        // refusal tests assert.
        waitFor("the assignments", () -> table(dlg).getRowCount() > 0);
        return dlg;
    }

    private static JTable table(JDialog dlg) {
        return find(dlg, JTable.class, c -> true);
    }

    /** Select the row of the name. */
    private static void select(JDialog dlg, String name) throws Exception {
        onEdt(() -> {
            JTable t = table(dlg);
            for (int i = 0; i < t.getRowCount(); i++) {
                // Column 1 holds the user name. If no row matches, the selection stays as it was
                // and Edit or Remove act on that row. If several match, the last one is selected.
                if (name.equals(t.getValueAt(i, 1))) {
                    t.setRowSelectionInterval(i, i);
                }
            }
        });
    }

    /** Press Add, enter the name and domain, check the role and press OK. */
    private void add(JDialog dlg, String name, String domain, String role) throws Exception {
        press(dlg, Messages.getString("button.add"));
        JDialog choose = waitForDialog(Messages.getString("rolechoose.titleadd"));
        onEdt(() -> {
            find(choose, JTextField.class, c -> true).setText(name);
            // setSelectedItem on a non-editable combo box ignores a value that is not in its list.
            // The domain must be one of its entries, or the previous choice is kept.
            find(choose, JComboBox.class, c -> true).setSelectedItem(domain);
            // Roles are matched by their shown text, so callers pass the translated role name.
            find(choose, JCheckBox.class, c -> role.equals(c.getText())).setSelected(true);
        });
        // There is no wait here. Callers wait for the new row or for the error message.
        press(choose, Messages.getString("button.ok"));
    }

    /** Close the dialog and open it again. */
    private JDialog reopen(JDialog dlg) throws Exception {
        press(dlg, Messages.getString("button.close"));
        waitFor("the dialog to close", () -> !dlg.isShowing());
        return open();
    }

    /** The server's assignments, asked afresh. */
    private ArrayList roles() throws Exception {
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        RoleRequest req = new RoleRequest();
        // A fresh request and connection are used, so the answer reflects what the server kept,
        // not the dialog's copy.
        api.send(req, RoleRequest.FETCH_ROLES);
        api.close();
        return req.roles;
    }

    /** The server's assignment of the name, or null. */
    private RoleAssignment stored(String name) throws Exception {
        for (Object o : roles()) {
            if (name.equals(((RoleAssignment) o).userName)) {
                return (RoleAssignment) o;
            }
        }
        // assertNull in the removal test relies on this null when no assignment has the name.
        return null;
    }

    /** Wait for the error message, check its text and close it. */
    private void expectError(String text) throws Exception {
        JDialog error = waitForDialog(Messages.getString("common.error"));
        onEdt(() -> assertEquals(text, find(error, JOptionPane.class, c -> true).getMessage()));
        press(error, Messages.getString("button.ok"));
        waitFor("the message to close", () -> !error.isShowing());
    }

    @Test
    public void addedAssignmentIsKept() throws Exception {
        JDialog dlg = open();
        add(dlg, "mlee", "NORTHWIND", Messages.getString("tables.roleAssign.accountManager"));
        // The three starting rows plus the added one.
        waitFor("the new row", () -> table(dlg).getRowCount() == 4);
        JDialog again = reopen(dlg);
        waitFor("the new row again", () -> table(again).getRowCount() == 4);
        RoleAssignment a = stored("mlee");
        assertEquals("NORTHWIND", a.domain);
        assertEquals(2, a.role);
    }

    @Test
    public void editedRolesAreKept() throws Exception {
        JDialog dlg = open();
        select(dlg, "jsmith");
        press(dlg, Messages.getString("button.edit"));
        JDialog choose = waitForDialog(Messages.getString("rolechoose.titleedit"));
        onEdt(() -> find(choose, JCheckBox.class,
                c -> Messages.getString("tables.roleAssign.dataOperator").equals(c.getText())).setSelected(false));
        press(choose, Messages.getString("button.ok"));
        String roles = Messages.getString("tables.roleAssign.viewlogs") + ","
                + Messages.getString("tables.roleAssign.accountManager");
        // Row 2 is jsmith's row. Column 3 lists the roles joined by a comma with no space.
        waitFor("the changed roles", () -> roles.equals(table(dlg).getValueAt(2, 3)));
        JDialog again = reopen(dlg);
        onEdt(() -> assertEquals(roles, table(again).getValueAt(2, 3)));
        assertEquals(2, stored("jsmith").role);
    }

    @Test
    public void removedAssignmentIsGone() throws Exception {
        JDialog dlg = open();
        select(dlg, "Backup Operators");
        press(dlg, OPERATOR.getString("button.remove"));
        // The confirmation's Yes text comes from UIManager, as with any JOptionPane.
        press(waitForDialog(Messages.getString("common.warning")), UIManager.getString("OptionPane.yesButtonText"));
        // One of the three rows is removed.
        waitFor("the row to go", () -> table(dlg).getRowCount() == 2);
        JDialog again = reopen(dlg);
        waitFor("two rows again", () -> table(again).getRowCount() == 2);
        assertNull(stored("Backup Operators"));
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        JDialog dlg = open();
        add(dlg, "", "NORTHWIND", Messages.getString("tables.roleAssign.dataOperator"));
        expectError(OPERATOR.getString("roleassigndialog.errusername"));
        // Still three: the refused add sent nothing to the server.
        assertEquals(3, roles().size());
    }

    @Test
    public void duplicateUserIsRefused() throws Exception {
        JDialog dlg = open();
        add(dlg, "jsmith", "BLUEHARBOR", Messages.getString("tables.roleAssign.exportCRI"));
        expectError(Messages.getString("roleassigndialog.errdupl"));
        assertEquals(3, roles().size());
        // jsmith keeps the role value 3 it had. The refused add under another domain changed
        // nothing.
        assertEquals(3, stored("jsmith").role);
    }
}
