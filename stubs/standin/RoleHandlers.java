/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the role messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.ListResponse;
import ds.api.ResultEntry;
import ds.api.RoleAssignment;
import ds.api.RoleRequest;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;

/**
 * Answers the messages of the role commands. The assignments are "role" records: group (1 for a
 * group), name, domain and the role flag bits. The domains to choose from are the "roledomain"
 * records.
 */
final class RoleHandlers {

    private RoleHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (msg instanceof ListResponse && code == ListResponse.LIST_ROLES) {
            return domains(server, (ListResponse) msg);
        }
        if (!(msg instanceof RoleRequest)) {
            return null;
        }
        RoleRequest req = (RoleRequest) msg;
        if (code == RoleRequest.FETCH_ROLES.code) {
            req.roles = new ArrayList();
            for (StandInServer.Record r : server.all("role")) {
                req.roles.add(assignment(r));
            }
            return req;
        }
        if (code != RoleRequest.ADD_ROLE.code && code != RoleRequest.UPDATE_ROLE.code
                && code != RoleRequest.REMOVE_ROLE.code) {
            return null;
        }
        ArrayList answered = new ArrayList();
        for (Object o : req.changes) {
            RoleAssignment a = (RoleAssignment) o;
            StandInServer.Record r;
            if (code == RoleRequest.ADD_ROLE.code) {
                r = new StandInServer.Record("role");
                r.put("group", a.group ? "1" : "0");
                r.put("name", a.userName);
                r.put("domain", a.domain);
                r.put("flags", String.valueOf(a.role));
                server.add(r);
            } else if ((r = find(server, a)) == null) {
                req.errors.add("There is no role assignment for " + a.domain + "/" + a.userName + ".");
                answered.add(a);
                continue;
            } else if (code == RoleRequest.UPDATE_ROLE.code) {
                r.put("flags", String.valueOf(a.role));
            } else {
                server.remove(r);
            }
            answered.add(assignment(r));
        }
        req.changes = answered;
        return req;
    }

    /**
     * The assignment of a record, with both names of each value filled.
     */
    private static RoleAssignment assignment(StandInServer.Record r) {
        RoleAssignment a = new RoleAssignment();
        a.group = r.num("group") == 1;
        a.userName = a.name = r.text("name");
        a.domain = a.from = r.text("domain");
        a.role = a.roleFlags = (int) r.num("flags");
        return a;
    }

    /**
     * The kept assignment of the same group flag, domain and name, or null.
     */
    private static StandInServer.Record find(StandInServer server, RoleAssignment a) {
        for (StandInServer.Record r : server.all("role")) {
            if ((r.num("group") == 1) == a.group
                    && r.text("domain").equals(a.domain) && r.text("name").equals(a.userName)) {
                return r;
            }
        }
        return null;
    }

    /**
     * One entry: the domain names separated by commas, or "#" when there is none.
     */
    private static ListResponse domains(StandInServer server, ListResponse msg) {
        StringBuilder names = new StringBuilder();
        for (StandInServer.Record r : server.all("roledomain")) {
            names.append(names.length() == 0 ? "" : ",").append(r.text("name"));
        }
        ResultEntry e = new ResultEntry();
        e.text = names.length() == 0 ? "#" : names.toString();
        msg.entries = new ArrayList();
        msg.entries.add(e);
        return msg;
    }
}
