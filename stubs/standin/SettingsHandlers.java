/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the key management settings and the adding of nodes, computed from and kept in the server's
 * in-memory records.
 */
package standin;

import ds.api.ActivityQuery;
import ds.api.ActivityRecord;
import ds.api.KeySettings;
import ds.api.abstractapi.ApiMessage;

/**
 * Answers the messages of the key management settings and of the add node command.
 */
final class SettingsHandlers {

    private SettingsHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) {
        if (msg instanceof KeySettings && (code == KeySettings.OP_LOAD || code == KeySettings.OP_SAVE)) {
            KeySettings m = (KeySettings) msg;
            StandInServer.Record keys = server.all("keysettings").get(0);
            if (code == KeySettings.OP_SAVE) {
                keys.put("flags", String.valueOf(m.newKeyFlags));
            }
            m.keyFlags = keys.num("flags");
            m.flags = m.keyFlags;
            return m;
        }
        if (msg instanceof ActivityQuery && code == ActivityQuery.SUBMIT_MODE) {
            return addNodes(server, (ActivityQuery) msg);
        }
        return null;
    }

    /**
     * Adds a node for each record whose address is a host name or an IP address; each other
     * address gets an error. An added record is given its id and name.
     */
    private static ActivityQuery addNodes(StandInServer server, ActivityQuery msg) {
        for (Object o : msg.records) {
            ActivityRecord r = (ActivityRecord) o;
            if (!validAddress(r.address)) {
                msg.errors.add(r.address + " is not a valid host name or IP address.");
                continue;
            }
            StandInServer.Record node = new StandInServer.Record("node");
            node.put("name", r.address);
            node.put("address", r.address);
            node.put("port", String.valueOf(r.port));
            server.add(node);
            r.id = node.num("id");
            r.name = node.text("name");
        }
        return msg;
    }

    /**
     * A host name (labels of letters, digits and inner hyphens, separated by dots) or an IPv4
     * address of four numbers up to 255.
     */
    private static boolean validAddress(String address) {
        if (address.matches("[0-9.]+")) {
            String[] parts = address.split("\\.", -1);
            if (parts.length != 4) {
                return false;
            }
            for (String p : parts) {
                if (p.length() == 0 || p.length() > 3 || Integer.parseInt(p) > 255) {
                    return false;
                }
            }
            return true;
        }
        return address.matches("([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)*[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?");
    }
}
