package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ds.beans.NumberField;
import ds.beans.TextField;
import ds.errmsg.Messages;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.Test;

import standin.StandInServer;

/**
 * The server dialogs of the Setup menu: Empty Trash sends the days and threads that the server
 * keeps as a run; with no thread it is refused with the server's message and runs nothing. New
 * Extension Location adds the path and sizes that the server keeps; a guard size as large as the
 * total is refused before anything is sent, and a path already in use by the server.
 */
public class ServerDialogsTest extends ConsoleFixture {

    /**
     * The look and feel's own Yes text is used, so the button is found whatever its language.
     */
    private static final String YES = UIManager.getString("OptionPane.yesButtonText");

    /** Open Empty Trash from the Setup menu and wait for its dialog. */
    private JDialog openEmptyTrash() throws Exception {
        menu(Messages.getString("menu.setup.emptytrash"));
        return waitForDialog(Messages.format("empty.trash.title", "standin-server"));
    }

    /** Put a value into the field that the label's text names. */
    private static void set(JDialog dialog, String key, double value) {
        // The field is reached through the label's labelFor; the cast fails if the label points at
        // anything but a NumberField.
        JLabel label = find(dialog, JLabel.class, c -> Messages.getString(key).equals(c.getText()));
        ((NumberField) label.getLabelFor()).setValue(value);
    }

    /** Press Empty Trash and confirm. */
    private void empty(JDialog dialog) throws Exception {
        press(dialog, Messages.getString("systemactivities.empty.trash.btn"));
        JDialog confirm = waitForDialog(Messages.getString("common.confirm"));
        press(confirm, YES);
    }

    @Test
    public void emptyTrashIsRunByTheServer() throws Exception {
        JDialog dialog = openEmptyTrash();
        onEdt(() -> {
            // The default of 7 days is checked before it is changed.
            assertEquals(7.0, ((NumberField) find(dialog, JLabel.class, c -> Messages.getString(
                    "empty.trash.days.label").equals(c.getText())).getLabelFor()).getValue(), 0);
            set(dialog, "empty.trash.days.label", 30);
            set(dialog, "empty.trash.thread.label", 5);
        });
        empty(dialog);
        // The dialog closes only after the server accepts the run, so the record can be read
        // without polling; get(0) throws if no run was kept.
        waitFor("the dialog to close", () -> !dialog.isShowing());
        StandInServer.Record run = server.all("trashrun").get(0);
        assertEquals(30, run.num("days"));
        assertEquals(5, run.num("threads"));
    }

    @Test
    public void emptyTrashWithoutThreadsIsRefused() throws Exception {
        JDialog dialog = openEmptyTrash();
        onEdt(() -> set(dialog, "empty.trash.thread.label", 0));
        empty(dialog);
        JDialog error = waitForDialog(Messages.getString("common.error"));
        onEdt(() -> assertEquals("At least one thread is needed.",
                find(error, JOptionPane.class, c -> true).getMessage()));
        press(error, Messages.getString("button.ok"));
        waitFor("the error to close", () -> !error.isShowing());
        // A refused run keeps the dialog open and records nothing.
        assertTrue(dialog.isShowing());
        assertTrue(server.all("trashrun").isEmpty());
    }

    /** Open New Extension Location, fill the path and sizes (GB) and press OK. */
    private JDialog addLocation(String path, double total, double guard) throws Exception {
        menu(Messages.getString("menu.setup.extendloc"));
        JDialog dialog = waitForDialog(Messages.getString("editextendloc.title.new"));
        onEdt(() -> {
            // The size fields also count as TextFields, so NumberFields are excluded to reach the
            // path field.
            find(dialog, TextField.class, c -> !(c instanceof NumberField)).setText(path);
            set(dialog, "editextendloc.totalsize", total);
            set(dialog, "editextendloc.guardsize", guard);
        });
        // No wait here, so the caller decides whether to wait for the close or for a message.
        press(dialog, Messages.getString("button.ok"));
        return dialog;
    }

    /** Wait for a message, check its text and close it. */
    private void expectMessage(String title, String text) throws Exception {
        JDialog message = waitForDialog(title);
        onEdt(() -> assertEquals(text, find(message, JOptionPane.class, c -> true).getMessage()));
        press(message, Messages.getString("button.ok"));
        waitFor("the message to close", () -> !message.isShowing());
    }

    @Test
    public void newExtensionLocationIsKeptByTheServer() throws Exception {
        JDialog dialog = addLocation("E:\\extend1", 500, 100);
        waitFor("the dialog to close", () -> !dialog.isShowing());
        StandInServer.Record r = server.find("extend", "path", "E:\\extend1");
        // Sizes entered in GB are kept in bytes: 500 << 30 = 536870912000.
        assertEquals(500L << 30, r.num("totalSize"));
        assertEquals(100L << 30, r.num("guardSize"));
    }

    @Test
    public void guardSizeAsLargeAsTheTotalIsRefused() throws Exception {
        // An equal guard size is refused too, not only a larger one.
        JDialog dialog = addLocation("E:\\extend2", 200, 200);
        expectMessage(Messages.getString("common.information"),
                Messages.get("editextendloc.guard.size.too.larger"));
        assertTrue(dialog.isShowing());
        // The check happens before sending, so the server holds no location.
        assertTrue(server.all("extend").isEmpty());
    }

    @Test
    public void pathInUseIsRefused() throws Exception {
        JDialog first = addLocation("E:\\extend3", 500, 100);
        waitFor("the first dialog to close", () -> !first.isShowing());
        // Only the sizes differ from the first location; the path alone causes the refusal.
        JDialog dialog = addLocation("E:\\extend3", 300, 100);
        expectMessage(Messages.getString("common.error"), "The path E:\\extend3 is already an extension location.");
        assertTrue(dialog.isShowing());
        // The first location stays and no second one is added.
        assertEquals(1, server.all("extend").size());
    }
}
