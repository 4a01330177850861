/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the advanced config messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.ConfigEntry;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;

/**
 * Answers the messages of the advanced config commands. The parameters are "config" records: id,
 * name, value, kind (level), type (editor code and options) and description.
 */
final class AdvancedConfigHandlers {

    private AdvancedConfigHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof ds.api.ApiMessage)) {
            return null;
        }
        ds.api.ApiMessage req = (ds.api.ApiMessage) msg;
        if (code == ds.api.ApiMessage.READ_CONFIG) {
            req.rows = new ArrayList();
            for (StandInServer.Record r : server.all("config")) {
                ConfigEntry e = new ConfigEntry();
                e.id = r.num("id");
                e.name = r.text("name");
                e.value = r.text("value");
                e.kind = (int) r.num("kind");
                e.type = r.text("type");
                e.description = r.text("description");
                req.rows.add(e);
            }
            return req;
        }
        if (code == ds.api.ApiMessage.WRITE_CONFIG) {
            for (Object o : req.items) {
                ConfigEntry e = (ConfigEntry) o;
                server.get("config", e.id).put("value", e.value);
            }
            return req;
        }
        return null;
    }
}
