package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ds.api.UptimeRequest;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.Test;

import standin.StandInServer;

/**
 * Reports > System Uptime: the table shows the minutes of a month's outages by day and hour from
 * the server's uptime records; its statistics show the month's totals as the server computes them.
 */
public class SystemUptimeCommandTest extends ConsoleFixture {

    /**
     * clear() zeroes every field first, so seconds and milliseconds are 0; time(20, 5, 0) is
     * December 20, 2026 at 05:00.
     */
    private static Date time(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.DECEMBER, day, hour, minute);
        return c.getTime();
    }

    @Test
    public void showsTheUptimeOfTheChosenMonthAndItsStatistics() throws Exception {
        // One more outage: December 20, 05:00 to 05:30.
        StandInServer.Record outage = new StandInServer.Record("uptime");
        outage.put("start", String.valueOf(time(20, 5, 0).getTime()));
        outage.put("end", String.valueOf(time(20, 5, 30).getTime()));
        outage.put("source", "System");
        outage.put("amount", "30");
        // 1800000 milliseconds is 30 minutes times 60000, matching the 30 in amount and the half
        // hour between start and end.
        outage.put("systemDown", "1800000");
        server.add(outage);

        menu(Messages.getString("menu.reports.uptime"));
        JDialog dlg = waitForDialog(Messages.getString("systemuptime.title"));
        // Any day of December selects the month; the 15th is used here.
        onEdt(() -> find(dlg, JSpinner.class, c -> true).setValue(time(15, 0, 0)));
        // The cell text has a space on each side of the minute unit, as built here.
        String minutes = " " + Messages.getString("common.short.minute") + " ";
        onEdt(() -> {
            JTable table = find(dlg, JTable.class, c -> c.getColumnCount() > 1);
            // Rows are hours and columns days of December: cell (5, 19) is 05:00 on the 20th and
            // holds the 30 minutes, while row 6, the next hour, is empty.
            assertEquals(31, table.getColumnCount());
            assertEquals("30" + minutes, table.getValueAt(5, 19));
            assertEquals("", table.getValueAt(6, 19));
        });

        press(dlg, Messages.getString("systemuptime.statistics"));
        JDialog stats = waitForDialog(Messages.getString("systemuptime.statistics.title"));
        // The statistics dialog has its own month spinner and is set to the same month.
        onEdt(() -> find(stats, JSpinner.class, c -> true).setValue(time(15, 0, 0)));
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        UptimeRequest q = new UptimeRequest();
        // The month is given by its first day at midnight.
        q.month = time(1, 0, 0);
        api.send(q, UptimeRequest.FETCH_MONTH);
        api.close();
        assertEquals(3, q.outages);
        // The label text uses two decimals and a percent sign, so 99.5 would read "99.50 %".
        String availability = String.format("%.2f %%", q.availability);
        String down = q.downMinutes + " " + Messages.getString("common.short.minute");
        onEdt(() -> {
            assertNotNull(find(stats, JLabel.class, c -> availability.equals(c.getText())));
            assertNotNull(find(stats, JLabel.class, c -> down.equals(c.getText())));
            assertNotNull(find(stats, JLabel.class, c -> "3".equals(c.getText())));
        });
        press(stats, Messages.getString("button.close"));
        waitFor("the statistics to close", () -> !stats.isShowing());
    }
}
