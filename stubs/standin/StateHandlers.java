/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the state messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.StateRequest;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;
import standin.StandInServer.Record;

/**
 * Answers the messages of the state commands: status bits of customers and clients (0x80 locked,
 * 0x20 paused, as the tree reads them), flags of backup sets (64 receive, 8 import), the shared,
 * deletion-locked and schedule-locked marks, renames and removals.
 */
final class StateHandlers {

    private StateHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof StateRequest)) {
            return null;
        }
        StateRequest m = (StateRequest) msg;
        switch (code) {
            case StateRequest.DELETE_CUSTOMER:
                return delete(server, m, server.get("customer", m.id), "customer", "client", "clients");
            case StateRequest.REMOVE_CLIENT:
                return delete(server, m, server.get("client", m.id), "client", "backupset", "backup sets");
            case StateRequest.DELETE_CLIENT: {
                Record client = server.get("client", m.id);
                if (deletionLocked(m, client)) {
                    return m;
                }
                for (Record set : server.all("backupset")) {
                    if (set.num("client") == m.id) {
                        server.remove(set);
                    }
                }
                server.remove(client);
                return m;
            }
            case StateRequest.RENAME_CUSTOMER:
                return rename(server, m, "customer");
            case StateRequest.RENAME_CLIENT:
                return rename(server, m, "client");
            case StateRequest.LOCK_CUSTOMER:
                return bit(m, server.get("customer", m.id), "status", 0x80, true, "locked");
            case StateRequest.UNLOCK_CUSTOMER:
                return bit(m, server.get("customer", m.id), "status", 0x80, false, "locked");
            case StateRequest.LOCK_CLIENT:
                return bit(m, server.get("client", m.id), "status", 0x80, true, "locked");
            case StateRequest.UNLOCK_CLIENT:
                return bit(m, server.get("client", m.id), "status", 0x80, false, "locked");
            case StateRequest.REACTIVATE_CLIENT:
                return bit(m, server.get("client", m.id), "status", 0x20, false, "paused");
            case StateRequest.SHARE_CUSTOMER:
                return bit(m, server.get("customer", m.id), "shared", 1, true, "shared");
            case StateRequest.UNSHARE_CUSTOMER:
                return bit(m, server.get("customer", m.id), "shared", 1, false, "shared");
            case StateRequest.SHARE_CLIENT:
                return bit(m, server.get("client", m.id), "shared", 1, true, "shared");
            case StateRequest.UNSHARE_CLIENT:
                return bit(m, server.get("client", m.id), "shared", 1, false, "shared");
            case StateRequest.LOCK_CUSTOMER_DELETION:
                return bit(m, server.get("customer", m.id), "deleteLock", 1, true, "locked against deletion");
            case StateRequest.UNLOCK_CUSTOMER_DELETION:
                return bit(m, server.get("customer", m.id), "deleteLock", 1, false, "locked against deletion");
            case StateRequest.LOCK_CLIENT_DELETION:
                return bit(m, server.get("client", m.id), "deleteLock", 1, true, "locked against deletion");
            case StateRequest.UNLOCK_CLIENT_DELETION:
                return bit(m, server.get("client", m.id), "deleteLock", 1, false, "locked against deletion");
            case StateRequest.LOCK_SCHEDULE:
                return bit(m, server.get("client", m.id), "scheduleLock", 1, true, "locked for its schedule");
            case StateRequest.CLEAR_RECEIVE:
                return bit(m, server.get("backupset", m.id), "flags", 64, false, "in the receive status");
            case StateRequest.SET_IMPORT_COMPLETED:
                return bit(m, server.get("backupset", m.id), "flags", 8, false, "waiting for its initial import");
            default:
                return null;
        }
    }

    /**
     * Set or clear bits of a numeric field; refused when they are so already.
     */
    private static StateRequest bit(StateRequest m, Record r, String field, long mask, boolean on, String state) {
        long value = r.num(field);
        if (((value & mask) != 0) == on) {
            m.errors.add(label(r) + (on ? " is " + state + " already." : " is not " + state + "."));
        } else {
            r.put(field, String.valueOf(on ? value | mask : value & ~mask));
        }
        return m;
    }

    /**
     * Remove a record that nothing of the child kind refers to and that is not locked against
     * deletion.
     */
    private static StateRequest delete(StandInServer server, StateRequest m, Record r, String kind,
            String childKind, String children) {
        if (deletionLocked(m, r)) {
            return m;
        }
        if (server.find(childKind, kind, r.text("id")) != null) {
            m.errors.add(label(r) + " still has " + children + ".");
        } else {
            server.remove(r);
        }
        return m;
    }

    private static boolean deletionLocked(StateRequest m, Record r) {
        if (r.num("deleteLock") != 0) {
            m.errors.add(label(r) + " is locked against deletion.");
            return true;
        }
        return false;
    }

    /**
     * Give a customer or client a new name that is not empty and that no other one of its kind has.
     */
    private static StateRequest rename(StandInServer server, StateRequest m, String kind) throws ApiException {
        Record r = server.get(kind, m.id);
        String name = m.newName == null ? "" : m.newName.trim();
        Record other = server.find(kind, "name", name);
        if (name.length() == 0) {
            m.errors.add("The " + kind + " needs a name.");
        } else if (other != null && other != r) {
            m.errors.add("A " + kind + " named " + name + " exists already.");
        } else {
            r.put("name", name);
        }
        return m;
    }

    /**
     * @return "The customer NAME" and the like
     */
    private static String label(Record r) {
        return "The " + (r.kind.equals("backupset") ? "backup set" : r.kind) + " " + r.text("name");
    }
}
