/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the browse messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.FileEntry;
import ds.api.FileSelection;
import ds.api.ListItem;
import ds.api.PathRequest;
import ds.api.ScanRequest;
import ds.api.ServerEvent;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import standin.StandInServer.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the messages of the browse commands. A browse root is the tree path of a client
 * (customer id, client id) or of a backup set (customer id, client id, backup set id); the sets
 * hold "setfolder" records (parent 0 for a top folder) and the folders "setfile" records, one a
 * stored generation of a file.
 */
final class BrowseHandlers {

    private BrowseHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (msg instanceof PathRequest && code == PathRequest.LIST_REQUEST) {
            return list(server, (PathRequest) msg);
        }
        if (msg instanceof PathRequest && code == PathRequest.DEFAULT_OP) {
            PathRequest req = (PathRequest) msg;
            // The stored folders are the scan's result: the scan counts them and is done.
            long count = 0;
            for (Record set : sets(server, req.path)) {
                count += subtree(server, set, "0").size();
            }
            req.statusCode = 100;
            req.message = count;
            req.detail = count;
            return req;
        }
        if (msg instanceof FileSelection && code == FileSelection.LISTING) {
            return listing(server, (FileSelection) msg);
        }
        if (msg instanceof FileSelection && code == FileSelection.MODE_SCAN) {
            return statistics(server, (FileSelection) msg);
        }
        if (msg instanceof ScanRequest && code == ScanRequest.DEFAULT_OP) {
            return files(server, (ScanRequest) msg);
        }
        return null;
    }

    private static String[] tokens(String path) {
        return path.replaceAll("^[\\\\/]+", "").split("[\\\\/]+");
    }

    private static boolean isSetRoot(String root) {
        return tokens(root).length >= 3;
    }

    /**
     * @return the backup sets of a root: the one set, or every set of the client
     */
    private static List<Record> sets(StandInServer server, String root) throws ApiException {
        String[] t = tokens(root);
        List<Record> sets = new ArrayList<Record>();
        for (Record set : server.all("backupset")) {
            if (set.text("client").equals(t[1]) && (t.length < 3 || set.text("id").equals(t[2]))) {
                sets.add(set);
            }
        }
        if (sets.isEmpty() && t.length >= 3) {
            throw new ApiException("There is no backup set with the id " + t[2]);
        }
        return sets;
    }

    private static List<Record> children(StandInServer server, Record set, String parent) {
        List<Record> list = new ArrayList<Record>();
        for (Record f : server.all("setfolder")) {
            if (f.text("set").equals(set.text("id")) && f.text("parent").equals(parent)) {
                list.add(f);
            }
        }
        return list;
    }

    /**
     * @return the folders below a folder of a set ("0" for the whole set), the folder first
     */
    private static List<Record> subtree(StandInServer server, Record set, String folder) {
        List<Record> list = new ArrayList<Record>();
        for (Record f : server.all("setfolder")) {
            if (f.text("id").equals(folder) && f.text("set").equals(set.text("id"))) {
                list.add(f);
            }
        }
        for (Record child : children(server, set, folder)) {
            list.addAll(subtree(server, set, child.text("id")));
        }
        return list;
    }

    /**
     * @return the names of a folder's path below the folder "top" ("0" for the set), joined by
     *         backslashes; empty for the folder top itself
     */
    private static String relative(StandInServer server, Record folder, String top) {
        String path = "";
        for (Record f = folder; f != null && !f.text("id").equals(top);
                f = server.find("setfolder", "id", f.text("parent"))) {
            path = path.length() == 0 ? f.text("name") : f.text("name") + "\\" + path;
        }
        return path;
    }

    /**
     * @return the latest generation of each file of a folder, by name
     */
    private static Map<String, Record> latest(StandInServer server, String folder) {
        Map<String, Record> files = new HashMap<String, Record>();
        for (Record f : server.all("setfile")) {
            Record seen = files.get(f.text("name"));
            if (f.text("folder").equals(folder) && (seen == null || seen.num("gen") < f.num("gen"))) {
                files.put(f.text("name"), f);
            }
        }
        return files;
    }

    /**
     * @return files, folders, size of the latest generations, stored size of all generations,
     *         oldest and newest modification time (seconds) of the files in the folders
     */
    private static long[] count(StandInServer server, List<Record> folders) {
        long[] s = {0, folders.size(), 0, 0, 0, 0};
        for (Record folder : folders) {
            Map<String, Record> latest = latest(server, folder.text("id"));
            s[0] += latest.size();
            for (Record f : latest.values()) {
                s[2] += f.num("size");
            }
            for (Record f : server.all("setfile")) {
                if (f.text("folder").equals(folder.text("id"))) {
                    s[3] += f.num("dsSize");
                    s[4] = s[4] == 0 ? f.num("modified") : Math.min(s[4], f.num("modified"));
                    s[5] = Math.max(s[5], f.num("modified"));
                }
            }
        }
        return s;
    }

    /**
     * An entry of a browse listing for a folder (or, with folder null, for a whole set), under
     * the names of a root listing and of a folder listing; its file list key is the folder id.
     */
    private static ServerEvent event(StandInServer server, Record set, Record folder) {
        ServerEvent e = new ServerEvent();
        e.id = folder == null ? 0 : folder.num("id");
        e.size = e.id;
        e.time = e.id;
        e.type = folder == null ? 1 : 0;
        e.kind = e.type;
        e.name = folder == null ? set.text("name") : folder.text("name");
        e.text = e.name;
        long[] s = count(server, subtree(server, set, folder == null ? "0" : folder.text("id")));
        e.fileCount = s[0];
        e.dirCount = s[1];
        e.totalSize = s[2];
        e.bytes = s[2];
        e.usedSize = s[3];
        e.oldest = new Date(s[4] * 1000L);
        e.newest = new Date(s[5] * 1000L);
        return e;
    }

    /**
     * The entries below a root or below a path of folder names (for a client root, the set name
     * first).
     */
    private static PathRequest list(StandInServer server, PathRequest msg) throws ApiException {
        msg.entries = new ArrayList();
        if (msg.parentKey == null) {
            List<Record> sets = sets(server, msg.path);
            if (isSetRoot(msg.path)) {
                Record set = sets.get(0);
                if (set.num("lastBackup") > 0) {
                    ServerEvent time = new ServerEvent();
                    time.code = 666;
                    time.time = set.num("lastBackup") / 1000;
                    msg.entries.add(time);
                }
                for (Record folder : children(server, set, "0")) {
                    msg.entries.add(event(server, set, folder));
                }
            } else {
                for (Record set : sets) {
                    msg.entries.add(event(server, set, null));
                }
            }
        } else {
            String[] names = msg.path.split("\\\\");
            List<Record> sets = sets(server, msg.parentKey);
            Record set = sets.get(0);
            int i = 0;
            if (!isSetRoot(msg.parentKey)) {
                set = null;
                for (Record s : sets) {
                    if (s.text("name").equals(names[0])) {
                        set = s;
                    }
                }
                if (set == null) {
                    throw new ApiException("There is no backup set " + names[0]);
                }
                i = 1;
            }
            String parent = "0";
            for (; i < names.length; i++) {
                Record found = null;
                for (Record f : children(server, set, parent)) {
                    if (f.text("name").equals(names[i])) {
                        found = f;
                    }
                }
                if (found == null) {
                    throw new ApiException("There is no folder " + msg.path);
                }
                parent = found.text("id");
            }
            for (Record folder : children(server, set, parent)) {
                msg.entries.add(event(server, set, folder));
            }
        }
        msg.statusCode = 100;
        msg.message = msg.entries.size();
        msg.detail = msg.entries.size();
        return msg;
    }

    private static FileEntry entry(int kind, String name, long size, long id, long type) {
        FileEntry e = new FileEntry();
        e.kind = kind;
        e.name = name;
        e.size = size;
        e.id = id;
        e.entryType = type;
        e.count = 1;
        return e;
    }

    /**
     * The stored folders of a root: for a set its top folders (kind 0, keyed by their id) and
     * every folder below each (kind 1, its path below the top folder); for a client its sets
     * (kind 0, keyed by the set id) and every folder of each (kind 1, its path in the set).
     */
    private static FileSelection listing(StandInServer server, FileSelection msg) throws ApiException {
        msg.entries = new ArrayList();
        for (Record set : sets(server, msg.path)) {
            if (isSetRoot(msg.path)) {
                for (Record top : children(server, set, "0")) {
                    msg.entries.add(entry(0, top.text("name"), top.num("id"), 0, 0));
                    for (Record f : subtree(server, set, top.text("id"))) {
                        msg.entries.add(entry(1, relative(server, f, top.text("id")), top.num("id"),
                                f.num("id"), 0));
                    }
                }
            } else {
                msg.entries.add(entry(0, set.text("name"), set.num("id"), 0, 1));
                for (Record f : subtree(server, set, "0")) {
                    msg.entries.add(entry(1, relative(server, f, "0"), set.num("id"), f.num("id"), 0));
                }
            }
        }
        return msg;
    }

    private static void put(byte[] data, int offset, long word) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (word >>> (8 * i));
        }
    }

    /**
     * The statistics of each selected folder (its own files; the console selects the folders
     * below it as well), or of the top folder (set) named after the root, or of the whole root,
     * as packed records of 27 32-bit words.
     */
    private static FileSelection statistics(StandInServer server, FileSelection msg) throws ApiException {
        msg.results = new ArrayList();
        String[] t = tokens(msg.path);
        int rootLength = Math.min(t.length, 3);
        String root = msg.path;
        for (Record set : sets(server, root)) {
            Record client = server.find("client", "id", set.text("client"));
            List<List<Record>> parts = new ArrayList<List<Record>>();
            List<String> names = new ArrayList<String>();
            for (Object o : msg.selectedEntries) {
                Record f = server.find("setfolder", "id", String.valueOf(((FileEntry) o).entryId));
                if (f != null && f.text("set").equals(set.text("id"))) {
                    parts.add(Collections.singletonList(f));
                    names.add("\\" + relative(server, f, "0"));
                }
            }
            if (parts.isEmpty() && t.length > rootLength && !isSetRoot(root) && !t[rootLength].equals(set.text("id"))) {
                continue;
            }
            if (parts.isEmpty() && t.length > rootLength && isSetRoot(root)) {
                Record top = server.find("setfolder", "id", t[rootLength]);
                parts.add(subtree(server, set, t[rootLength]));
                names.add(top == null ? "" : "\\" + top.text("name"));
            }
            if (parts.isEmpty()) {
                parts.add(subtree(server, set, "0"));
                names.add("");
            }
            for (int i = 0; i < parts.size(); i++) {
                long[] s = count(server, parts.get(i));
                FileEntry e = new FileEntry();
                e.path = client.text("path") + "\\" + set.text("name") + names.get(i);
                e.data = new byte[108];
                put(e.data, 0, s[3]);
                put(e.data, 4, s[3] >>> 32);
                put(e.data, 8, s[2]);
                put(e.data, 12, s[2] >>> 32);
                put(e.data, 24, s[1]);
                put(e.data, 64, s[2]);
                put(e.data, 68, s[2] >>> 32);
                put(e.data, 92, s[0]);
                put(e.data, 100, s[5]);
                put(e.data, 104, s[4]);
                msg.results.add(e);
            }
        }
        return msg;
    }

    private static ListItem item(Record f) {
        ListItem item = new ListItem();
        item.name = f.text("name");
        item.label = item.name;
        item.id = f.num("id");
        item.gen = f.num("gen");
        item.size = f.num("size");
        item.dsSize = f.num("dsSize");
        item.flags = f.num("flags");
        item.backupTime = new Date(f.num("backup") * 1000L);
        item.lastModified = new Date(f.num("modified") * 1000L);
        return item;
    }

    /**
     * Mode 1: the files of the folder whose id ends the path (latest generations); modes 0 and 2:
     * every generation of the file named by the path's last part (name.*) in the folder before it.
     */
    private static ScanRequest files(StandInServer server, ScanRequest msg) throws ApiException {
        String[] t = tokens(msg.path);
        if (msg.mode == 1) {
            msg.result = new ArrayList();
            for (Record f : latest(server, t[t.length - 1]).values()) {
                msg.result.add(item(f));
            }
            return msg;
        }
        if (msg.mode == 0 || msg.mode == 2) {
            String name = t[t.length - 1].replaceAll("\\.\\*$", "");
            msg.items = new ArrayList();
            for (Record f : server.all("setfile")) {
                if (f.text("folder").equals(t[t.length - 2]) && f.text("name").equals(name)) {
                    msg.items.add(item(f));
                }
            }
            return msg;
        }
        throw new ApiException("Scan mode " + msg.mode + " is not known");
    }
}
