/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the event log messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.EventLogEntry;
import ds.api.EventQuery;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Answers the messages of the event log commands: the `event` records (time, type, category,
 * user, eventNo, text, description; source=client for the clients' log) that match a query.
 */
final class EventLogHandlers {

    private EventLogHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof EventQuery)) {
            return null;
        }
        EventQuery q = (EventQuery) msg;
        switch (code) {
            case EventQuery.COUNT_SERVER:
            case EventQuery.COUNT_CLIENT:
                q.count = match(server, q, code == EventQuery.COUNT_CLIENT).size();
                return q;
            case EventQuery.FETCH_SERVER:
            case EventQuery.FETCH_CLIENT:
                List<EventLogEntry> found = match(server, q, code == EventQuery.FETCH_CLIENT);
                if (q.maxCount > 0 && found.size() > q.maxCount) {
                    found = found.subList(0, q.maxCount);
                }
                q.entries = new ArrayList(found);
                return q;
            case EventQuery.CONVERT_PATH:
                return convert(server, q);
            default:
                return null;
        }
    }

    /**
     * @return the events of the log that match the query's filters, newest first
     */
    private static List<EventLogEntry> match(StandInServer server, EventQuery q, boolean clients) {
        List<String> left = Arrays.asList(q.selectedIds == null ? new String[0] : q.selectedIds.split(","));
        Date since = null;
        double days = q.limit < -1 ? -q.limit - 2 : q.limit;
        if (days >= 0) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.add(Calendar.DAY_OF_YEAR, -(int) days);
            since = cal.getTime();
        }
        List<EventLogEntry> list = new ArrayList<EventLogEntry>();
        for (StandInServer.Record r : server.all("event")) {
            Date time = new Date(r.num("time"));
            if (clients != r.text("source").equals("client")
                    || (q.fromTime != null && time.before(q.fromTime))
                    || (q.toTime != null && time.after(q.toTime))
                    || (since != null && time.before(since))
                    || (q.category != 65535 && r.num("category") != q.category)
                    || (q.type != 65535 && r.num("type") != q.type)
                    || (q.user != null && q.user.length() > 0 && !r.text("user").equalsIgnoreCase(q.user))
                    || (q.eventNo != 0 && r.num("eventNo") != q.eventNo)
                    || (q.sourceName != null && q.sourceName.length() > 0
                        && !r.text("text").equalsIgnoreCase(q.sourceName))
                    || left.contains(r.text("id"))) {
                continue;
            }
            EventLogEntry e = new EventLogEntry();
            e.id = r.num("id");
            e.time = time;
            e.timestamp = time;
            // The type is 0 information, 1 warning, 2 error; the severity counts the other way.
            e.severity = 2 - (int) r.num("type");
            e.category = (int) r.num("category");
            e.user = r.text("user");
            e.eventNo = r.num("eventNo");
            e.text = r.text("text");
            e.description = r.text("description");
            list.add(e);
        }
        Collections.sort(list, new Comparator<EventLogEntry>() {
            public int compare(EventLogEntry a, EventLogEntry b) {
                return b.time.compareTo(a.time);
            }
        });
        return list;
    }

    /**
     * Names the numbers of the storage path sourceName: customer, client and backup set, one a
     * line; a number that names nothing is an error.
     */
    private static EventQuery convert(StandInServer server, EventQuery q) {
        String[] kinds = {"customer", "client", "backupset"};
        String[] parts = q.sourceName.replace('\\', '/').split("/+");
        q.entries = new ArrayList();
        int level = 0;
        for (String part : parts) {
            if (part.length() == 0) {
                continue;
            }
            StandInServer.Record r = level < kinds.length ? server.find(kinds[level], "id", part) : null;
            if (r == null) {
                q.errors.add("The path " + q.sourceName + " names no known storage at " + part + ".");
                return q;
            }
            q.entries.add(kinds[level] + " " + part + ": " + r.text("name"));
            level++;
        }
        return q;
    }
}
