/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the self healing messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.EventQuery;
import ds.api.EventRecord;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.Date;

/**
 * Answers the messages of the self healing commands: the `healing` record of a backup set (its
 * settings and last run: set, priority, options, current, order, status, errors, warnings, fixed,
 * checkedFiles, checkedProtected, checkedStored, totalFiles, start, end, completed, update, logId,
 * lastStatus) and its past runs, the `healingrun` records (set, start, end, the same counts,
 * logId, lastStatus).
 */
final class SelfHealingHandlers {

    private SelfHealingHandlers() {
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
            case EventQuery.BACKUP_SETS:
                q.results = new ArrayList();
                for (StandInServer.Record set : server.all("backupset")) {
                    q.results.add(record(server, set, new StandInServer.Record("healing")));
                }
                return q;
            case EventQuery.QUERY_CURRENT:
            case EventQuery.QUERY_HISTORY:
                boolean history = code == EventQuery.QUERY_HISTORY;
                q.results = new ArrayList();
                for (StandInServer.Record r : server.all(history ? "healingrun" : "healing")) {
                    StandInServer.Record set = server.find("backupset", "id", r.text("set"));
                    EventRecord e = record(server, set, r);
                    if (matches(q, e) && (!history
                            || !e.startTime.before(q.fromTime) && !e.startTime.after(q.toTime))) {
                        q.results.add(e);
                    }
                }
                return q;
            case EventQuery.UPDATE_SETTINGS:
                for (Object o : q.records) {
                    EventRecord e = (EventRecord) o;
                    StandInServer.Record h = server.find("healing", "set", String.valueOf(e.setId));
                    if (q.flags == 1) {
                        h.put("options", String.valueOf(e.options));
                    } else {
                        h.put("priority", String.valueOf(e.priority));
                    }
                }
                return q;
            default:
                return null;
        }
    }

    /**
     * @return the self healing state or run r of the backup set, with its client and customer
     */
    private static EventRecord record(StandInServer server, StandInServer.Record set, StandInServer.Record r) {
        StandInServer.Record client = server.find("client", "id", set.text("client"));
        StandInServer.Record customer = server.find("customer", "id", client.text("customer"));
        EventRecord e = new EventRecord();
        e.type = r.num("status");
        e.setId = set.num("id");
        e.backupSet = set.text("name");
        e.setName = set.text("name");
        e.setType = set.num("kind");
        e.options = r.num("options");
        e.priority = r.num("priority");
        e.currentPriority = r.num("current");
        e.processingOrder = r.num("order");
        e.accountName = customer.text("name");
        e.accountId = customer.num("id");
        e.dsClient = client.text("name");
        e.clientName = client.text("name");
        e.clientId = String.format("%012d", client.num("id"));
        e.startTime = new Date(r.num("start"));
        e.endTime = new Date(r.num("end"));
        e.updateTime = new Date(r.num("update"));
        e.lastStart = e.startTime;
        e.lastEnd = e.endTime;
        e.lastCompleted = new Date(r.num("completed"));
        e.errors = r.num("errors");
        e.warnings = r.num("warnings");
        e.fixed = r.num("fixed");
        e.checkedFiles = r.num("checkedFiles");
        e.checkedProtectedSize = r.num("checkedProtected");
        e.checkedStoredSize = r.num("checkedStored");
        e.totalFiles = r.num("totalFiles");
        e.totalProtectedSize = set.num("totalSize");
        e.totalStoredSize = set.num("dsSize");
        e.lastStatus = r.text("lastStatus");
        e.logId = r.num("logId");
        return e;
    }

    /**
     * @return whether the set passes the query's filters: customer name, client number, set ID,
     *         errors (type 1) or errors and warnings (type 2), selected (flag 8), set types
     */
    private static boolean matches(EventQuery q, EventRecord e) {
        return (q.customerName.length() == 0 || q.customerName.equalsIgnoreCase(e.accountName))
            && (q.clientId.trim().length() == 0 || number(q.clientId) == number(e.clientId))
            && (q.setId == 0 || q.setId == e.setId)
            && (q.type != 1 || e.errors > 0)
            && (q.type != 2 || e.errors > 0 || e.warnings > 0)
            && ((q.flags & 8) == 0 || (e.options & 8) != 0)
            && (q.setTypeFilter.length() == 0
                || ("," + q.setTypeFilter.replaceAll("[() ]", "") + ",").contains("," + e.setType + ","));
    }

    /**
     * @return the client number in the text, or -1 when it is none
     */
    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }
}
