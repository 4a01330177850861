package ds.operator;

import static org.junit.Assert.assertEquals;

import ds.errmsg.Messages;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

import standin.StandInServer;

/**
 * Storage Trend on the server node: one row a day of the server's storage history, with the
 * day's last, average and peak stored and protected sizes.
 */
public class StorageTrendCommandTest extends ConsoleFixture {

    @Test
    public void showsTheDailyTrendOfTheServersStorageHistory() throws Exception {
        // One more sample late on the last day of the history.
        StandInServer.Record sample = new StandInServer.Record("storage");
        // The time is in epoch milliseconds. The sample falls on the day of row 3, the last row,
        // and changes that row only.
        sample.put("time", "1796151600000");
        sample.put("stored", "140000000");
        sample.put("protected", "280000000");
        server.add(sample);

        popup(Messages.getString("popupmenu.customer.storagetrend"), "standin-server");
        JDialog dlg = waitForDialog(Messages.getString("storagetrend.title"));
        onEdt(() -> {
            JTable table = find(dlg, JTable.class, c -> true);
            assertEquals(4, table.getRowCount());
            assertEquals(Messages.getString("storagetrend.stored"), table.getColumnName(1));
            // The new sample is the latest of its day, so it gives the day's last stored size.
            assertEquals(140000000L, table.getValueAt(3, 1));
            // (127926272 + 130023424 + 140000000) / 3 = 397949696 / 3 = 132649898. The long
            // division drops the fraction.
            assertEquals((127926272L + 130023424L + 140000000L) / 3, table.getValueAt(3, 2));
            // 140000000 is above both earlier samples of the day, so it is also the peak.
            assertEquals(140000000L, table.getValueAt(3, 3));
            assertEquals(280000000L, table.getValueAt(3, 4));
            assertEquals(246415360L, table.getValueAt(0, 6));
        });
        press(dlg, Messages.getString("button.close"));
        waitFor("the dialog to close", () -> !dlg.isShowing());
    }
}
