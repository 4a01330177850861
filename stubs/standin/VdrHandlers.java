/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the vdr messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.VdrEntry;
import ds.api.VdrListPacket;
import ds.api.VdrServerCommand;
import ds.api.VdrServerInfo;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;

/**
 * Answers the messages of the vdr commands. The disaster recovery servers are "vdr" records:
 * id, name, address, port, description, type (0 Linux, 1 Windows) and online (0 when it does
 * not answer; missing means it answers). The restore wizard's check tells which can be used.
 */
final class VdrHandlers {

    private VdrHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof VdrServerCommand)) {
            return null;
        }
        VdrServerCommand cmd = (VdrServerCommand) msg;
        switch (code) {
            case VdrServerCommand.LIST:
                cmd.results = new ArrayList();
                for (StandInServer.Record r : server.all("vdr")) {
                    cmd.results.add(info(r));
                }
                return cmd;
            case VdrServerCommand.ADD:
                for (Object o : cmd.requests) {
                    server.add(write(new StandInServer.Record("vdr"), (VdrServerInfo) o));
                }
                return cmd;
            case VdrServerCommand.MODIFY:
                for (Object o : cmd.requests) {
                    VdrServerInfo s = (VdrServerInfo) o;
                    write(server.get("vdr", s.id), s);
                }
                return cmd;
            case VdrListPacket.CMD_CHECK:
                cmd.results = new ArrayList();
                for (Object o : cmd.requests) {
                    StandInServer.Record r = server.find("vdr", "id", String.valueOf(((VdrServerInfo) o).id));
                    VdrEntry e = r == null ? (VdrEntry) o : info(r);
                    if (r != null && !"0".equals(r.get("online"))) {
                        e.flags = 1;
                    } else {
                        e.detail = r == null ? "no longer configured" : "does not answer";
                    }
                    cmd.results.add(e);
                }
                return cmd;
            case VdrServerCommand.DELETE:
                for (Object o : cmd.requests) {
                    server.remove(server.get("vdr", ((VdrServerInfo) o).id));
                }
                return cmd;
            default:
                return null;
        }
    }

    private static VdrEntry info(StandInServer.Record r) {
        VdrEntry s = new VdrEntry();
        s.id = r.num("id");
        s.name = r.text("name");
        s.address = r.text("address");
        s.port = r.num("port");
        s.description = r.text("description");
        s.type = r.num("type");
        return s;
    }

    private static StandInServer.Record write(StandInServer.Record r, VdrServerInfo s) {
        r.put("name", s.name);
        r.put("address", s.address);
        r.put("port", String.valueOf(s.port));
        r.put("description", s.description);
        r.put("type", String.valueOf(s.type));
        return r;
    }
}
