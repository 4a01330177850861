/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the server messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.ExtendEntry;
import ds.api.ExtendMessage;
import ds.api.ListRequest;
import ds.api.RequestData;
import ds.api.VolumeEntry;
import ds.api.VolumeInfo;
import ds.api.VolumeMessage;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

/**
 * Answers the messages of the server commands.
 */
final class ServerHandlers {

    private ServerHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (msg instanceof RequestData) {
            return emptyTrash(server, (RequestData) msg, code);
        }
        if (msg instanceof ExtendMessage) {
            return extend(server, (ExtendMessage) msg, code);
        }
        if (msg instanceof VolumeMessage) {
            return volumes(server, (VolumeMessage) msg, code);
        }
        if (msg instanceof ListRequest) {
            return list(server, (ListRequest) msg, code);
        }
        return null;
    }

    /**
     * The type codes of the listed places that have no type of their own in the records.
     */
    private static final int FOLDER = 1;
    private static final int COMPUTER = 20;
    private static final int SHARE = 21;

    /**
     * The server's drives and folders for the path chooser. DRIVES from an empty path answers the
     * drive records, and from a path the folder records directly below it; PATH (from a share's
     * name) answers the folders below it too. COMPUTERS answers the computer records, SHARES the
     * share records of the computer at the path. Folders and shares come with the path that their
     * names continue; shares are named by their full path, as they are listed by name.
     */
    private static Object list(StandInServer server, ListRequest msg, int code) {
        String path = msg.path == null ? "" : msg.path;
        String base = path.length() == 0 || path.endsWith("\\") ? path : path + "\\";
        msg.items.clear();
        msg.basePath = "";
        if (code == ListRequest.COMPUTERS) {
            for (StandInServer.Record r : server.all("computer")) {
                msg.items.add(volume(r.text("path"), COMPUTER));
            }
        } else if (code == ListRequest.SHARES) {
            msg.basePath = base;
            for (StandInServer.Record r : server.all("share")) {
                if (r.text("path").startsWith(base)) {
                    msg.items.add(volume(r.text("path"), SHARE));
                }
            }
        } else if (code == ListRequest.DRIVES && path.length() == 0) {
            for (StandInServer.Record r : server.all("drive")) {
                msg.items.add(volume(r.text("path"), (int) r.num("type")));
            }
        } else if (code == ListRequest.DRIVES || code == ListRequest.PATH) {
            msg.basePath = base;
            for (StandInServer.Record r : server.all("folder")) {
                String p = r.text("path");
                if (p.startsWith(base) && p.length() > base.length() && p.indexOf('\\', base.length()) < 0) {
                    msg.items.add(volume(p.substring(base.length()), FOLDER));
                }
            }
        } else {
            return null;
        }
        return msg;
    }

    /**
     * @return one listed place
     */
    private static VolumeInfo volume(String name, int type) {
        VolumeInfo v = new VolumeInfo();
        v.name = name;
        v.type = type;
        return v;
    }

    /**
     * The extension locations: ADD keeps each entry as a new extend record (a path already in use
     * is refused), MODIFY changes the sizes, group and volume of the record with the entry's id.
     */
    private static Object extend(StandInServer server, ExtendMessage msg, int code) throws ApiException {
        if (code != ExtendMessage.ADD && code != ExtendMessage.MODIFY) {
            return null;
        }
        for (Object o : msg.entries) {
            ExtendEntry e = (ExtendEntry) o;
            StandInServer.Record r;
            if (code == ExtendMessage.ADD) {
                if (server.find("extend", "path", e.path) != null) {
                    msg.errors.add("The path " + e.path + " is already an extension location.");
                    continue;
                }
                r = server.add(new StandInServer.Record("extend"));
                r.put("path", e.path);
            } else {
                r = server.get("extend", e.id);
            }
            r.put("totalSize", String.valueOf(e.totalSize));
            r.put("guardSize", String.valueOf(e.guardSize));
            r.put("maxFiles", String.valueOf(e.maxFiles));
            r.put("group", String.valueOf(e.groupId));
            r.put("volume", String.valueOf(e.volumeId));
        }
        return msg;
    }

    /**
     * The volumes: LIST answers the volume records, ADD adds one record a volume.
     */
    private static Object volumes(StandInServer server, VolumeMessage msg, int code) {
        if (code == VolumeMessage.ADD) {
            for (Object o : msg.items) {
                VolumeEntry v = (VolumeEntry) o;
                StandInServer.Record r = new StandInServer.Record("volume");
                r.put("name", v.name);
                r.put("path", v.path);
                server.add(r);
            }
            msg.items.clear();
            return msg;
        }
        if (code != VolumeMessage.LIST) {
            return null;
        }
        msg.items.clear();
        for (StandInServer.Record r : server.all("volume")) {
            VolumeEntry v = new VolumeEntry();
            v.id = r.num("id");
            v.name = r.text("name");
            v.path = r.text("path");
            msg.items.add(v);
        }
        return msg;
    }

    /**
     * The trash: READ answers the days it keeps deleted data; EXECUTE keeps the run as a trashrun
     * record.
     */
    private static Object emptyTrash(StandInServer server, RequestData req, int code) throws ApiException {
        StandInServer.Record trash = server.all("trash").get(0);
        if (code == RequestData.READ) {
            req.currentDays = (int) trash.num("days");
            return req;
        }
        if (code != RequestData.EXECUTE) {
            return null;
        }
        StandInServer.Record enabled = server.find("config", "name", "TrashEnabled");
        if (enabled != null && enabled.text("value").equals("0")) {
            req.errors.add("The trash is disabled.");
        } else if (req.threads < 1) {
            req.errors.add("At least one thread is needed.");
        } else if (req.days < 0) {
            req.errors.add("The number of days cannot be negative.");
        }
        if (!req.errors.isEmpty()) {
            return req;
        }
        StandInServer.Record run = new StandInServer.Record("trashrun");
        run.put("fs", String.valueOf(req.fsId));
        run.put("folder", String.valueOf(req.folderId));
        run.put("days", String.valueOf(req.days));
        run.put("threads", String.valueOf(req.threads));
        server.add(run);
        return req;
    }
}
