/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the trend messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.TrendPoint;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers the messages of the trend commands.
 */
final class TrendHandlers {

    private TrendHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (code != TrendPoint.STORAGE_TREND) {
            return null;
        }
        // The storage samples, by the start of their day.
        TreeMap<Long, List<StandInServer.Record>> days = new TreeMap<Long, List<StandInServer.Record>>();
        for (StandInServer.Record r : server.all("storage")) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(r.num("time"));
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            days.computeIfAbsent(c.getTimeInMillis(), k -> new ArrayList<StandInServer.Record>()).add(r);
        }
        msg.entries = new ArrayList();
        for (Map.Entry<Long, List<StandInServer.Record>> day : days.entrySet()) {
            TrendPoint p = new TrendPoint();
            p.time = new Date(day.getKey());
            sizes(p, day.getValue(), "stored", TrendPoint.STORED);
            sizes(p, day.getValue(), "protected", TrendPoint.PROTECTED);
            msg.entries.add(p);
        }
        return msg;
    }

    /**
     * Put the last, the average and the peak of one size of a day's samples at index, index + 1
     * and index + 2.
     */
    private static void sizes(TrendPoint p, List<StandInServer.Record> samples, String field, int index) {
        long lastTime = Long.MIN_VALUE;
        long sum = 0;
        for (StandInServer.Record r : samples) {
            long v = r.num(field);
            if (r.num("time") >= lastTime) {
                lastTime = r.num("time");
                p.values[index] = v;
            }
            sum += v;
            p.values[index + 2] = Math.max(p.values[index + 2], v);
        }
        p.values[index + 1] = sum / samples.size();
    }
}
