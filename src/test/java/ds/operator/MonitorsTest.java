/*
 * Opens each monitor from the Reports menu, finds its internal frame by title, and compares a
 * table column with what the server's activity records predict. Then it changes the records
 * directly on the server, presses Refresh, and waits for the table to show the change. Column
 * values are gathered as sorted sets, so row order does not matter.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;

import ds.errmsg.Messages;

import java.util.Set;
import java.util.TreeSet;

import javax.swing.JInternalFrame;
import javax.swing.JTable;

import org.junit.Test;

import standin.StandInServer;

/**
 * Reports > the monitors: each internal frame lists what the server holds (running activities,
 * completed backups), and a change on the server shows after Refresh.
 */
public class MonitorsTest extends ConsoleFixture {

    /** Open the monitor of the menu entry and return its frame. */
    private JInternalFrame open(String key) throws Exception {
        menu(Messages.getString(key));
        // The frame title is the menu text without its "...", so a label "X..." gives the frame
        // "X".
        String title = Messages.getString(key).replace("...", "");
        JInternalFrame[] frame = new JInternalFrame[1];
        // The assignment inside the condition keeps the frame once find stops returning null.
        waitFor(title, () -> (frame[0] = find(operator, JInternalFrame.class,
                f -> title.equals(f.getTitle()))) != null);
        return frame[0];
    }

    /** The values of one column of the frame's table, trimmed. */
    private static Set<String> column(JInternalFrame frame, int col) throws Exception {
        // A TreeSet drops duplicates and sorts, so comparing it with another set ignores row
        // order.
        Set<String> values = new TreeSet<>();
        onEdt(() -> {
            JTable t = find(frame, JTable.class, c -> true);
            for (int i = 0; i < t.getRowCount(); i++) {
                values.add(String.valueOf(t.getValueAt(i, col)).trim());
            }
        });
        return values;
    }

    /** The ids of the server's activities without an end, of the subtype or any for null. */
    private Set<String> running(String subtype) {
        Set<String> ids = new TreeSet<>();
        for (StandInServer.Record a : server.all("activity")) {
            // An end of 0 counts as still running; a null subtype accepts every subtype.
            if (a.num("end") == 0 && (subtype == null || subtype.equals(a.text("subtype")))) {
                ids.add(a.text("id"));
            }
        }
        return ids;
    }

    /**
     * Adds a running or ended activity for client 11 with 7 files and a fixed start, and returns
     * the record the server stored.
     */
    private StandInServer.Record activity(String id, String type, String subtype, long end) {
        StandInServer.Record a = new StandInServer.Record("activity");
        a.put("id", id);
        a.put("client", "11");
        a.put("type", type);
        a.put("subtype", subtype);
        a.put("start", "1796720000000");
        a.put("end", String.valueOf(end));
        a.put("files", "7");
        a.put("description", "Added " + id);
        return server.add(a);
    }

    @Test
    public void systemActivityMonitorListsTheRunningActivities() throws Exception {
        JInternalFrame frame = open("menu.reports.monitor.sysact");
        // Column 3 holds the activity ids.
        waitFor("the running activities", () -> column(frame, 3).equals(running(null)));
        // Giving activity 8 an end and adding 90 leaves 9 and 90 as the only running ids once the
        // frame is refreshed.
        server.find("activity", "id", "8").put("end", "1796720000000");
        String added = activity("90", "3", "0", 0).text("id");
        press(frame, Messages.getString("button.refresh"));
        waitFor("the change", () -> column(frame, 3).equals(running(null)));
        assertEquals(Set.of("9", added), column(frame, 3));
    }

    @Test
    public void continuousProtectionMonitorListsItsProcesses() throws Exception {
        JInternalFrame frame = open("menu.reports.monitor.cdp");
        // Column 1 holds the client name, and only one process runs at first.
        waitFor("the processes", () -> column(frame, 1).equals(Set.of("BH-RECEPTION")));
        // A running activity of type 1 and subtype 11 on client 11 adds NW-FILESRV after refresh.
        activity("91", "1", "11", 0);
        press(frame, Messages.getString("button.refresh"));
        waitFor("the new process", () -> column(frame, 1).equals(Set.of("BH-RECEPTION", "NW-FILESRV")));
        assertEquals(2, running("11").size());
    }

    @Test
    public void storageSummaryListsTheCompletedBackups() throws Exception {
        JInternalFrame frame = open("menu.reports.storagesummary");
        int backups = 0;
        for (StandInServer.Record a : server.all("activity")) {
            // A completed backup is type 1 with a nonzero end.
            backups += a.num("type") == 1 && a.num("end") != 0 ? 1 : 0;
        }
        // The count is copied into a final variable because the lambda cannot use one that is
        // still changing.
        int before = backups;
        waitFor("the backups", () -> rows(frame) == before);
        activity("92", "1", "0", 1796723600000L);
        press(frame, Messages.getString("button.refresh"));
        waitFor("the new backup", () -> rows(frame) == before + 1);
        // The new backup's 7 files appear in column 8.
        assertEquals(true, column(frame, 8).contains("7"));
    }

    private static int rows(JInternalFrame frame) throws Exception {
        // An array lets the event-thread lambda return the row count.
        int[] n = new int[1];
        onEdt(() -> n[0] = find(frame, JTable.class, c -> true).getRowCount());
        return n[0];
    }
}
