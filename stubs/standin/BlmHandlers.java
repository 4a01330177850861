/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the blm messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.ApiRequest;
import ds.api.RegistrationSettings;
import ds.api.UnregisterRequest;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

/**
 * Answers the messages of the blm commands. The registration with the lifecycle management server
 * is one "blmreg" record (none while not registered): address, port, protocol, threads and the
 * bandwidth limit's value and unit. Each archive request is a "blmarchive" record: the client, the
 * backup set and the time asked, in milliseconds.
 */
final class BlmHandlers {

    private BlmHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        StandInServer.Record reg = server.find("blmreg", "id", "1");
        if (msg instanceof UnregisterRequest && code == UnregisterRequest.UNREGISTER) {
            if (reg == null) {
                msg.errors.add("The server is not registered with a lifecycle management server.");
            } else {
                server.remove(reg);
            }
            return msg;
        }
        if (!(msg instanceof ApiRequest)) {
            return null;
        }
        ApiRequest req = (ApiRequest) msg;
        switch (code) {
            case ApiRequest.READ:
                RegistrationSettings s = new RegistrationSettings();
                s.threadNumber = 3;
                if (reg != null) {
                    s.ipDns = reg.text("ipDns");
                    s.port = (int) reg.num("port");
                    s.protocol = reg.num("protocol");
                    s.threadNumber = reg.num("threads");
                    s.bandwidthThrottle = reg.num("bandwidth");
                    s.bandwidthSelection = reg.num("unit");
                }
                req.incoming.add(s);
                return req;
            case ApiRequest.WRITE:
                RegistrationSettings w = (RegistrationSettings) req.outgoing.get(0);
                if (reg == null) {
                    reg = server.add(new StandInServer.Record("blmreg"));
                }
                reg.put("ipDns", w.ipDns);
                reg.put("port", String.valueOf(w.port));
                reg.put("protocol", String.valueOf(w.protocol));
                reg.put("threads", String.valueOf(w.threadNumber));
                reg.put("bandwidth", String.valueOf(w.bandwidthThrottle));
                reg.put("unit", String.valueOf(w.bandwidthSelection));
                return req;
            case ApiRequest.ARCHIVE:
                if (reg == null) {
                    req.errors.add("The server is not registered with a lifecycle management server.");
                    return req;
                }
                for (Object id : req.outgoing) {
                    StandInServer.Record set = server.get("backupset", ((Long) id).longValue());
                    StandInServer.Record r = new StandInServer.Record("blmarchive");
                    r.put("client", set.text("client"));
                    r.put("backupset", set.text("id"));
                    r.put("time", String.valueOf(System.currentTimeMillis()));
                    server.add(r);
                }
                return req;
            default:
                return null;
        }
    }
}
