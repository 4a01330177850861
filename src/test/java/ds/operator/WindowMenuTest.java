package ds.operator;

import static org.junit.Assert.assertTrue;

import ds.errmsg.Messages;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;

import org.junit.Test;

/**
 * Window > More Windows...: with more windows open than the Window menu lists, any open window
 * can be picked and comes to the front.
 */
public class WindowMenuTest extends ConsoleFixture {

    @Test
    public void moreWindowsBringsThePickedWindowToTheFront() throws Exception {
        JInternalFrame first = new JInternalFrame("First");
        onEdt(() -> {
            // With a limit of 1, the second window is not listed in the menu, so More Windows is
            // needed to reach the first.
            operator.windowLimit = 1;
            operator.addWindow(first);
            operator.addWindow(new JInternalFrame("Second"));
        });
        menu(Messages.getString("menu.window.more"));
        JDialog dlg = waitForDialog(Messages.getString("menu.window.more"));
        // Entries in the box are numbered in the order the windows were added, so the first window
        // is "1 First".
        onEdt(() -> find(dlg, JComboBox.class, c -> true).setSelectedItem("1 First"));
        press(dlg, "OK");
        // The selection can happen later on the EDT, so the test waits before asserting.
        waitFor("the first window in front", () -> first.isSelected());
        assertTrue(first.isSelected());
    }
}
