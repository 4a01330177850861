/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the client messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.ApiRequest;
import ds.api.BandwidthRecord;
import ds.api.BulkUpdateRequest;
import ds.api.ClientAssignmentRequest;
import ds.api.ClientInfo;
import ds.api.ClientInfoRequest;
import ds.api.ClientRecord2;
import ds.api.ClientRequest;
import ds.api.FileEntry;
import ds.api.FileSelection;
import ds.api.HistoryInterval;
import ds.api.HistoryIntervalRecord;
import ds.api.HistoryRequest;
import ds.api.LocalCapacityInfo;
import ds.api.NoteChunk;
import ds.api.NoteRequest;
import ds.api.ProtectionSettings;
import ds.api.UserRecord;
import ds.api.UserRequest;
import ds.api.VdrCapacityInfo;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;

import standin.StandInServer.Record;

/**
 * Answers the messages of the client commands. A client record keeps, besides its tree fields,
 * its user, description, storageGroup, massDeployment, tools and capacity limits (tools, sizeType,
 * protectedSize, ...), quota (quotaFlags, quota, quotaUnit), bandwidth limits (toLimit,
 * toInterval, fromLimit, fromInterval) and history interval (history); the capacity record holds
 * what the clients may be given, in GB.
 */
final class ClientHandlers {

    /**
     * The capacity limits: field of the capacity record, client field that uses it, and name.
     */
    private static final String[][] CAPACITIES = {
        {"local", "protectedSize", "local-only"},
        {"localVdr", "localVdrSize", "local VDR"},
        {"remoteVdr", "remoteVdrSize", "remote VDR"}};

