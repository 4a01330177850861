/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the media messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.MediaListCommand;
import ds.api.Medium;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;

/**
 * Answers the messages of the media commands.
 */
final class MediaHandlers {

    private MediaHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof MediaListCommand)) {
            return null;
        }
        MediaListCommand cmd = (MediaListCommand) msg;
        if (code == MediaListCommand.CODE) {
            return list(server, cmd);
        }
        if (code == MediaListCommand.REQUEST) {
            return request(server, cmd);
        }
        return null;
    }

    /**
     * Lists the media of the records.
     */
    private static MediaListCommand list(StandInServer server, MediaListCommand cmd) {
        cmd.media = new ArrayList();
        for (StandInServer.Record r : server.all("medium")) {
            Medium m = new Medium();
            m.id = r.text("id");
            m.name = r.text("name");
            cmd.media.add(m);
        }
        return cmd;
    }

    /**
     * Keeps a disc/tape request of a known client on a known medium as a "disctape" record.
     */
    private static MediaListCommand request(StandInServer server, MediaListCommand cmd) throws ApiException {
        server.get("client", cmd.clientId);
        if (server.find("medium", "id", cmd.mediumId) == null) {
            throw new ApiException("There is no medium " + cmd.mediumId);
        }
        StandInServer.Record r = new StandInServer.Record("disctape");
        r.put("client", String.valueOf(cmd.clientId));
        r.put("medium", cmd.mediumId);
        r.put("name", cmd.name);
        r.put("phone", cmd.phone);
        r.put("address", cmd.address);
        server.add(r);
        return cmd;
    }
}
