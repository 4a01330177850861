/*
 * Drives the customer's Bandwidth popup command and checks, through the server's client records,
 * which clients got the limit. Both tests set the selector to 1 and 256 and apply. The first
 * selects every row; the second selects only the top row of a sorted table. The records left
 * without a toLimit show what was not selected.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

import ds.errmsg.Messages;
import ds.operator.misc.SelectorField;
import ds.util.table.allsorter.SortableTableModel;
import standin.StandInServer;

/**
 * The Bandwidth command: the limits applied to a customer's clients are kept by the server.
 */
public class BandwidthCommandTest extends ConsoleFixture {

    @Test
    public void limitAppliedToTheCustomersClientsIsKept() throws Exception {
        popup(Messages.getString("popupmenu.customer.bandwidth"), "standin-server", "Northwind Trading");
        JDialog dlg = waitForDialog(Messages.getString("clientsbandwidth.title"));
        press(dlg, Messages.getString("button.selectall.e"));
        onEdt(() -> find(dlg, SelectorField.class, f -> true).setValues(1, 256));
        press(dlg, Messages.getString("button.apply"));
        // Apply is clicked later through invokeLater, so a single read could still see the old
        // records. The check polls until the first two client records both hold the limit.
        waitFor("the limits on the server", () -> {
            List<StandInServer.Record> clients = server.all("client");
            return "256".equals(clients.get(0).get("toLimit")) && "256".equals(clients.get(1).get("toLimit"));
        });
        // The third client record is not among the dialog's rows, so Select All must leave it
        // without a limit.
        assertEquals(null, server.all("client").get(2).get("toLimit"));
    }

    @Test
    public void selectChecksTheHighlightedClientOfTheSortedTable() throws Exception {
        popup(Messages.getString("popupmenu.customer.bandwidth"), "standin-server", "Northwind Trading");
        JDialog dlg = waitForDialog(Messages.getString("clientsbandwidth.title"));
        onEdt(() -> {
            JTable table = find(dlg, JTable.class, t -> true);
            ((SortableTableModel) table.getModel()).sortByColumn(2, false);
            table.setRowSelectionInterval(0, 0);
        });
        press(dlg, Messages.get("button.select"));
        onEdt(() -> find(dlg, SelectorField.class, f -> true).setValues(1, 256));
        press(dlg, Messages.getString("button.apply"));
        waitFor("the limit of NW-SQL01", () -> "256".equals(server.all("client").get(1).get("toLimit")));
        assertEquals(null, server.all("client").get(0).get("toLimit"));
    }
}
