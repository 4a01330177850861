/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the uptime messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.UptimeRequest;
import ds.api.UsageRecord;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Answers the messages of the uptime commands: the `uptime` records (start, end, source, amount,
 * charged, blocked, systemDown, errorCount, rebooted) of a month, the uptime of each of its days
 * and the month's totals.
 */
final class UptimeHandlers {

    private static final long MINUTE = 60000L;

    private UptimeHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof UptimeRequest) || code != UptimeRequest.FETCH_MONTH) {
            return null;
        }
        UptimeRequest q = (UptimeRequest) msg;
        Calendar c = Calendar.getInstance();
        c.setTime(q.month == null ? new Date() : q.month);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        long[] dayStart = new long[days + 1];
        for (int d = 0; d <= days; d++) {
            dayStart[d] = c.getTimeInMillis();
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        long[] down = new long[days];
        q.records = new ArrayList();
        for (StandInServer.Record r : server.all("uptime")) {
            long start = r.num("start");
            long end = r.num("end");
            if (end <= dayStart[0] || start >= dayStart[days]) {
                continue;
            }
            UsageRecord u = new UsageRecord();
            u.start = new Date(start);
            u.end = new Date(end);
            u.source = r.text("source");
            u.amount = r.num("amount");
            u.charged = r.num("charged");
            u.blocked = r.num("blocked");
            u.systemDown = r.num("systemDown");
            u.errorCount = (int) r.num("errorCount");
            u.rebooted = (int) r.num("rebooted");
            q.records.add(u);
            q.reboots += u.rebooted != 0 ? 1 : 0;
            q.errors += u.errorCount;
            long minutes = (Math.min(end, dayStart[days]) - Math.max(start, dayStart[0])) / MINUTE;
            if (u.blocked > 0) {
                q.blockedMinutes += minutes;
            } else if (u.systemDown > 0) {
                q.outages++;
                q.downMinutes += minutes;
                for (int d = 0; d < days; d++) {
                    long overlap = Math.min(end, dayStart[d + 1]) - Math.max(start, dayStart[d]);
                    down[d] += Math.max(0, overlap) / MINUTE;
                }
            }
        }
        q.uptime = new double[days];
        for (int d = 0; d < days; d++) {
            q.uptime[d] = 100.0 * (1440 - down[d]) / 1440;
        }
        q.availability = 100.0 * (days * 1440L - q.downMinutes) / (days * 1440L);
        return q;
    }
}
