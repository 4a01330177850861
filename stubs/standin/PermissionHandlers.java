/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the permission messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.FileEntry;
import ds.api.FileSelection;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;

/**
 * Answers the messages of the permission commands: the permission records
 * (permission|client=ID|grantee=ID|flags=BITS) of a client, one entry for each client that holds
 * permissions on its backups.
 */
final class PermissionHandlers {

    private PermissionHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof FileSelection) || code != FileSelection.PERMISSIONS) {
            return null;
        }
        FileSelection sel = (FileSelection) msg;
        StandInServer.Record client = server.find("client", "name", sel.serviceName);
        if (client == null) {
            throw new ApiException("There is no client named " + sel.serviceName);
        }
        sel.entries = new ArrayList();
        for (StandInServer.Record p : server.all("permission")) {
            if (p.num("client") == client.num("id")) {
                FileEntry e = new FileEntry();
                e.name = server.get("client", p.num("grantee")).text("name");
                e.flags = p.num("flags");
                sel.entries.add(e);
            }
        }
        return sel;
    }
}
