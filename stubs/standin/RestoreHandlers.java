/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the messages of the disaster recovery restore, computed from and kept in the server's in-memory
 * records.
 */
package standin;

import ds.api.HostEntry;
import ds.api.HostListPacket;
import ds.api.ItemRecord;
import ds.api.LocationRequest;
import ds.api.ReplicationEntry;
import ds.api.RestoreEntry;
import ds.api.RestoreListPacket;
import ds.api.VdrItemPacket;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the messages of the disaster recovery restore. The virtualization server's hosts are
 * "vhost" records (id, address, state), their data centers "datacenter" records (host, name),
 * the datastores of a host in a data center "datastore" records (host, datacenter, name, free)
 * and the data centers' folders "vfolder" records (datacenter, node, parent, name). A client's
 * restorable machines are "restorevm" records (client, name, vdr, flags, and where it goes:
 * host, hostId, datacenter, folder, datastore; empty for the default location)
 * with their "restoredisk" records (vm, key, name, datastore); what the wizard saved for a client
 * is its "vdrrestore" record (client, vdr, flags, datacenters as host:name pairs, and the default
 * location: host, hostId, datacenter, folder, datastore).
 */
final class RestoreHandlers {

    private RestoreHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (msg instanceof HostListPacket && code == HostListPacket.CMD_LIST) {
            HostListPacket m = (HostListPacket) msg;
            m.results = new ArrayList();
            for (StandInServer.Record r : server.all("vhost")) {
                HostEntry h = new HostEntry();
                h.id = r.num("id");
                h.address = r.text("address");
                h.state = r.num("state");
                m.results.add(h);
            }
            return m;
        }
        if (msg instanceof VdrItemPacket) {
            return items(server, (VdrItemPacket) msg, code);
        }
        if (msg instanceof RestoreListPacket) {
            return restore(server, (RestoreListPacket) msg, code);
        }
        if (msg instanceof LocationRequest && code == LocationRequest.SET_LOCATION) {
            LocationRequest m = (LocationRequest) msg;
            ReplicationEntry e = (ReplicationEntry) m.entries.get(0);
            StandInServer.Record saved = saved(server, String.valueOf(m.targetId));
            saved.put("vdr", String.valueOf(e.vdrId));
            location(saved, e);
            return m;
        }
        return null;
    }

    private static Object items(StandInServer server, VdrItemPacket m, int code) {
        StandInServer.Record host = server.find("vhost", "id", String.valueOf(m.objectId));
        m.items = new ArrayList();
        switch (code) {
            case VdrItemPacket.CMD_OPEN:
                StandInServer.Record vdr = server.find("vdr", "id", String.valueOf(m.vdrId));
                if (vdr == null || "0".equals(vdr.get("online"))) {
                    return fail(m, "The disaster recovery server " + m.vdrId + " does not answer.");
                }
                if (host == null) {
                    return fail(m, "There is no host with the id " + m.objectId + ".");
                }
                m.status = records(server, "datacenter", "host", host.text("id"), null, null).isEmpty() ? 1 : 0;
                m.message = m.status == 0 ? "" : "no data center on " + host.text("address");
                return m;
            case VdrItemPacket.CMD_LIST_DATACENTERS:
                for (StandInServer.Record r : records(server, "datacenter", "host", String.valueOf(m.objectId), null, null)) {
                    m.items.add(item(1, r.text("name"), 0));
                }
                return m;
            case VdrItemPacket.CMD_LIST_ITEMS:
                if (host == null) {
                    return fail(m, "There is no host with the id " + m.objectId + ".");
                }
                m.items.add(item(2, host.text("address"), 0));
                for (StandInServer.Record r : records(server, "datastore", "host", host.text("id"), "datacenter", m.hostAddress)) {
                    m.items.add(item(6, r.text("name"), r.num("free")));
                }
                return m;
            case VdrItemPacket.CMD_LIST_DATASTORES:
                for (StandInServer.Record r : records(server, "vfolder", "datacenter", m.hostAddress, null, null)) {
                    m.items.add(item(r.num("parent"), r.text("name"), r.num("node")));
                }
                return m;
            case VdrItemPacket.CMD_CLOSE:
                return m;
            default:
                return null;
        }
    }

    private static Object restore(StandInServer server, RestoreListPacket m, int code) {
        String client = String.valueOf(m.targetId);
        StandInServer.Record saved = server.find("vdrrestore", "client", client);
        List<StandInServer.Record> vms = server.all("restorevm");
        vms.removeIf(r -> !r.text("client").equals(client));
        switch (code) {
            case RestoreListPacket.CMD_GET_DEFAULTS:
                m.results = new ArrayList();
                if (saved != null) {
                    RestoreEntry e = new RestoreEntry();
                    e.vdrId = saved.num("vdr");
                    // the data center of the default location, else the first one chosen
                    String[] first = saved.text("datacenter").length() > 0
                            ? new String[] {saved.text("hostId"), saved.text("datacenter")}
                            : saved.text("datacenters").split(",")[0].split(":", 2);
                    e.objectId = first[0].length() == 0 ? 0 : Long.parseLong(first[0]);
                    e.objectName = first.length > 1 ? first[1] : null;
                    e.name = saved.get("host");
                    e.host = saved.get("folder");
                    e.path = saved.get("datastore");
                    m.results.add(e);
                } else if (!vms.isEmpty()) {
                    m.results.add(defaults(server));
                }
                return m;
            case RestoreListPacket.CMD_LIST:
                m.restoreId = saved == null ? 0 : saved.num("id");
                m.results = new ArrayList();
                for (StandInServer.Record vm : vms) {
                    List<StandInServer.Record> disks = records(server, "restoredisk", "vm", vm.text("id"), null, null);
                    RestoreEntry head = new RestoreEntry();
                    head.name = vm.text("name");
                    head.childCount = disks.size();
                    head.vdrId = vm.num("vdr");
                    head.flags = vm.num("flags");
                    // the data center that the machine goes to is that of its host
                    head.objectId = vm.num("hostId");
                    head.objectName = vm.text("datacenter");
                    head.sourceId = vm.num("id");
                    head.hostName = vm.text("host");
                    head.hostId = vm.num("hostId");
                    head.serverName = vm.text("datacenter");
                    head.folder = vm.text("folder");
                    head.datastore = vm.text("datastore");
                    m.results.add(head);
                    for (StandInServer.Record d : disks) {
                        RestoreEntry disk = new RestoreEntry();
                        disk.diskKey = d.text("key");
                        disk.diskName = d.text("name");
                        disk.datastore = d.text("datastore");
                        m.results.add(disk);
                    }
                }
                return m;
            case RestoreListPacket.CMD_SAVE:
                saved = saved(server, client);
                StringBuilder dcs = new StringBuilder();
                for (Object o : m.datacenters) {
                    RestoreEntry e = (RestoreEntry) o;
                    saved.put("vdr", String.valueOf(e.vdrId));
                    saved.put("flags", String.valueOf(e.flags));
                    dcs.append(dcs.length() == 0 ? "" : ",").append(e.objectId).append(':').append(e.objectName);
                }
                saved.put("datacenters", dcs.toString());
                for (int i = 0; i < m.results.size(); i++) {
                    RestoreEntry e = (RestoreEntry) m.results.get(i);
                    for (StandInServer.Record vm : vms) {
                        if (vm.text("name").equals(e.name)) {
                            vm.put("vdr", String.valueOf(e.vdrId));
                            vm.put("flags", String.valueOf(e.flags));
                            location(vm, e);
                            for (int j = 1; j <= e.childCount; j++) {
                                RestoreEntry d = (RestoreEntry) m.results.get(i + j);
                                StandInServer.Record disk = server.find("restoredisk", "id", diskId(server, vm, d.diskKey));
                                if (disk != null) {
                                    disk.put("datastore", d.datastore == null ? "" : d.datastore);
                                }
                            }
                        }
                    }
                    i += e.childCount;
                }
                m.restoreId = saved.num("id");
                return m;
            default:
                return null;
        }
    }

    /** The restore that the wizard saved for a client, made when there is none yet. */
    private static StandInServer.Record saved(StandInServer server, String client) {
        StandInServer.Record saved = server.find("vdrrestore", "client", client);
        if (saved == null) {
            saved = new StandInServer.Record("vdrrestore");
            saved.put("client", client);
            server.add(saved);
        }
        return saved;
    }

    /** Keep where a machine, or the default location, goes. */
    private static void location(StandInServer.Record r, ReplicationEntry e) {
        r.put("host", e.hostName == null ? "" : e.hostName);
        r.put("hostId", String.valueOf(e.hostId));
        r.put("datacenter", e.serverName == null ? "" : e.serverName);
        r.put("folder", e.folder == null ? "" : e.folder);
        r.put("datastore", e.datastore == null ? "" : e.datastore);
    }

    /** The id of a machine's disk with the key, or "" for none. */
    private static String diskId(StandInServer server, StandInServer.Record vm, String key) {
        for (StandInServer.Record d : records(server, "restoredisk", "vm", vm.text("id"), "key", key)) {
            return d.text("id");
        }
        return "";
    }

    /** The first server that answers and the first data center of the first usable host. */
    private static RestoreEntry defaults(StandInServer server) {
        RestoreEntry e = new RestoreEntry();
        for (StandInServer.Record v : server.all("vdr")) {
            if (!"0".equals(v.get("online"))) {
                e.vdrId = v.num("id");
                break;
            }
        }
        for (StandInServer.Record h : server.all("vhost")) {
            List<StandInServer.Record> dcs = records(server, "datacenter", "host", h.text("id"), null, null);
            if (h.num("state") == 0 && !dcs.isEmpty()) {
                e.objectId = h.num("id");
                e.objectName = dcs.get(0).text("name");
                break;
            }
        }
        return e;
    }

    /** The records of a kind whose field has the value and, when named, whose second field too. */
    private static List<StandInServer.Record> records(StandInServer server, String kind, String field,
            String value, String field2, String value2) {
        List<StandInServer.Record> list = server.all(kind);
        list.removeIf(r -> !r.text(field).equals(value) || field2 != null && !r.text(field2).equals(value2));
        return list;
    }

    private static ItemRecord item(long type, String name, long weight) {
        ItemRecord i = new ItemRecord();
        i.type = type;
        i.name = name;
        i.weight = weight;
        return i;
    }

    private static VdrItemPacket fail(VdrItemPacket m, String text) {
        m.errors.add(text);
        m.message = text;
        return m;
    }
}
