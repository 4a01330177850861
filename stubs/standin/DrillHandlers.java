/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the drill messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.DrillItem;
import ds.api.DrillRequest;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.Date;

/**
 * Answers the messages of the drill commands. The orders are "drill" records: the client's id,
 * the status (1 open, 2 recalled, 3 done), the drill's time and the time ordered, in milliseconds.
 */
final class DrillHandlers {

    private DrillHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof DrillRequest)) {
            return null;
        }
        DrillRequest req = (DrillRequest) msg;
        switch (code) {
            case DrillRequest.LIST:
                return list(server, req);
            case DrillRequest.ADD:
                return add(server, req);
            case DrillRequest.UPDATE:
                return update(server, req);
            case DrillRequest.RECALL:
                return recall(server, req);
            default:
                return null;
        }
    }

    /**
     * Lists the orders that match the account or client number and the time range; the closed
     * ones only with flag bit 1.
     */
    private static DrillRequest list(StandInServer server, DrillRequest req) {
        req.items = new ArrayList();
        for (StandInServer.Record r : server.all("drill")) {
            DrillItem item = item(server, r);
            if ((item.status != 1 && (req.flags & 1) == 0)
                    || (req.accountNo != null && !req.accountNo.equals(item.accountNo))
                    || (req.clientNo != null && !req.clientNo.equals(item.clientNo))
                    || (req.fromDate != null && item.drillDate.before(req.fromDate))
                    || (req.toDate != null && item.drillDate.after(req.toDate))) {
                continue;
            }
            req.items.add(item);
        }
        return req;
    }

    /**
     * An order with its client's and customer's numbers and names, and the count and size of the
     * client's backup sets.
     */
    private static DrillItem item(StandInServer server, StandInServer.Record r) {
        DrillItem item = new DrillItem();
        item.id = r.num("id");
        item.status = r.num("status");
        item.drillDate = new Date(r.num("drillDate"));
        item.orderDate = new Date(r.num("ordered"));
        StandInServer.Record client = server.find("client", "id", r.text("client"));
        item.clientNo = r.text("client");
        if (client != null) {
            item.clientName = client.text("name");
            StandInServer.Record customer = server.find("customer", "id", client.text("customer"));
            if (customer != null) {
                item.accountNo = customer.text("code");
                item.customerName = customer.text("name");
            }
            long bytes = 0;
            for (StandInServer.Record set : server.all("backupset")) {
                if (set.num("client") == client.num("id")) {
                    item.sets++;
                    bytes += set.num("totalSize");
                }
            }
            item.size = bytes / (1024.0 * 1024 * 1024);
        }
        return item;
    }

    /**
     * Adds an open order for each item whose client is known; an unknown client is an error.
     */
    private static DrillRequest add(StandInServer server, DrillRequest req) {
        for (Object o : req.submitItems) {
            DrillItem item = (DrillItem) o;
            if (server.find("client", "id", item.clientNo) == null) {
                req.errors.add("There is no client with the number " + item.clientNo + ".");
                continue;
            }
            StandInServer.Record r = new StandInServer.Record("drill");
            r.put("client", item.clientNo);
            r.put("status", "1");
            r.put("drillDate", String.valueOf(item.drillDate.getTime()));
            r.put("ordered", String.valueOf(System.currentTimeMillis()));
            item.id = server.add(r).num("id");
        }
        return req;
    }

    /**
     * Moves each open order to the item's drill time; a closed order is an error.
     */
    private static DrillRequest update(StandInServer server, DrillRequest req) throws ApiException {
        for (Object o : req.submitItems) {
            DrillItem item = (DrillItem) o;
            StandInServer.Record r = open(server, req, item.id);
            if (r != null) {
                r.put("drillDate", String.valueOf(item.drillDate.getTime()));
            }
        }
        return req;
    }

    /**
     * Recalls an open order; a closed order is an error.
     */
    private static DrillRequest recall(StandInServer server, DrillRequest req) throws ApiException {
        StandInServer.Record r = open(server, req, req.drillId);
        if (r != null) {
            r.put("status", "2");
        }
        return req;
    }

    /**
     * @return the open order of the id, or null with the error added when it is closed
     */
    private static StandInServer.Record open(StandInServer server, DrillRequest req, long id) throws ApiException {
        StandInServer.Record r = server.get("drill", id);
        if (r.num("status") != 1) {
            req.errors.add("The drill order " + id + " is closed.");
            return null;
        }
        return r;
    }
}
