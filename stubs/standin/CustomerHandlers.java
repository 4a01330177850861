/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the customer messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.AccountListResponse;
import ds.api.BackupPolicyRequest;
import ds.api.BandwidthRecord;
import ds.api.BulkUpdateRequest;
import ds.api.ClientRecord;
import ds.api.CompanyInfo;
import ds.api.GroupEntry;
import ds.api.HistoryInterval;
import ds.api.HistoryIntervalRecord;
import ds.api.HistoryIntervalRequest;
import ds.api.PolicyEntry;
import ds.api.StorageQuotaRequest;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the messages of the customer commands: the accounts and clients as ClientRecords, a new
 * account, the storage groups, and an account's backup policy, quota, bandwidth defaults and
 * history interval. Fields of the records: customer code, name, contact, email, flags, status,
 * group, policy, history, toValue, toUnit, fromValue, fromUnit; client history, toLimit,
 * toInterval, fromLimit, fromInterval; group id, name, current; quota customer (0 for the
 * server's defaults), size, unit, warn1, warn2, warn3, stop, method, flags.
 */
final class CustomerHandlers {

    /** History interval in minutes of an account or client that has none set. */
    private static final int DEFAULT_HISTORY = 1440;

    private CustomerHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (msg instanceof ds.api.ApiMessage) {
            return groups(server, (ds.api.ApiMessage) msg, code);
        }
        if (msg instanceof AccountListResponse) {
            return accounts(server, (AccountListResponse) msg, code);
        }
        if (msg instanceof BackupPolicyRequest) {
            return policy(server, (BackupPolicyRequest) msg, code);
        }
        if (msg instanceof HistoryIntervalRequest) {
            return history(server, (HistoryIntervalRequest) msg, code);
        }
        if (msg instanceof StorageQuotaRequest) {
            return quota(server, (StorageQuotaRequest) msg, code);
        }
        if (msg instanceof BulkUpdateRequest) {
            return bandwidth(server, (BulkUpdateRequest) msg, code);
        }
        return null;
    }

    private static Object groups(StandInServer server, ds.api.ApiMessage msg, int code) {
        if (code == ds.api.ApiMessage.LIST_ACTION) {
            msg.groups.clear();
            for (StandInServer.Record r : server.all("group")) {
                GroupEntry g = new GroupEntry();
                g.id = r.num("id");
                g.name = r.text("name");
                msg.groups.add(g);
            }
            return msg;
        }
        if (code == ds.api.ApiMessage.SAVE_ACTION) {
            List sent = new ArrayList(msg.entries);
            sent.addAll(msg.items);
            for (Object o : sent) {
                long id = ((GroupEntry) o).id;
                if (id != 0 && server.find("group", "id", String.valueOf(id)) == null) {
                    msg.errors.add("Storage group " + id + " is not known.");
                    return msg;
                }
                for (StandInServer.Record r : server.all("group")) {
                    r.put("current", r.num("id") == id ? "1" : "0");
                }
            }
            return msg;
        }
        if (code == ds.api.ApiMessage.ADD_STORAGE_GROUP) {
            for (Object o : new ArrayList(msg.items)) {
                String name = ((GroupEntry) o).name.trim();
                if (server.find("group", "name", name) != null) {
                    msg.errors.add("A storage group named " + name + " exists already.");
                } else {
                    StandInServer.Record r = new StandInServer.Record("group");
                    r.put("name", name);
                    server.add(r);
                }
            }
            return msg;
        }
        return null;
    }

    private static Object accounts(StandInServer server, AccountListResponse msg, int code) {
        if (code == AccountListResponse.REQUEST_CODE) {
            for (StandInServer.Record c : server.all("customer")) {
                long id = c.num("id");
                boolean byNumber = msg.accountNo.length() > 0 && c.text("code").equalsIgnoreCase(msg.accountNo);
                if (msg.accountId > 0 ? id == msg.accountId : msg.accountNo.length() > 0 ? byNumber
                        : (msg.fromId < 0 || id >= msg.fromId) && (msg.toId < 0 || id <= msg.toId)) {
                    msg.clients.add(account(c));
                }
                if (byNumber) {
                    msg.duplicates.add(account(c));
                }
            }
            return msg;
        }
        if (code == AccountListResponse.QUERY) {
            for (StandInServer.Record cl : server.all("client")) {
                StandInServer.Record c = server.find("customer", "id", cl.text("customer"));
                if (c != null && (msg.accountId < 0 || c.num("id") == msg.accountId)
                        && (msg.clientId < 0 || cl.num("id") == msg.clientId)) {
                    ClientRecord r = account(c);
                    r.id = r.clientId = cl.num("id");
                    r.clientNo = cl.text("id");
                    r.toSystemLimit = cl.num("toLimit");
                    r.toSystemInterval = cl.num("toInterval");
                    r.fromSystemLimit = cl.num("fromLimit");
                    r.fromSystemInterval = cl.num("fromInterval");
                    r.toSystemText = limitText(r.toSystemLimit, r.toSystemInterval);
                    r.fromSystemText = limitText(r.fromSystemLimit, r.fromSystemInterval);
                    msg.clients.add(r);
                }
            }
            return msg;
        }
        if (code == AccountListResponse.ADD_ACCOUNT) {
            ClientRecord r = msg.clients.get(0);
            if (r.accountNumber.trim().length() == 0 || r.companyName.trim().length() == 0) {
                msg.errors.add("A new account needs an account number and a company name.");
            } else if (server.find("customer", "code", r.accountNumber) != null) {
                msg.errors.add("The account number " + r.accountNumber + " is taken already.");
            } else {
                StandInServer.Record c = new StandInServer.Record("customer");
                c.put("code", r.accountNumber);
                c.put("name", r.companyName);
                c.put("contact", r.contact);
                c.put("email", r.email);
                c.put("flags", String.valueOf(r.flags));
                c.put("status", String.valueOf(r.status));
                c.put("group", String.valueOf(r.groupId));
                msg.accountId = server.add(c).num("id");
            }
            return msg;
        }
        return null;
    }

    private static ClientRecord account(StandInServer.Record c) {
        ClientRecord r = new ClientRecord();
        r.id = r.accountId = c.num("id");
        r.accountNumber = r.accountNo = c.text("code");
        r.companyName = r.customerName = c.text("name");
        r.contact = c.text("contact");
        r.email = c.text("email");
        r.groupId = r.storageGroupId = c.num("group");
        r.flags = c.num("flags");
        r.status = c.num("status");
        return r;
    }

    /**
     * A limit as the console shows it: the value and its unit per second, empty for no limit.
     */
    private static String limitText(long value, long unit) {
        String[] units = {"Bytes", "KB", "MB", "GB"};
        return value == 0 ? "" : value + " " + units[(int) unit / 10] + "/s";
    }

    private static Object policy(StandInServer server, BackupPolicyRequest msg, int code) throws ApiException {
        if (code == BackupPolicyRequest.REQUEST_CODE) {
            if (msg.clientId == 0) {
                // A client that is not made yet has no policy.
                return msg;
            }
            StandInServer.Record c = server.get("customer", server.get("client", msg.clientId).num("customer"));
            String text = c.text("policy");
            msg.policyId = text.length() == 0 ? 0 : c.num("id");
            if (text.length() > 0) {
                PolicyEntry e = new PolicyEntry();
                e.text = text;
                msg.entries.add(e);
            }
            return msg;
        }
        if (code == BackupPolicyRequest.SAVE_CODE) {
            StringBuilder text = new StringBuilder();
            for (Object o : msg.entries) {
                text.append(((PolicyEntry) o).text);
            }
            server.get("customer", msg.accountId).put("policy", text.toString());
            return msg;
        }
        return null;
    }

    private static Object history(StandInServer server, HistoryIntervalRequest msg, int code) throws ApiException {
        if (code == HistoryIntervalRequest.REQUEST_CODE) {
            HistoryInterval h = new HistoryInterval();
            h.clientId = msg.clientId;
            // A client that is not made yet has the default interval.
            h.interval = h.historyInterval = msg.clientId == 0 ? DEFAULT_HISTORY
                    : history(server.get("client", msg.clientId));
            msg.intervals.add(h);
            return msg;
        }
        if (code == HistoryIntervalRequest.READ_ACTION) {
            HistoryIntervalRecord h = new HistoryIntervalRecord();
            h.customerId = msg.customerId;
            h.historyInterval = history(server.get("customer", msg.customerId));
            msg.results.add(h);
            return msg;
        }
        if (code == HistoryIntervalRequest.WRITE_ACTION) {
            for (Object o : msg.items) {
                HistoryIntervalRecord h = (HistoryIntervalRecord) o;
                server.get("customer", h.customerId).put("history", String.valueOf(h.historyInterval));
            }
            return msg;
        }
        return null;
    }

    private static int history(StandInServer.Record r) {
        return r.num("history") == 0 ? DEFAULT_HISTORY : (int) r.num("history");
    }

    private static Object quota(StandInServer server, StorageQuotaRequest msg, int code) throws ApiException {
        if (code == StorageQuotaRequest.READ_ACTION) {
            if (msg.customerId != 0) {
                server.get("customer", msg.customerId);
            }
            StandInServer.Record q = server.find("quota", "customer", String.valueOf(msg.customerId));
            CompanyInfo info = new CompanyInfo();
            info.customerId = msg.customerId;
            if (q != null) {
                info.quotaSize = q.num("size");
                info.quotaUnit = (int) q.num("unit");
                info.warning1Level = (int) q.num("warn1");
                info.warning2Level = (int) q.num("warn2");
                info.warning3Level = (int) q.num("warn3");
                info.stopLevel = (int) q.num("stop");
                info.calculationMethod = (int) q.num("method");
                info.flags = q.num("flags");
            }
            msg.results.add(info);
            return msg;
        }
        if (code == StorageQuotaRequest.WRITE_ACTION) {
            for (Object o : msg.items) {
                CompanyInfo info = (CompanyInfo) o;
                String id = String.valueOf(info.customerId);
                server.get("customer", info.customerId);
                StandInServer.Record q = server.find("quota", "customer", id);
                if (q == null) {
                    q = new StandInServer.Record("quota");
                    q.put("customer", id);
                    server.add(q);
                }
                q.put("size", String.valueOf(info.quotaSize));
                q.put("unit", String.valueOf(info.quotaUnit));
                q.put("warn1", String.valueOf(info.warning1Level));
                q.put("warn2", String.valueOf(info.warning2Level));
                q.put("warn3", String.valueOf(info.warning3Level));
                q.put("stop", String.valueOf(info.stopLevel));
                q.put("method", String.valueOf(info.calculationMethod));
                q.put("flags", String.valueOf(info.flags));
            }
            return msg;
        }
        return null;
    }

    private static Object bandwidth(StandInServer server, BulkUpdateRequest msg, int code) throws ApiException {
        if (code == BulkUpdateRequest.READ_ACTION) {
            StandInServer.Record c = server.get("customer", msg.customerId);
            BandwidthRecord b = new BandwidthRecord();
            b.customerId = msg.customerId;
            b.toSystemValue = c.num("toValue");
            b.toSystemUnit = c.num("toUnit");
            b.fromSystemValue = c.num("fromValue");
            b.fromSystemUnit = c.num("fromUnit");
            msg.results.add(b);
            return msg;
        }
        if (code == BulkUpdateRequest.WRITE_ACTION) {
            for (Object o : msg.items) {
                BandwidthRecord b = (BandwidthRecord) o;
                StandInServer.Record c = server.get("customer", b.customerId);
                c.put("toValue", String.valueOf(b.toSystemValue));
                c.put("toUnit", String.valueOf(b.toSystemUnit));
                c.put("fromValue", String.valueOf(b.fromSystemValue));
                c.put("fromUnit", String.valueOf(b.fromSystemUnit));
            }
            return msg;
        }
        if (code == BulkUpdateRequest.UPDATE) {
            for (Object o : msg.records) {
                BandwidthRecord b = (BandwidthRecord) o;
                StandInServer.Record cl = server.get("client", b.clientId);
                cl.put("toLimit", String.valueOf(b.toSystemLimit));
                cl.put("toInterval", String.valueOf(b.toSystemInterval));
                cl.put("fromLimit", String.valueOf(b.fromSystemLimit));
                cl.put("fromInterval", String.valueOf(b.fromSystemInterval));
            }
            return msg;
        }
        return null;
    }
}
