/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the virtualization server messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.EntryBatch;
import ds.api.ServerData;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;

/**
 * Answers the messages of the virtualization servers. They are "vserver" records: id, address,
 * user, password and type (0 management server, 1 standalone hypervisor).
 */
final class VirtualizationHandlers {

    private VirtualizationHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof EntryBatch)) {
            return null;
        }
        EntryBatch batch = (EntryBatch) msg;
        switch (code) {
            case EntryBatch.LIST:
                batch.results = new ArrayList();
                for (StandInServer.Record r : server.all("vserver")) {
                    batch.results.add(data(r));
                }
                return batch;
            case EntryBatch.DELETE:
                for (Object o : batch.entries) {
                    server.remove(find(server, (ServerData) o));
                }
                return batch;
            case EntryBatch.EXPORT:
                checkAddresses(batch);
                for (Object o : batch.entries) {
                    ServerData s = (ServerData) o;
                    write(server.get("vserver", s.id), s);
                }
                return batch;
            case EntryBatch.IMPORT:
                checkAddresses(batch);
                for (Object o : batch.entries) {
                    server.add(write(new StandInServer.Record("vserver"), (ServerData) o));
                }
                return batch;
            default:
                return null;
        }
    }

    /**
     * Refuses the whole batch when a server in it has no host name.
     */
    private static void checkAddresses(EntryBatch batch) throws ApiException {
        for (Object o : batch.entries) {
            ServerData s = (ServerData) o;
            if (s.address == null || s.address.trim().length() == 0) {
                throw new ApiException("A virtualization server needs a host name.");
            }
        }
    }

    /**
     * @return the server with the address and user of the entry; an unknown one fails
     */
    private static StandInServer.Record find(StandInServer server, ServerData s) throws ApiException {
        for (StandInServer.Record r : server.all("vserver")) {
            if (r.text("address").equals(s.address) && r.text("user").equals(s.user)) {
                return r;
            }
        }
        throw new ApiException("There is no virtualization server " + s.address + " for " + s.user);
    }

    private static ServerData data(StandInServer.Record r) {
        ServerData s = new ServerData();
        s.id = r.num("id");
        s.address = r.text("address");
        s.user = r.text("user");
        s.password = r.text("password");
        s.type = r.num("type");
        return s;
    }

    private static StandInServer.Record write(StandInServer.Record r, ServerData s) {
        r.put("address", s.address);
        r.put("user", s.user);
        r.put("password", s.password == null ? "" : s.password);
        r.put("type", String.valueOf(s.type));
        return r;
    }
}
