/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the activity messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.ActivityDetail;
import ds.api.ActivityRequest;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Answers the messages of the activity commands from the `activity` records (client, type, node,
 * set, user, start, end, status, errors, files, newFiles, online, changed, sent, stored,
 * description). An activity runs (status 0) until it has an end.
 */
final class ActivityHandlers {

    private ActivityHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof ActivityRequest)
                || code != ActivityRequest.FILTER && code != ActivityRequest.LOAD) {
            return null;
        }
        ActivityRequest m = (ActivityRequest) msg;
        List<ActivityDetail> found = matching(server, m);
        m.rowCount = found.size();
        if (code == ActivityRequest.LOAD) {
            int end = m.selectedEvents > 0 ? Math.min(m.selectedEvents, found.size()) : found.size();
            m.activities = new ArrayList(found.subList(Math.min((int) m.offset, end), end));
        }
        return m;
    }

    /**
     * @return the activities that pass the request's filters, newest first
     */
    private static List<ActivityDetail> matching(StandInServer server, ActivityRequest m) {
        List<ActivityDetail> list = new ArrayList<ActivityDetail>();
        for (StandInServer.Record r : server.all("activity")) {
            StandInServer.Record client = server.find("client", "id", r.text("client"));
            StandInServer.Record customer = client == null ? null
                    : server.find("customer", "id", client.text("customer"));
            StandInServer.Record set = server.find("backupset", "id", r.text("set"));
            ActivityDetail a = detail(r, client, customer, set);
            if (!a.fromDate.before(m.fromTime) && !a.fromDate.after(m.toTime)
                    && (m.activityType == -1 || m.activityType == a.activityType)
                    && (m.accountNo.length() == 0 || m.accountNo.equalsIgnoreCase(a.accountNo))
                    && (m.clientNo.trim().length() == 0 || m.clientNo.trim().equals(r.text("client")))
                    && (m.systemId == -1 || m.systemId == a.systemId)
                    && (m.backupSetId == 0 || m.backupSetId == a.backupSetId)
                    && (m.includeAll || a.status == 0)) {
                list.add(a);
            }
        }
        Collections.sort(list, new Comparator<ActivityDetail>() {
            public int compare(ActivityDetail a, ActivityDetail b) {
                return b.fromDate.compareTo(a.fromDate);
            }
        });
        return list;
    }

    private static ActivityDetail detail(StandInServer.Record r, StandInServer.Record client,
            StandInServer.Record customer, StandInServer.Record set) {
        ActivityDetail a = new ActivityDetail();
        a.activityId = r.num("id");
        a.activityType = (int) r.num("type");
        a.accountNo = customer == null ? "" : customer.text("code");
        a.dsClient = client == null ? "" : client.text("name");
        a.description = r.text("description");
        a.systemId = r.num("node");
        a.fromDate = new Date(r.num("start"));
        a.toDate = new Date(r.num("end"));
        a.user = r.text("user").length() == 0 ? "system" : r.text("user");
        a.status = r.num("end") == 0 ? 0 : (int) r.num("status");
        a.errors = r.num("errors");
        a.files = r.num("files");
        a.newFiles = r.num("newFiles");
        a.online = r.num("online");
        a.incOnline = r.num("changed");
        a.transmitted = r.num("sent");
        a.dsSize = r.num("stored");
        a.backupSetId = r.num("set");
        a.backupSetName = set == null ? "" : set.text("name");
        a.elapsed = r.num("end") == 0 ? 0 : (r.num("end") - r.num("start")) / 1000;
        return a;
    }
}
