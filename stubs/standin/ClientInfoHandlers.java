/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the client info messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.ClientInfoItem;
import ds.api.ClientInfoRequest;
import ds.api.KeyReceipt;
import ds.api.KeySettings;
import ds.api.NodeEntry;
import ds.api.NodeListRequest;
import ds.api.SettingEntry;
import ds.api.SettingsRequest;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Answers the messages of the client info commands: what each node of a client reported (the
 * clientinfo records, one a node), the server's settings (setting records) and the keys received
 * from a client (keyreceipt records).
 */
final class ClientInfoHandlers {

    /**
     * The clientinfo fields that are sent as items, at the index of their item type.
     */
    private static final List<String> ITEMS = Arrays.asList("", "computer", "dbms", "clientBuild",
            "clientVersion", "databaseBuild", "installation", "instance", "minSystem", "os", "received",
            "platform");

    private ClientInfoHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (msg instanceof NodeListRequest && code == NodeListRequest.LIST_NODES) {
            return listNodes(server, (NodeListRequest) msg);
        }
        if (msg instanceof ClientInfoRequest && code == ClientInfoRequest.CLIENT_INFO) {
            return clientInfo(server, (ClientInfoRequest) msg);
        }
        if (msg instanceof SettingsRequest && code == SettingsRequest.SETTINGS) {
            SettingsRequest m = (SettingsRequest) msg;
            m.entries = new ArrayList();
            for (StandInServer.Record r : server.all("setting")) {
                SettingEntry e = new SettingEntry();
                e.name = r.text("name");
                e.value = r.text("value");
                m.entries.add(e);
            }
            return m;
        }
        if (msg instanceof KeySettings && code == KeySettings.GET_RECEIPTS) {
            KeySettings m = (KeySettings) msg;
            m.receipts = new ArrayList();
            for (StandInServer.Record r : server.all("keyreceipt")) {
                if (r.num("client") == m.sessionId) {
                    KeyReceipt k = new KeyReceipt();
                    k.privateKey = r.num("privateKey");
                    k.publicKey = r.num("publicKey");
                    k.receivedAt = new Date(r.num("receivedAt"));
                    m.receipts.add(k);
                }
            }
            return m;
        }
        return null;
    }

    /**
     * The nodes of the client that reported; a client that reported nothing yet is one node, 0.
     */
    private static NodeListRequest listNodes(StandInServer server, NodeListRequest m) {
        m.entries = new ArrayList();
        StandInServer.Record client = server.find("client", "id", String.valueOf(m.sessionId));
        if (client == null) {
            m.errors.add("There is no client with the id " + m.sessionId + ".");
            return m;
        }
        for (StandInServer.Record r : server.all("clientinfo")) {
            if (r.num("client") == m.sessionId) {
                NodeEntry e = new NodeEntry();
                e.nodeId = r.num("node");
                e.nodeName = r.text("nodeName");
                m.entries.add(e);
            }
        }
        if (m.entries.isEmpty()) {
            NodeEntry e = new NodeEntry();
            e.nodeName = "";
            m.entries.add(e);
        }
        return m;
    }

    /**
     * The items that the node reported, in the order of its record's fields; none when it has
     * not reported.
     */
    private static ClientInfoRequest clientInfo(StandInServer server, ClientInfoRequest m) {
        m.items = new ArrayList();
        StandInServer.Record client = server.find("client", "name", m.nodeKey);
        if (client == null) {
            m.errors.add("There is no client named " + m.nodeKey + ".");
            return m;
        }
        for (StandInServer.Record r : server.all("clientinfo")) {
            if (r.num("client") == client.num("id") && r.num("node") == m.nodeId) {
                for (Map.Entry<String, String> f : r.entrySet()) {
                    if (ITEMS.indexOf(f.getKey()) > 0) {
                        ClientInfoItem item = new ClientInfoItem();
                        item.itemType = ITEMS.indexOf(f.getKey());
                        item.value = f.getValue();
                        m.items.add(item);
                    }
                }
            }
        }
        return m;
    }
}
