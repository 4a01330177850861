/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the monitor messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.ActivityDetail;
import ds.api.ActivityRecord2;
import ds.api.ActivityRequest;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.Date;

/**
 * Answers the messages of the monitor commands: the running activities (those without an end)
 * and the storage summary of the completed backups.
 */
final class MonitorHandlers {

    private MonitorHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof ActivityRequest)
                || code != ActivityRequest.MONITOR && code != ActivityRequest.STORAGE_SUMMARY) {
            return null;
        }
        ActivityRequest m = (ActivityRequest) msg;
        m.activities = code == ActivityRequest.MONITOR ? running(server, m.activityType) : summary(server);
        return m;
    }

    /**
     * The running activities, a system activity (type 3) as kind 109 followed by its kind 3
     * summary; with a subtype (activityType 0 or more) only the activities of that subtype and one
     * kind 3 summary of them all.
     */
    private static ArrayList running(StandInServer server, int subtype) {
        ArrayList list = new ArrayList();
        long count = 0, size = 0;
        for (StandInServer.Record r : server.all("activity")) {
            if (r.num("end") != 0 || subtype >= 0 && r.num("subtype") != subtype) {
                continue;
            }
            StandInServer.Record client = server.find("client", "id", r.text("client"));
            ActivityRecord2 a = new ActivityRecord2();
            a.activityId = r.num("id");
            a.kind = r.num("type") == 3 ? 109 : r.num("type");
            a.jobType = a.kind == 109 ? 109 : 0;
            a.subtype = r.num("subtype");
            a.name = client == null ? "" : client.text("name");
            a.started = new Date(r.num("start"));
            a.description = r.text("description");
            list.add(a);
            count += r.num("files");
            size += r.num("online");
            if (a.kind == 109 && subtype < 0) {
                list.add(summary(a.activityId, r.num("files"), r.num("online"), r.num("type")));
            }
        }
        if (subtype >= 0 && !list.isEmpty()) {
            list.add(summary(0, count, size, subtype));
        }
        return list;
    }

    private static ActivityRecord2 summary(long id, long count, long size, long subtype) {
        ActivityRecord2 s = new ActivityRecord2();
        s.activityId = id;
        s.kind = 3;
        s.count = count;
        s.size = size;
        s.subtype = subtype;
        return s;
    }

    /**
     * One row per completed backup (type 1): its sizes and files, and the size of its backup set.
     */
    private static ArrayList summary(StandInServer server) {
        ArrayList list = new ArrayList();
        for (StandInServer.Record r : server.all("activity")) {
            if (r.num("type") != 1 || r.num("end") == 0) {
                continue;
            }
            StandInServer.Record client = server.find("client", "id", r.text("client"));
            StandInServer.Record set = server.find("backupset", "id", r.text("set"));
            ActivityDetail a = new ActivityDetail();
            a.sequence = r.num("id");
            a.activityId = r.num("id");
            a.status = (int) r.num("status");
            a.description = r.text("description");
            a.elapsed = (r.num("end") - r.num("start")) / 1000;
            a.actualTime = a.elapsed;
            a.date = new Date(r.num("end"));
            a.dsClient = client == null ? "" : client.text("name");
            a.files = r.num("files");
            a.newFiles = r.num("newFiles");
            a.backupFiles = r.num("files");
            a.online = r.num("online");
            a.incOnline = r.num("changed");
            a.transmitted = r.num("sent");
            a.dsSize = r.num("stored");
            a.onlineBackup = set == null ? 0 : set.num("totalSize");
            list.add(a);
        }
        return list;
    }
}
