/*
 * Opens Library Statistics for one client and checks both tables against the server's records,
 * after adding one more usage record for library 2. Selecting a library reloads the usage table.
 * Ticking the check box changes the library table's columns while keeping the selection and the
 * usage rows.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;

import ds.errmsg.Messages;
import ds.operator.tables.LibraryTableModel;
import ds.operator.tables.LibraryUsageTableModel;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

import standin.StandInServer;

/**
 * The Library Statistics command on a client: its dialog lists the client's libraries as the
 * server holds them, the files that use the selected one, and the libraries' account and client
 * on demand.
 */
public class LibraryStatisticsCommandTest extends ConsoleFixture {

    @Test
    public void listsTheClientsLibrariesAndTheirUsage() throws Exception {
        // The extra libuse record ties library 2 to client 21, so library 2 lists three usages
        // with this path in the third row.
        StandInServer.Record use = new StandInServer.Record("libuse");
        use.put("library", "2");
        use.put("client", "21");
        use.put("path", "C:\\Front Desk\\driver.cab");
        server.add(use);
        popup(Messages.getString("popupmenu.customer.librarystatistics"), "standin-server",
                "Northwind Trading", "NW-FILESRV");
        JDialog dlg = waitForDialog(Messages.format("librarystatistics.title", "NW-FILESRV"));
        // An array lets the event-thread lambdas hand the tables out to later steps.
        JTable[] tables = new JTable[2];
        onEdt(() -> {
            tables[0] = find(dlg, JTable.class, c -> c.getModel() instanceof LibraryTableModel);
            tables[1] = find(dlg, JTable.class, c -> c.getModel() instanceof LibraryUsageTableModel);
            // The server holds two libraries for this client, and the first one is listed with 3
            // in column 2 and 6144 in column 4.
            assertEquals(2, tables[0].getRowCount());
            assertEquals(1L, tables[0].getValueAt(0, 0));
            assertEquals(3L, tables[0].getValueAt(0, 2));
            assertEquals(6144L, tables[0].getValueAt(0, 4));
            assertEquals(3, tables[1].getRowCount());
            // Selecting the second library starts the usage reload that the next wait watches for.
            tables[0].setRowSelectionInterval(1, 1);
        });
        waitFor("the usage of library 2", () -> tables[1].getRowCount() == 3
                && "C:\\Front Desk\\driver.cab".equals(tables[1].getValueAt(2, 2)));
        onEdt(() -> {
            assertEquals(3L, tables[0].getValueAt(1, 2));
            // The usage row for client 21 is shown by customer and client name, not by number.
            assertEquals("Blue Harbor Clinic", tables[1].getValueAt(2, 0));
            assertEquals("BH-RECEPTION", tables[1].getValueAt(2, 1));
            // After the click, columns 1 and 2 hold the account and client names, so the same row
            // 1 now reads differently.
            find(dlg, JCheckBox.class, c -> true).doClick();
            assertEquals(5, tables[0].getColumnCount());
            assertEquals("Northwind Trading", tables[0].getValueAt(1, 1));
            assertEquals("NW-FILESRV", tables[0].getValueAt(1, 2));
            // The selection and the usage rows survive the column change.
            assertEquals(1, tables[0].getSelectedRow());
            assertEquals(3, tables[1].getRowCount());
        });
        press(dlg, Messages.getString("button.close"));
        waitFor("the dialog to close", () -> !dlg.isShowing());
    }
}
