/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the statistics messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.ScanStats;
import ds.api.ScanStatus;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Answers the messages of the statistics commands: the statistical scan of the storage. Each
 * "scanfile" record is a file of a backup set as stored (protected size, master size, deltas,
 * blocks, ...). A started scan is the "scan" record (its state, times, scope and how many backup
 * sets of its scope it has scanned) with one "scanbound" record for each size bound asked for.
 * The scan goes on by one backup set at each status request while it runs; the intervals answered
 * hold the statistics of the files of the backup sets scanned so far.
 * The bounds of type 1 are stored sizes and those of type 2 protected sizes; each answers
 * intervals of its own type.
 */
final class StatisticsHandlers {

    private StatisticsHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof ScanStatus)) {
            return null;
        }
        ScanStatus status = (ScanStatus) msg;
        List<StandInServer.Record> scans = server.all("scan");
        StandInServer.Record scan = scans.isEmpty() ? null : scans.get(0);
        if (code == ScanStatus.START_SCAN) {
            if (status.requestIntervals.isEmpty()) {
                if (scan == null || scan.num("end") != 0) {
                    status.errors.add("There is no paused scan to resume.");
                } else {
                    scan.put("state", "1");
                }
                return status;
            }
            if (scan != null) {
                server.remove(scan);
            }
            for (StandInServer.Record bound : server.all("scanbound")) {
                server.remove(bound);
            }
            scan = new StandInServer.Record("scan");
            scan.put("state", "1");
            scan.put("start", String.valueOf(System.currentTimeMillis()));
            scan.put("end", "0");
            scan.put("done", "0");
            for (Object o : status.requestIntervals) {
                ScanStats st = (ScanStats) o;
                if (st.type == 3) {
                    scan.put("customer", String.valueOf(st.value));
                    scan.put("client", String.valueOf(st.serviceId));
                    scan.put("set", String.valueOf(st.userId));
                } else {
                    StandInServer.Record bound = new StandInServer.Record("scanbound");
                    bound.put("type", String.valueOf(st.type));
                    bound.put("value", String.valueOf(st.value));
                    server.add(bound);
                }
            }
            server.add(scan);
            return status;
        }
        if (code == ScanStatus.PAUSE_SCAN) {
            if (scan == null || scan.num("state") != 1) {
                status.errors.add("No scan is running.");
            } else {
                scan.put("state", "2");
            }
            return status;
        }
        if (code != ScanStatus.GET_STATUS) {
            return null;
        }
        ScanStats scope = new ScanStats();
        scope.type = 3;
        scope.value = -1;
        scope.serviceId = -1;
        scope.userId = -1;
        status.intervals = new ArrayList();
        if (scan == null) {
            status.intervals.add(scope);
            return status;
        }
        scope.value = scan.num("customer");
        scope.serviceId = scan.num("client");
        scope.userId = scan.num("set");
        List<StandInServer.Record> sets = setsInScope(server, scope);
        if (scan.num("state") == 1) {
            scan.put("done", String.valueOf(Math.min(scan.num("done") + 1, sets.size())));
            if (scan.num("done") == sets.size()) {
                scan.put("state", "0");
                scan.put("end", String.valueOf(System.currentTimeMillis()));
            }
        }
        int done = (int) scan.num("done");
        List<StandInServer.Record> files = new ArrayList<StandInServer.Record>();
        for (StandInServer.Record set : sets.subList(0, done)) {
            for (StandInServer.Record f : server.all("scanfile")) {
                if (f.num("set") == set.num("id")) {
                    files.add(f);
                }
            }
        }
        status.intervals.addAll(intervals(server, 1, files));
        status.intervals.addAll(intervals(server, 2, files));
        status.intervals.add(scope);
        status.state = (int) scan.num("state");
        status.startTime = new Date(scan.num("start"));
        status.endTime = new Date(scan.num("end"));
        String sep = server.find("info", "PlatformFlag", "2") != null ? "/" : "\\";
        String path = sep;
        long[] ids = {scope.value, scope.serviceId, scope.userId};
        for (int i = 0; i < ids.length && ids[i] != -1; i++) {
            path += ids[i] + sep;
        }
        if (status.state == 0) {
            status.statusText = "Completed (" + path + ")";
        } else {
            status.statusText = (status.state == 1 ? "Scanning" : "Paused at") + " backup set " + done
                    + " of " + sets.size() + " (" + path + ")";
        }
        return status;
    }

    /**
     * @return the backup sets of a scope (customer, client, backup set ids, -1 for all)
     */
    private static List<StandInServer.Record> setsInScope(StandInServer server, ScanStats scope) {
        List<StandInServer.Record> sets = new ArrayList<StandInServer.Record>();
        for (StandInServer.Record set : server.all("backupset")) {
            StandInServer.Record client = server.find("client", "id", set.text("client"));
            if ((scope.userId == -1 || set.num("id") == scope.userId)
                    && (scope.serviceId == -1 || set.num("client") == scope.serviceId)
                    && (scope.value == -1 || (client != null && client.num("customer") == scope.value))) {
                sets.add(set);
            }
        }
        return sets;
    }

    /**
     * @return the intervals of the bounds of one type, each with the statistics of the files whose
     * protected or stored size falls in it; the last interval has no bound (-1)
     */
    private static List<ScanStats> intervals(StandInServer server, int boundType,
            List<StandInServer.Record> files) {
        List<ScanStats> list = new ArrayList<ScanStats>();
        for (StandInServer.Record bound : server.all("scanbound")) {
            if (bound.num("type") == boundType) {
                list.add(interval(boundType, bound.num("value")));
            }
        }
        list.sort((a, b) -> Long.compare(a.value, b.value));
        list.add(interval(boundType, -1));
        for (StandInServer.Record f : files) {
            long library = f.num("library");
            long master = library == 0 ? f.num("master") : 0;
            long stored = master + f.num("deltaSize");
            long size = boundType == 2 ? f.num("protected") : stored;
            ScanStats st = list.get(list.size() - 1);
            for (ScanStats s : list) {
                if (s.value != -1 && size < s.value) {
                    st = s;
                    break;
                }
            }
            st.files++;
            st.protectedSize += f.num("protected");
            st.storedSize += stored;
            st.storedBytes += stored;
            st.libraries += library;
            st.masters += 1 - library;
            st.masterSize += master;
            st.deltas += f.num("deltas");
            st.deltaSize += f.num("deltaSize");
            st.deltaBytes += f.num("deltaSize");
            st.generations += 1 + f.num("deltas");
            st.blocks += f.num("blocks");
            st.newBlocks += f.num("newBlocks");
            st.clusters += f.num("clusters");
            st.twins += f.num("twin");
        }
        return list;
    }

    private static ScanStats interval(int type, long value) {
        ScanStats st = new ScanStats();
        st.type = type;
        st.value = value;
        return st;
    }
}
