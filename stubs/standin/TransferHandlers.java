/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the transfer messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.TransferRequest;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;
import standin.StandInServer.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the messages of the transfer commands: exports write records as data file lines
 * (customer with its clients, client with its backup sets, a client's activities), imports add the
 * records of such lines under new ids, and the registration information of a client is its name,
 * customer, computer, registration number (the client's reg field, raised by new registration
 * information) and the server's node addresses.
 */
final class TransferHandlers {

    private TransferHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof TransferRequest)) {
            return null;
        }
        TransferRequest m = (TransferRequest) msg;
        StringBuilder out = new StringBuilder();
        switch (code) {
            case TransferRequest.EXPORT_CUSTOMER:
                out.append(line(server.get("customer", m.id)));
                for (Record client : server.all("client")) {
                    if (client.num("customer") == m.id) {
                        out.append(line(client));
                        children(server, out, "backupset", client);
                    }
                }
                break;
            case TransferRequest.EXPORT_CLIENT: {
                Record client = server.get("client", m.id);
                out.append(line(client));
                children(server, out, "backupset", client);
                break;
            }
            case TransferRequest.EXPORT_HISTORY:
                children(server, out, "activity", server.get("client", m.id));
                break;
            case TransferRequest.IMPORT_CUSTOMER:
            case TransferRequest.IMPORT_CLIENT:
                importRecords(server, m, code == TransferRequest.IMPORT_CUSTOMER ? "customer" : "client");
                return m;
            case TransferRequest.EXPORT_REGINFO:
                for (Record client : server.all("client")) {
                    out.append(regInfo(server, client));
                }
                break;
            case TransferRequest.NEW_REGINFO: {
                Record client = server.get("client", m.id);
                client.put("reg", String.valueOf(client.num("reg") + 1));
                out.append(regInfo(server, client));
                break;
            }
            case TransferRequest.HARDWARE_REGISTRATION:
                for (Record info : server.all("clientinfo")) {
                    if (info.num("client") == m.id) {
                        out.append("hardware|computer=" + info.text("computer") + "|os=" + info.text("os")
                                + "|platform=" + info.text("platform") + "|installation=" + info.text("installation")
                                + "\n");
                    }
                }
                if (out.length() == 0) {
                    m.errors.add("The client has registered no hardware.");
                }
                break;
            default:
                return null;
        }
        m.text = out.toString();
        return m;
    }

    /**
     * Append the records of a kind that belong to the client.
     */
    private static void children(StandInServer server, StringBuilder out, String kind, Record client) {
        for (Record r : server.all(kind)) {
            if (r.num("client") == client.num("id")) {
                out.append(line(r));
            }
        }
    }

    /**
     * @return the record as a data file line
     */
    private static String line(Record r) {
        StringBuilder b = new StringBuilder(r.kind);
        for (Map.Entry<String, String> e : r.entrySet()) {
            b.append('|').append(e.getKey()).append('=').append(e.getValue());
        }
        return b.append('\n').toString();
    }

    /**
     * @return the registration information line of a client
     */
    private static String regInfo(StandInServer server, Record client) throws ApiException {
        StringBuilder b = new StringBuilder("reginfo|client=" + client.text("name") + "|customer="
                + server.get("customer", client.num("customer")).text("code") + "|computer="
                + client.text("computer") + "|reg=" + client.num("reg"));
        for (Record node : server.all("node")) {
            b.append("|address=" + node.text("address") + ":" + node.text("port"));
        }
        return b.append('\n').toString();
    }

    /**
     * Add the records of the text under new ids, the first being of the kind; its clients go under
     * the new customer (or, for a client, under the customer of the id), its backup sets under the
     * new client. A first record that is not of the kind, a customer or client whose name the
     * server has already, or a customer whose account number is in use, is refused and nothing is
     * added.
     */
    private static void importRecords(StandInServer server, TransferRequest m, String kind) throws ApiException {
        List<Record> read = new ArrayList<Record>();
        for (String text : m.text.split("\n")) {
            if (text.trim().length() > 0) {
                String[] parts = text.split("\\|");
                Record r = new Record(parts[0].trim());
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    r.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
                }
                read.add(r);
            }
        }
        if (read.isEmpty() || !read.get(0).kind.equals(kind)) {
            m.errors.add("The file holds no " + kind + ".");
            return;
        }
        for (Record r : read) {
            if ((r.kind.equals("customer") || r.kind.equals("client"))
                    && server.find(r.kind, "name", r.text("name")) != null) {
                m.errors.add("A " + r.kind + " named " + r.text("name") + " exists already.");
                return;
            }
            if (r.kind.equals("customer")) {
                for (Record c : server.all("customer")) {
                    if (c.text("code").equalsIgnoreCase(r.text("code"))) {
                        m.errors.add("This account number is already in use.");
                        return;
                    }
                }
            }
        }
        if (kind.equals("client")) {
            server.get("customer", m.id);
        }
        Map<String, String> ids = new HashMap<String, String>();
        for (Record r : read) {
            String old = r.kind + r.text("id");
            if (r.kind.equals("client")) {
                r.put("customer", kind.equals("client") ? String.valueOf(m.id) : ids.get("customer" + r.text("customer")));
            } else if (r.kind.equals("backupset")) {
                r.put("client", ids.get("client" + r.text("client")));
            }
            ids.put(old, server.add(r).text("id"));
        }
    }
}
