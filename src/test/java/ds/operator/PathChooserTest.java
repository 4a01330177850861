package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ds.beans.NumberField;
import ds.beans.TextField;
import ds.errmsg.Messages;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTree;

import org.junit.Test;

/**
 * The path chooser of New Extension Location: the server's drives and folders as a tree; the
 * folder picked two levels below a drive comes back into the path field and is the location that
 * the server keeps.
 */
public class PathChooserTest extends ConsoleFixture {

    @Test
    public void folderPickedInTheTreeIsTheSavedLocation() throws Exception {
        menu(Messages.getString("menu.setup.extendloc"));
        JDialog dialog = waitForDialog(Messages.getString("editextendloc.title.new"));
        // The "..." button opens the path chooser.
        press(dialog, "...");
        JDialog chooser = waitForDialog(Messages.getString("pathchooser.title"));
        // Two levels below the drive: D:, then Storage, then Extend2.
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
        // The server must hold a location with exactly the picked path.
        assertNotNull(server.find("extend", "path", "D:\\Storage\\Extend2"));
    }
}
