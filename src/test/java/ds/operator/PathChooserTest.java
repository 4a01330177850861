package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ds.beans.NumberField;
import ds.beans.TextField;
import ds.errmsg.Messages;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The path chooser of New Extension Location: the server's drives and folders as a tree; the
 * folder picked two levels below a drive comes back into the path field and is the location that
 * the server keeps.
 */
public class PathChooserTest extends ConsoleFixture {

    /** Expand the tree from the top by the node names, as a user would, and select the last. */
    private static void pick(JTree tree, String... names) {
        TreePath p = new TreePath(tree.getModel().getRoot());
        for (String name : names) {
            tree.expandPath(p);
            TreeNode node = (TreeNode) p.getLastPathComponent();
            for (int i = 0; i < node.getChildCount(); i++) {
                if (name.equals(String.valueOf(node.getChildAt(i)))) {
                    p = p.pathByAddingChild(node.getChildAt(i));
                }
            }
        }
        tree.setSelectionPath(p);
    }

    @Test
    public void folderPickedInTheTreeIsTheSavedLocation() throws Exception {
        menu(Messages.getString("menu.setup.extendloc"));
        JDialog dialog = waitForDialog(Messages.getString("editextendloc.title.new"));
        press(dialog, "...");
        JDialog chooser = waitForDialog(Messages.getString("pathchooser.title"));
        onEdt(() -> pick(find(chooser, JTree.class, c -> true), "D:", "Storage", "Extend2"));
        press(chooser, Messages.getString("button.ok"));
        waitFor("the chooser to close", () -> !chooser.isShowing());
        onEdt(() -> {
            assertEquals("D:\\Storage\\Extend2",
                    find(dialog, TextField.class, c -> !(c instanceof NumberField)).getText());
            ((NumberField) find(dialog, JLabel.class, c -> Messages.get("editextendloc.totalsize")
                    .equals(c.getText())).getLabelFor()).setValue(500);
            ((NumberField) find(dialog, JLabel.class, c -> Messages.get("editextendloc.guardsize")
                    .equals(c.getText())).getLabelFor()).setValue(100);
        });
        press(dialog, Messages.getString("button.ok"));
        waitFor("the dialog to close", () -> !dialog.isShowing());
        assertNotNull(server.find("extend", "path", "D:\\Storage\\Extend2"));
    }
}
