/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the upgrade messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.ClientUpgrade;
import ds.api.RollingUpgradeRequest;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.Date;

/**
 * Answers the messages of the upgrade commands. The records: "upgrade" (an upgrade the server
 * offers: id, name, the version it installs, the lowest client version it takes, description),
 * "upgradeclient" (a client's version and the time of its last upgrade, in milliseconds),
 * "upgradestate" (an upgrade on a client: priority 0 manual or 1 to 9, status -1 failed,
 * 0 not started, 1 succeeded) and "upgradesettings" (default priority, days between priority
 * levels, start and end of the time window). This stand-in commands no clients: an upgrade started
 * here is done at once.
 */
final class UpgradeHandlers {

    private UpgradeHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof RollingUpgradeRequest)) {
            return null;
        }
        RollingUpgradeRequest req = (RollingUpgradeRequest) msg;
        StandInServer.Record settings = server.all("upgradesettings").get(0);
        switch (code) {
            case RollingUpgradeRequest.LOAD:
                return load(server, settings, req);
            case RollingUpgradeRequest.APPLY:
                return apply(server, settings, req);
            case RollingUpgradeRequest.SAVE:
                settings.put("start", String.valueOf(req.startTime.getTime()));
                settings.put("end", String.valueOf(req.endTime.getTime()));
                settings.put("period", String.valueOf(req.period));
                keepDefault(settings, req);
                return req;
            default:
                return null;
        }
    }

    /**
     * The settings, and each client followed by every upgrade with its state on the client; an
     * upgrade without a state has the default priority and has not started.
     */
    private static RollingUpgradeRequest load(StandInServer server, StandInServer.Record settings,
            RollingUpgradeRequest req) {
        req.currentPriority = settings.num("priority");
        req.currentPeriod = settings.num("period");
        req.currentStartTime = new Date(settings.num("start"));
        req.currentEndTime = new Date(settings.num("end"));
        req.clients = new ArrayList();
        for (StandInServer.Record client : server.all("client")) {
            ClientUpgrade row = new ClientUpgrade();
            row.clientId = client.num("id");
            row.clientName = client.text("name");
            req.clients.add(row);
            StandInServer.Record version = server.find("upgradeclient", "client", client.text("id"));
            for (StandInServer.Record upgrade : server.all("upgrade")) {
                ClientUpgrade u = new ClientUpgrade();
                u.clientId = row.clientId;
                u.clientName = row.clientName;
                u.upgradeId = upgrade.num("id");
                u.upgradeName = upgrade.text("name");
                u.description = upgrade.text("description");
                u.version = upgrade.text("version");
                u.compatibility = compatibility(version, upgrade);
                u.lastUpgrade = new Date(version == null ? 0 : version.num("lastUpgrade"));
                StandInServer.Record state = state(server, u.clientId, u.upgradeId);
                u.status = state == null ? 0 : (int) state.num("status");
                u.priority = state == null ? settings.num("priority") : state.num("priority");
                req.clients.add(u);
            }
        }
        return req;
    }

    /**
     * Gives the upgrades of the entries the priority. The manual priority starts them: a
     * compatible upgrade succeeds and the client takes its version, any other fails. A priority
     * level schedules them, not started.
     */
    private static RollingUpgradeRequest apply(StandInServer server, StandInServer.Record settings,
            RollingUpgradeRequest req) throws ApiException {
        for (Object o : req.entries) {
            ClientUpgrade e = (ClientUpgrade) o;
            StandInServer.Record upgrade = server.get("upgrade", e.upgradeId);
            StandInServer.Record state = state(server, e.clientId, e.upgradeId);
            if (state == null) {
                state = new StandInServer.Record("upgradestate");
                state.put("client", String.valueOf(e.clientId));
                state.put("upgrade", String.valueOf(e.upgradeId));
                server.add(state);
            }
            state.put("priority", String.valueOf(req.priority));
            state.put("status", "0");
            if (req.priority == 0) {
                StandInServer.Record version = server.find("upgradeclient", "client", String.valueOf(e.clientId));
                if (compatibility(version, upgrade) == 0) {
                    version.put("version", upgrade.text("version"));
                    version.put("lastUpgrade", String.valueOf(System.currentTimeMillis()));
                    state.put("status", "1");
                } else {
                    state.put("status", "-1");
                }
            }
        }
        keepDefault(settings, req);
        return req;
    }

    /**
     * Keeps the priority as the default for new clients when the request asks for it.
     */
    private static void keepDefault(StandInServer.Record settings, RollingUpgradeRequest req) {
        if (req.isDefault == 1) {
            settings.put("priority", String.valueOf(req.priority));
        }
    }

    /**
     * @return the state of the upgrade on the client, or null
     */
    private static StandInServer.Record state(StandInServer server, long client, long upgrade) {
        for (StandInServer.Record r : server.all("upgradestate")) {
            if (r.num("client") == client && r.num("upgrade") == upgrade) {
                return r;
            }
        }
        return null;
    }

    /**
     * -1 when the client's version is below the lowest the upgrade takes, 1 when it is above the
     * version the upgrade installs, 0 in between, -2 when the client's version is not known.
     */
    private static int compatibility(StandInServer.Record version, StandInServer.Record upgrade) {
        if (version == null) {
            return -2;
        }
        String v = version.text("version");
        if (compare(v, upgrade.text("minVersion")) < 0) {
            return -1;
        }
        return compare(v, upgrade.text("version")) > 0 ? 1 : 0;
    }

    /**
     * Compares two dotted version numbers part by part.
     */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0;
            long q = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
