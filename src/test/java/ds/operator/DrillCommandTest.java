/*
 * Drives the Request Drill dialog through the fixture's popup, press and waitFor helpers, then
 * checks what the server kept by listing its orders over a separate ApiConnection. Each test first
 * waits for the dialog's table, so the server's reply has loaded before anything is added or
 * recalled. The order dialog's client field is filled only by the lookup dialog. The refused order
 * is confirmed by the server's list keeping its original two orders.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ds.api.DrillItem;
import ds.api.DrillRequest;
import ds.api.abstractapi.ApiConnection;
import ds.beans.TimeField;
import ds.errmsg.Messages;

import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Request Drill on a client: the orders dialog lists the open orders; an order added for a client
 * picked with the lookup, and a recalled order, are kept by the server; an order without a client
 * is refused by the order dialog and sends nothing.
 */
public class DrillCommandTest extends ConsoleFixture {

    /** Open Request Drill on NW-FILESRV and wait for its list. */
    private JDialog openOrders() throws Exception {
        popup(Messages.getString("popup.customer.request.drill"), "standin-server", "Northwind Trading", "NW-FILESRV");
        return waitForDialog(Messages.getString("drill.title"));
    }

    private static JTable table(JDialog dialog) {
        // The predicate accepts any table, so this returns the first JTable found in the dialog.
        return find(dialog, JTable.class, c -> true);
    }

    /** Every order the server keeps, closed ones included, read through a fresh connection. */
    private ArrayList orders() throws Exception {
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        DrillRequest req = new DrillRequest();
        req.flags = 1;
        // LIST fills req.items from the server's reply; the connection is closed before the items
        // are returned, so each call opens its own session.
        api.send(req, DrillRequest.LIST);
        api.close();
        return req.items;
    }

    @Test
    public void addedOrderIsListedAndKept() throws Exception {
        JDialog orders = openOrders();
        // Waiting for the single open order makes sure the list has loaded, so the later count of
        // 2 can only come from the added order.
        waitFor("the open order", () -> table(orders).getRowCount() == 1);
        press(orders, Messages.getString("button.add"));
        JDialog item = waitForDialog(Messages.getString("drill.item.title.add"));
        press(item, "...");
        JDialog lookup = waitForDialog(Messages.getString("lookup.client.title"));
        onEdt(() -> find(lookup, JTextField.class, c -> true).setText("12"));
        press(lookup, Messages.getString("button.ok"));
        // The client number lands in the only non-editable text field, so its text becoming "12"
        // shows the lookup was accepted.
        waitFor("the client", () -> "12".equals(find(item, JTextField.class, c -> !c.isEditable()).getText()));
        onEdt(() -> find(item, TimeField.class, c -> true).setText("14:30:00"));
        press(item, Messages.getString("button.ok"));
        waitFor("the new order in the list", () -> table(orders).getRowCount() == 2);

        // The server holds two orders to begin with, one of them closed, so the appended order is
        // the third and sits at index 2.
        DrillItem added = (DrillItem) orders().get(2);
        assertEquals("12", added.clientNo);
        // The account number is never typed; it comes from the client chosen by the lookup.
        assertEquals("C0001", added.accountNo);
        assertEquals(1, added.status);
        // Only the hour and minute are compared, because the test sets only the time field and the
        // date is left as the dialog fills it.
        Calendar c = Calendar.getInstance();
        c.setTime(added.drillDate);
        assertEquals(14, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, c.get(Calendar.MINUTE));
    }

    @Test
    public void recalledOrderIsClosed() throws Exception {
        JDialog orders = openOrders();
        waitFor("the open order", () -> table(orders).getRowCount() == 1);
        // Recall acts on the selected row, so the one open order is selected first.
        onEdt(() -> table(orders).setRowSelectionInterval(0, 0));
        press(orders, Messages.getString("button.drill.recall"));
        JDialog confirm = waitForDialog(Messages.getString("common.warning"));
        press(confirm, "Yes");
        waitFor("the order to leave the list", () -> table(orders).getRowCount() == 0);
        // The recalled order keeps its place at index 0 of the full list, and its status 2 differs
        // from the 1 of a newly added order.
        assertEquals(2, ((DrillItem) orders().get(0)).status);
    }

    @Test
    public void orderWithoutClientIsRefused() throws Exception {
        JDialog orders = openOrders();
        press(orders, Messages.getString("button.add"));
        JDialog item = waitForDialog(Messages.getString("drill.item.title.add"));
        press(item, Messages.getString("button.ok"));
        JDialog error = waitForDialog(Messages.getString("common.error"));
        onEdt(() -> assertEquals(Messages.getString("common.enter.clientno"),
                find(error, JOptionPane.class, c -> true).getMessage()));
        press(error, Messages.getString("button.ok"));
        // The error must close before the order dialog is checked, since it is modal over that
        // dialog.
        waitFor("the message to close", () -> !error.isShowing());
        onEdt(() -> assertTrue(item.isShowing()));
        press(item, Messages.getString("button.cancel"));
        waitFor("the order dialog to close", () -> !item.isShowing());
        // Still two orders, the count before the test, so pressing OK without a client sent
        // nothing.
        assertEquals(2, orders().size());
    }
}
