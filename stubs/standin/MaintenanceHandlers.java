/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the maintenance messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.EncryptionSet;
import ds.api.MaintenanceRequest;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;

/**
 * Answers the messages of the maintenance commands: starts `activity` records, and reads and
 * changes the client's fields and the server's `maintenance` records (name, value).
 */
final class MaintenanceHandlers {

    private MaintenanceHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof MaintenanceRequest)) {
            return null;
        }
        MaintenanceRequest m = (MaintenanceRequest) msg;
        if (code == MaintenanceRequest.START) {
            return start(server, m);
        }
        if (code == MaintenanceRequest.GET && MaintenanceRequest.SETS.equals(m.name)) {
            server.get("client", m.clientId);
            m.sets = new ArrayList();
            for (StandInServer.Record r : server.all("backupset")) {
                if (r.num("client") == m.clientId) {
                    EncryptionSet s = new EncryptionSet();
                    s.setId = r.num("id");
                    s.setName = r.text("name");
                    s.encryptionType = (int) r.num("encryption");
                    m.sets.add(s);
                }
            }
            return m;
        }
        if (code == MaintenanceRequest.GET && MaintenanceRequest.INFO.equals(m.name)) {
            int running = 0;
            for (StandInServer.Record r : server.all("activity")) {
                running += r.num("end") == 0 ? 1 : 0;
            }
            m.info.put("Customers", Integer.valueOf(server.all("customer").size()));
            m.info.put("Clients", Integer.valueOf(server.all("client").size()));
            m.info.put("Backup sets", Integer.valueOf(server.all("backupset").size()));
            m.info.put("Running activities", Integer.valueOf(running));
            return m;
        }
        StandInServer.Record r = m.clientId != 0 ? server.get("client", m.clientId)
                : server.find("maintenance", "name", m.name);
        String field = m.clientId != 0 ? m.name : "value";
        if (code == MaintenanceRequest.GET) {
            m.value = r == null ? "" : r.text(field);
            return m;
        }
        if (code != MaintenanceRequest.SET) {
            return null;
        }
        if (r == null) {
            r = new StandInServer.Record("maintenance");
            r.put("name", m.name);
            server.add(r);
        }
        r.put(field, m.value.trim());
        return m;
    }

    /**
     * Start an activity of the type on a known client, refused while one of that type runs there.
     */
    private static MaintenanceRequest start(StandInServer server, MaintenanceRequest m) throws ApiException {
        StandInServer.Record client = server.get("client", m.clientId);
        for (StandInServer.Record r : server.all("activity")) {
            if (r.num("client") == m.clientId && r.num("type") == m.activityType && r.num("end") == 0) {
                m.errors.add("This activity is already running on " + client.text("name") + ".");
                return m;
            }
        }
        StandInServer.Record a = new StandInServer.Record("activity");
        a.put("client", String.valueOf(m.clientId));
        a.put("type", String.valueOf(m.activityType));
        a.put("start", String.valueOf(System.currentTimeMillis()));
        server.add(a);
        return m;
    }
}
