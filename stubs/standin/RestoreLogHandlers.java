/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the restore log messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.BackupSetQuery;
import ds.api.RestoreLogEntry;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Answers the messages of the restore log commands: the `restore` records (client, set, type,
 * time, size, session, flags) that match a query, newest first.
 */
final class RestoreLogHandlers {

    private RestoreLogHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof BackupSetQuery)) {
            return null;
        }
        BackupSetQuery q = (BackupSetQuery) msg;
        List<RestoreLogEntry> found = match(server, q);
        if (code == BackupSetQuery.COUNT_ONLY) {
            q.totalCount = q.topLimit >= 0 ? Math.min(q.topLimit, found.size()) : found.size();
            return q;
        }
        if (code == BackupSetQuery.FETCH_ROWS) {
            if (q.topEventCount > 0 && found.size() > q.topEventCount) {
                found = found.subList(0, q.topEventCount);
            }
            q.rows = new ArrayList(found);
            return q;
        }
        return null;
    }

    /**
     * @return the restores that match the query's period, type, customer, client and set
     */
    private static List<RestoreLogEntry> match(StandInServer server, BackupSetQuery q) {
        List<RestoreLogEntry> list = new ArrayList<RestoreLogEntry>();
        for (StandInServer.Record r : server.all("restore")) {
            StandInServer.Record client = server.find("client", "id", r.text("client"));
            StandInServer.Record customer = client == null ? null
                    : server.find("customer", "id", client.text("customer"));
            StandInServer.Record set = server.find("backupset", "id", r.text("set"));
            String account = customer == null ? "" : customer.text("code");
            Date time = new Date(r.num("time"));
            if ((q.startTime != null && time.before(q.startTime))
                    || (q.endTime != null && time.after(q.endTime))
                    || (q.activityType != 0 && r.num("type") != q.activityType)
                    || (q.accountNo.length() > 0 && !q.accountNo.equalsIgnoreCase(account))
                    || (q.dsClientNo.length() > 0 && !q.dsClientNo.equals(r.text("client")))
                    || (q.backupSetId != 0 && r.num("set") != q.backupSetId)) {
                continue;
            }
            RestoreLogEntry e = new RestoreLogEntry();
            e.account = account;
            e.client = r.text("client");
            e.setName = set == null ? "" : set.text("name");
            e.type = (int) r.num("type");
            e.time = time;
            e.size = r.num("size");
            e.sessionId = r.num("session");
            e.setId = r.num("set");
            e.flags = r.num("flags");
            int i = 0;
            while (i < list.size() && !list.get(i).time.before(time)) {
                i++;
            }
            list.add(i, e);
        }
        return list;
    }
}
