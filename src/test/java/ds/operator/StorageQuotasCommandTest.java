package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.operator.views.StorageQuotaWarningFrame;
import ds.errmsg.Messages;

import java.awt.Component;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Storage Quotas on the server node: an internal window lists the customers and clients over their
 * stop-backup level and over their first warning level, as the server counts them, and is listed
 * in the Window menu until it closes.
 */
public class StorageQuotasCommandTest extends ConsoleFixture {

    /** The table under the label with the text of the key. */
    private static JTable table(Component frame, String key) {
        // The label is matched by its full localized text. The table is then the first one under
        // the label's parent, so the label and its table must share a container.
        JLabel label = find(frame, JLabel.class, l -> Messages.getString(key).equals(l.getText()));
        return find(label.getParent(), JTable.class, t -> true);
    }

    @Test
    public void listsWhoIsOverTheLevelsAndClosesFromTheWindowMenu() throws Exception {
        // NW-SQL01 stores 100 MB against a quota of 80 MB: over Northwind's stop level of 110%.
        server.find("client", "name", "NW-SQL01").put("quotaFlags", "256");
        server.find("client", "name", "NW-SQL01").put("quota", "80");
        server.find("client", "name", "NW-SQL01").put("quotaUnit", "1");
        popup(Messages.getString("popupmenu.customer.storagequotas"), "standin-server");
        // This is a one-element array so the lambda given to waitFor can hand the found frame
        // back, because a captured local must be effectively final.
        JInternalFrame[] frame = new JInternalFrame[1];
        // Only a frame that is showing counts, so a frame that is built but not yet shown keeps
        // the wait going.
        waitFor("the warning window", () -> (frame[0] = find(operator.getDesktop(),
                StorageQuotaWarningFrame.class, f -> f.isShowing())) != null);
        onEdt(() -> {
            JTable stop = table(frame[0], "View.StorageQuotaWarning.stopbackuplevel");
            assertEquals(1, stop.getRowCount());
            assertEquals("NW-SQL01", stop.getValueAt(0, 1));
            assertEquals("12", stop.getValueAt(0, 2));
            // 100 MB stored against a quota of 80 MB is 125%. Only the start is compared, so the
            // rest of the cell's format is free.
            assertTrue(stop.getValueAt(0, 3).toString().startsWith("125"));
            // Blue Harbor Clinic stores 90 MB against 100 MB: over its first warning level of 80%.
            JTable warning = table(frame[0], "View.StorageQuotaWarning.storagequota");
            assertEquals(1, warning.getRowCount());
            assertEquals("Blue Harbor Clinic", warning.getValueAt(0, 1));
            // 90 MB of a 100 MB quota is 90%.
            assertTrue(warning.getValueAt(0, 3).toString().startsWith("90"));
            // Window menu entries carry a prefix before the title, so only the end of the text is
            // compared.
            assertNotNull(find(operator.windowMenu, JMenuItem.class,
                    i -> i.getText().endsWith(Messages.getString("View.StorageQuotaWarning.title"))));
            // This goes through the frame's default close action, the same path as its close
            // button.
            frame[0].doDefaultCloseAction();
        });
        // Both the operator's window list and the menu must be empty; each is checked on its own.
        waitFor("the window to leave the Window menu", () -> operator.windows.isEmpty()
                && find(operator.windowMenu, WindowMenuItem.class, i -> true) == null);
    }
}
