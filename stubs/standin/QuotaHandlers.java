/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the quota messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.AccountListResponse;
import ds.api.ClientInfo;
import ds.api.ClientRecord;
import ds.api.CompanyInfo;
import ds.api.StorageQuotaRequest;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import standin.StandInServer.Record;

/**
 * Answers the messages of the quota commands: the customers and clients over their quota levels,
 * and the clients with their accounts. A customer's quota is its quota record (size, unit, warn1,
 * stop, method); a client's is in its record (quotaFlags 0x100 when set, quota, quotaUnit), with
 * the levels and method of its customer's quota record, or else of the server's (customer 0).
 * The used size is the sum of the backup sets' dsSize for the stored size (method 1), else of
 * their totalSize.
 */
final class QuotaHandlers {

    private QuotaHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (msg instanceof StorageQuotaRequest && code == StorageQuotaRequest.WARNING_LIST) {
            return warnings(server, (StorageQuotaRequest) msg);
        }
        if (msg instanceof AccountListResponse && code == AccountListResponse.REQUEST_TYPE) {
            AccountListResponse m = (AccountListResponse) msg;
            for (Record cl : server.all("client")) {
                Record c = server.find("customer", "id", cl.text("customer"));
                long id = cl.num("customer");
                if (c != null && (m.fromId < 0 || id >= m.fromId) && (m.toId < 0 || id <= m.toId)) {
                    ClientRecord r = new ClientRecord();
                    r.id = r.clientId = cl.num("id");
                    r.clientNo = cl.text("id");
                    r.accountId = id;
                    r.accountNo = r.accountNumber = c.text("code");
                    r.companyName = r.customerName = c.text("name");
                    m.records.add(r);
                }
            }
            return m;
        }
        return null;
    }

    private static StorageQuotaRequest warnings(StandInServer server, StorageQuotaRequest msg) {
        for (Record c : server.all("customer")) {
            Record q = server.find("quota", "customer", c.text("id"));
            if (q == null || q.num("size") <= 0) {
                continue;
            }
            CompanyInfo info = new CompanyInfo();
            info.customerId = c.num("id");
            info.name = c.text("name");
            info.accountNo = c.text("code");
            info.quota = info.quotaSize = q.num("size");
            info.unit = info.quotaUnit = (int) q.num("unit");
            info.storageKind = info.calculationMethod = (int) q.num("method");
            info.warning1Level = (int) q.num("warn1");
            info.warning2Level = (int) q.num("warn2");
            info.warning3Level = (int) q.num("warn3");
            info.stopLevel = (int) q.num("stop");
            // Bit 1 marks a customer with a quota set, as the quota tables read it.
            info.flags = q.num("flags") | 1;
            for (Record cl : server.all("client")) {
                if (cl.num("customer") == info.customerId) {
                    info.usedBytes += used(server, cl, info.storageKind);
                }
            }
            info.used = info.usedBytes;
            sort(msg, info, info.usedBytes, info.quota, info.unit, q);
        }
        for (Record cl : server.all("client")) {
            if ((cl.num("quotaFlags") & 0x100) == 0) {
                continue;
            }
            Record q = server.find("quota", "customer", cl.text("customer"));
            if (q == null) {
                q = server.find("quota", "customer", "0");
            }
            ClientInfo info = new ClientInfo();
            info.clientId = cl.num("id");
            info.name = cl.text("name");
            info.clientNo = cl.text("id");
            info.flags = cl.num("quotaFlags");
            info.quota = cl.num("quota");
            info.unit = info.quotaUnit = (int) cl.num("quotaUnit");
            info.storageKind = q == null ? 0 : (int) q.num("method");
            info.usedBytes = info.used = used(server, cl, info.storageKind);
            sort(msg, info, info.usedBytes, info.quota, info.unit, q);
        }
        return msg;
    }

    /**
     * Adds the row to the stop-backup list when its used size reaches the stop level (100% without
     * levels), else to the warning list when it reaches the first warning level.
     */
    private static void sort(StorageQuotaRequest msg, Object row, long used, long quota, int unit, Record levels) {
        double percent = used * 100.0 / (quota << (10 * (unit + 1)));
        long stop = levels == null ? 100 : levels.num("stop");
        long warning = levels == null ? 100 : levels.num("warn1");
        if (percent >= stop) {
            msg.stopBackup.add(row);
        } else if (percent >= warning) {
            msg.storageQuota.add(row);
        }
    }

    /**
     * @return the size of the client's backup sets, stored (method 1) or protected
     */
    private static long used(StandInServer server, Record client, int method) {
        long used = 0;
        for (Record set : server.all("backupset")) {
            if (set.num("client") == client.num("id")) {
                used += set.num(method == 1 ? "dsSize" : "totalSize");
            }
        }
        return used;
    }
}
