/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the admin messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.ActivityQuery;
import ds.api.ActivityRecord;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;

/**
 * Answers the messages of the admin commands: the list of the server's nodes, and the start of a
 * system administration on a client, kept as an activity record of type 8.
 */
final class AdminHandlers {

    /**
     * The activity type of a system administration.
     */
    static final int SYSTEM_ADMIN = 8;

    private AdminHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (msg instanceof ActivityQuery && code == ActivityQuery.LIST) {
            ActivityQuery m = (ActivityQuery) msg;
            m.records = new ArrayList();
            for (StandInServer.Record r : server.all("node")) {
                ActivityRecord a = new ActivityRecord();
                a.id = r.num("id");
                a.name = r.text("name");
                a.type = (int) r.num("type");
                a.address = r.text("address");
                a.port = (int) r.num("port");
                m.records.add(a);
            }
            m.activities = m.records;
            return m;
        }
        if (msg instanceof ActivityQuery && code == ActivityQuery.START_ADMIN) {
            return startAdmin(server, (ActivityQuery) msg);
        }
        return null;
    }

    /**
     * Start a system administration on a known client, on a known node or on any (0).
     */
    private static ActivityQuery startAdmin(StandInServer server, ActivityQuery m) throws ApiException {
        server.get("client", m.clientId);
        if (m.nodeId != 0) {
            server.get("node", m.nodeId);
        }
        StandInServer.Record a = new StandInServer.Record("activity");
        a.put("client", String.valueOf(m.clientId));
        a.put("type", String.valueOf(SYSTEM_ADMIN));
        a.put("node", String.valueOf(m.nodeId));
        a.put("regularScan", m.regularScan ? "1" : "0");
        a.put("adminMode", String.valueOf(m.adminMode));
        a.put("fullScan", m.fullScan ? "1" : "0");
        a.put("start", String.valueOf(System.currentTimeMillis()));
        server.add(a);
        return m;
    }
}