    private ClientHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (msg instanceof FileSelection && code == FileSelection.LIST_FILES) {
            FileSelection m = (FileSelection) msg;
            m.files = new ArrayList();
            for (Record c : server.all("client")) {
                FileEntry e = new FileEntry();
                e.clientId = c.text("id");
                e.dbId = c.num("id");
                e.fileId = c.num("customer");
                e.serviceName = c.text("name");
                m.files.add(e);
            }
        } else if (msg instanceof UserRequest && code == UserRequest.ADD_USER) {
            UserRequest m = (UserRequest) msg;
            if (m.name.trim().length() == 0) {
                m.errors.add("The user needs a name.");
                return m;
            }
            Record u = new Record("user");
            u.put("name", m.name);
            server.add(u);
            m.createdUserId = u.num("id");
            ((UserRecord) m.users.get(0)).userId = m.createdUserId;
            putUser(u, (UserRecord) m.users.get(0));
        } else if (msg instanceof UserRequest && code == UserRequest.UPDATE_USER) {
            UserRequest m = (UserRequest) msg;
            for (Object o : m.users) {
                putUser(server.get("user", ((UserRecord) o).userId), (UserRecord) o);
            }
        } else if (msg instanceof ClientRequest && code == ClientRequest.ADD_CLIENT) {
            return addClient(server, (ClientRequest) msg);
        } else if (msg instanceof BulkUpdateRequest && code == BulkUpdateRequest.UPDATE_BANDWIDTH) {
            for (Object o : ((BulkUpdateRequest) msg).records) {
                BandwidthRecord b = (BandwidthRecord) o;
                Record c = server.get("client", b.dbId);
                // Kept as the bandwidth command keeps a client's limits: unit 1 (KB/s) as 10, 2 as 20.
                c.put("toLimit", b.firstAmount + "");
                c.put("toInterval", b.firstUnit * 10 + "");
                c.put("fromLimit", b.secondAmount + "");
                c.put("fromInterval", b.secondUnit * 10 + "");
            }
        } else if (msg instanceof ApiRequest && code == ApiRequest.LOAD_SETTINGS) {
            ApiRequest m = (ApiRequest) msg;
            m.results = new ArrayList();
            m.results.add(settings(server.get("client", m.clientId)));
        } else if (msg instanceof ApiRequest
                && (code == ApiRequest.SET_PROTECTION || code == ApiRequest.SAVE_SETTINGS)) {
            ApiRequest m = (ApiRequest) msg;
            Record c = server.get("client", m.clientId);
            ProtectionSettings s = (ProtectionSettings) (code == ApiRequest.SET_PROTECTION
                    ? m.protections : m.items).get(0);
            if (checkCapacity(server, c, s, m)) {
                putSettings(c, s);
            }
        } else if (msg instanceof ClientInfoRequest && code == ClientInfoRequest.SET_CLIENT_INFO) {
            ClientInfoRequest m = (ClientInfoRequest) msg;
            for (Object o : m.clientInfos) {
                ClientInfo i = (ClientInfo) o;
                Record c = server.get("client", i.clientId);
                c.put("quotaFlags", i.flags + "");
                c.put("quota", i.quota + "");
                c.put("quotaUnit", i.unit + "");
            }
        } else if (msg instanceof HistoryRequest && code == HistoryRequest.SET_HISTORY) {
            for (Object o : ((HistoryRequest) msg).intervals) {
                HistoryIntervalRecord h = (HistoryIntervalRecord) o;
                int minutes = h instanceof HistoryInterval ? ((HistoryInterval) h).interval : h.historyInterval;
                server.get("client", h.clientId).put("history", minutes + "");
            }
        } else if (msg instanceof ClientAssignmentRequest && code == ClientAssignmentRequest.ASSIGN_CLIENT) {
            ClientAssignmentRequest m = (ClientAssignmentRequest) msg;
            server.get("customer", m.accountId);
            server.get("client", m.clientId).put("customer", m.accountId + "");
        } else if (msg instanceof NoteRequest && code == NoteRequest.ADD_NOTE) {
            NoteRequest m = (NoteRequest) msg;
            StringBuilder text = new StringBuilder();
            for (Object o : m.chunks) {
                text.append(((NoteChunk) o).text);
            }
            Record n = new Record("note");
            n.put("type", m.type + "");
            n.put("customer", m.accountId + "");
            n.put("client", m.clientId + "");
            n.put("text", text.toString());
            server.add(n);
        } else if (msg instanceof LocalCapacityInfo && code == LocalCapacityInfo.REQUEST_ID) {
            LocalCapacityInfo m = (LocalCapacityInfo) msg;
            m.capacity = capacity(server, 0);
            m.used = used(server, 0, null);
        } else if (msg instanceof VdrCapacityInfo && code == VdrCapacityInfo.REQUEST_ID) {
            VdrCapacityInfo m = (VdrCapacityInfo) msg;
            m.localCapacity = capacity(server, 1);
            m.localUsed = used(server, 1, null);
            m.remoteCapacity = capacity(server, 2);
            m.remoteUsed = used(server, 2, null);
        } else {
            return null;
        }
        return msg;
    }

    private static void putUser(Record u, UserRecord user) {
        u.put("email", user.email);
        u.put("comment", user.comment);
    }

    /**
     * Add the first client of the request for its customer; a missing or taken name is refused.
     */
    private static ClientRequest addClient(StandInServer server, ClientRequest m) throws ApiException {
        ClientRecord2 r = (ClientRecord2) m.clients.get(0);
        server.get("customer", r.accountId);
        if (r.name.trim().length() == 0) {
            m.errors.add("The client needs a name.");
            return m;
        }
        if (server.find("client", "name", r.name) != null) {
            m.errors.add("A client named " + r.name + " exists already.");
            return m;
        }
        Record c = new Record("client");
        c.put("customer", r.accountId + "");
        c.put("name", r.name);
        c.put("computer", "");
        c.put("type", "0");
        c.put("path", "");
        c.put("flags", r.flags + "");
        c.put("status", "0");
        c.put("user", r.userId + "");
        c.put("description", r.description);
        c.put("storageGroup", r.storageGroupId + "");
        c.put("massDeployment", r.massDeploymentCount + "");
        server.add(c);
        m.clientId = c.text("id");
        return m;
    }

    private static long capacity(StandInServer server, int kind) {
        Record cap = server.all("capacity").get(0);
        return cap.num(CAPACITIES[kind][0]);
    }

    /**
     * @return the capacity of a kind that the clients other than the one named hold
     */
    private static long used(StandInServer server, int kind, Record except) {
        long used = 0;
        for (Record c : server.all("client")) {
            if (c != except) {
                used += c.num(CAPACITIES[kind][1]);
            }
        }
        return used;
    }

    /**
     * @return whether the client may have the capacities of the settings; the first that it may
     * not have is reported in the message's errors
     */
    private static boolean checkCapacity(StandInServer server, Record client, ProtectionSettings s,
            ApiMessage m) {
        long[] asked = {(long) s.protectedSize, s.localVdrSize, s.remoteVdrSize};
        for (int i = 0; i < asked.length; i++) {
            long free = capacity(server, i) - used(server, i, client);
            if (asked[i] > free) {
                m.errors.add("Only " + Math.max(free, 0) + " GB of " + CAPACITIES[i][2]
                        + " capacity are free; the client cannot have " + asked[i] + " GB.");
                return false;
            }
        }
        return true;
    }

    /**
     * Keep the settings, under the names that the server reads, in the client record.
     */
    private static void putSettings(Record c, ProtectionSettings s) {
        long tools = 0;
        for (int i = 0; i < 4; i++) {
            tools |= (s.toolFlags[i] & 0xffL) << (8 * i);
        }
        c.put("tools", tools + "");
        c.put("sizeType", s.sizeType + "");
        c.put("protectedSize", (long) s.protectedSize + "");
        c.put("localVdrSize", s.localVdrSize + "");
        c.put("remoteVdrSize", s.remoteVdrSize + "");
        c.put("vmReplicationSize", s.vmReplicationSize + "");
        c.put("vmReplicationCount", s.vmReplicationCount + "");
        c.put("nativeSize", s.nativeSize + "");
        c.put("machineCount", s.machineCount + "");
        c.put("cpuSocketCount", s.cpuSocketCount + "");
        c.put("mailboxCount", s.mailboxCount + "");
    }

    /**
     * @return the settings of the client record, under the names that the server sends
     */
    private static ProtectionSettings settings(Record c) {
        ProtectionSettings s = new ProtectionSettings();
        long tools = c.num("tools");
        s.toolFlags = new byte[6];
        for (int i = 0; i < 4; i++) {
            s.toolFlags[i] = (byte) (tools >> (8 * i));
        }
        s.sizeType = c.get("sizeType") == null ? 1 : c.num("sizeType");
        s.protectedSize = c.num("protectedSize");
        s.localVdrSize = c.num("localVdrSize");
        s.remoteVdrSize = c.num("remoteVdrSize");
        s.vmReplicationSize = c.num("vmReplicationSize");
        s.vmReplicationCount = c.num("vmReplicationCount");
        s.nativeSize = c.num("nativeSize");
        s.machineCount = c.num("machineCount");
        s.cpuSocketCount = c.num("cpuSocketCount");
        s.mailboxCount = c.num("mailboxCount");
        return s;
    }
}
