/*
 * Tests the Delta Chain Assignment dialog opened from the tree's popup menu. The tests select rows
 * in its table and press Apply or Close. They then use server.find and server.all to check the
 * delta chain records kept on the server.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ds.errmsg.Messages;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Delta Chain Assignment on a client: the accounts of its customer that have no delta chain come
 * from the server; the selected ones get one and are no longer offered when the dialog opens
 * again; without a selection Apply cannot be used and nothing changes.
 */
public class DeltaChainCommandTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";
    private static final String CUSTOMER = "Northwind Trading";

    private JDialog open(String client) throws Exception {
        popup(Messages.getString("delta.chain.info.popupmenu.title"), ROOT, CUSTOMER, client);
        // The title is formatted with the customer's name, not the client's.
        return waitForDialog(Messages.format("delta.chain.client.assign.title", CUSTOMER));
    }

    private static JTable table(JDialog dlg) {
        return find(dlg, JTable.class, c -> true);
    }

    private void close(JDialog dlg) throws Exception {
        press(dlg, Messages.get("button.close"));
        waitFor("the dialog to close", () -> !dlg.isShowing());
    }

    @Test
    public void assignedAccountIsNoLongerOffered() throws Exception {
        JDialog dlg = open("NW-FILESRV");
        JTable table = table(dlg);
        onEdt(() -> {
            assertEquals(2, table.getRowCount());
            for (int i = 0; i < table.getRowCount(); i++) {
                // Column 2 holds the account number; the row showing "11" is selected.
                if ("11".equals(table.getValueAt(i, 2))) {
                    table.setRowSelectionInterval(i, i);
                }
            }
        });
        press(dlg, Messages.get("button.apply"));
        // Apply removes the assigned row from the open table, so two rows become one.
        waitFor("the list without the assigned account", () -> table.getRowCount() == 1);
        close(dlg);
        assertNotNull(server.find("deltachain", "client", "11"));

        // Opened from the other client of the same customer, the list holds only the account left
        // over, "12".
        JDialog again = open("NW-SQL01");
        onEdt(() -> {
            assertEquals(1, table(again).getRowCount());
            assertEquals("12", table(again).getValueAt(0, 2));
        });
        close(again);
        // "12" was only shown and never applied, so it has no record.
        assertNull(server.find("deltachain", "client", "12"));
    }

    @Test
    public void applyNeedsASelection() throws Exception {
        JDialog dlg = open("NW-FILESRV");
        onEdt(() -> {
            assertEquals(0, table(dlg).getSelectedRowCount());
            assertFalse(find(dlg, AbstractButton.class,
                    c -> Messages.get("button.apply").equals(c.getText())).isEnabled());
        });
        close(dlg);
        // The server holds no delta chain record at all, so nothing was sent.
        assertEquals(0, server.all("deltachain").size());
    }
}
