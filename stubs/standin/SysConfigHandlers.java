/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the sys config messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.BandwidthRecord;
import ds.api.BulkUpdateRequest;
import ds.api.CompanyInfo;
import ds.api.GroupEntry;
import ds.api.StorageQuotaRequest;
import ds.api.SystemInfo;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

/**
 * Answers the messages of the sys config commands: the pages of the system configuration, kept
 * in the one sysconfig record (historyDays, notifyNewClients, mailServer, mailSender,
 * mailRecipient, snmpPort, snmpCommunity, soapEnabled, soapPort, clientRetry, clientSelfService;
 * the web portal's webGroup, webUpValue, webUpUnit, webDownValue, webDownUnit, webQuotaSize,
 * webQuotaUnit, webQuotaType).
 */
final class SysConfigHandlers {

    private SysConfigHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        StandInServer.Record c = server.all("sysconfig").get(0);
        if (msg instanceof SystemInfo && code == SystemInfo.TYPE_SET) {
            SystemInfo m = (SystemInfo) msg;
            c.put("historyDays", String.valueOf(m.historyDays));
            c.put("notifyNewClients", m.notifyNewClients ? "1" : "0");
            c.put("mailServer", m.mailServer);
            c.put("mailSender", m.mailSender);
            c.put("mailRecipient", m.mailRecipient);
            c.put("snmpPort", String.valueOf(m.snmpPort));
            c.put("snmpCommunity", m.snmpCommunity);
            c.put("soapEnabled", m.soapEnabled ? "1" : "0");
            c.put("soapPort", String.valueOf(m.soapPort));
            c.put("clientRetry", String.valueOf(m.clientRetryMinutes));
            c.put("clientSelfService", m.clientSelfService ? "1" : "0");
        }
        if (msg instanceof SystemInfo && (code == SystemInfo.TYPE_GET || code == SystemInfo.TYPE_SET)) {
            SystemInfo m = (SystemInfo) msg;
            m.historyDays = c.num("historyDays");
            m.notifyNewClients = c.num("notifyNewClients") == 1;
            m.mailServer = c.text("mailServer");
            m.mailSender = c.text("mailSender");
            m.mailRecipient = c.text("mailRecipient");
            m.snmpPort = c.num("snmpPort");
            m.snmpCommunity = c.text("snmpCommunity");
            m.soapEnabled = c.num("soapEnabled") == 1;
            m.soapPort = c.num("soapPort");
            m.clientRetryMinutes = c.num("clientRetry");
            m.clientSelfService = c.num("clientSelfService") == 1;
            return m;
        }
        if (msg instanceof BulkUpdateRequest && code == BulkUpdateRequest.TYPE_LOAD) {
            BandwidthRecord b = new BandwidthRecord();
            b.id = b.ownerId = -1;
            b.uploadLimit = c.num("webUpValue");
            b.uploadGroupId = c.num("webUpUnit");
            b.downloadLimit = c.num("webDownValue");
            b.downloadGroupId = c.num("webDownUnit");
            ((BulkUpdateRequest) msg).results.add(b);
            return msg;
        }
        if (msg instanceof BulkUpdateRequest && code == BulkUpdateRequest.TYPE_SAVE) {
            for (Object o : ((BulkUpdateRequest) msg).updates) {
                BandwidthRecord b = (BandwidthRecord) o;
                c.put("webUpValue", String.valueOf(b.uploadLimit));
                c.put("webUpUnit", String.valueOf(b.uploadGroupId));
                c.put("webDownValue", String.valueOf(b.downloadLimit));
                c.put("webDownUnit", String.valueOf(b.downloadGroupId));
            }
            return msg;
        }
        if (msg instanceof StorageQuotaRequest && code == StorageQuotaRequest.TYPE_LOAD) {
            CompanyInfo q = new CompanyInfo();
            q.customerId = -2;
            q.size = q.quotaSize = q.quota = c.num("webQuotaSize");
            q.unit = q.quotaUnit = (int) c.num("webQuotaUnit");
            q.sizeType = q.calculationMethod = q.storageKind = (int) c.num("webQuotaType");
            ((StorageQuotaRequest) msg).results.add(q);
            return msg;
        }
        if (msg instanceof StorageQuotaRequest && code == StorageQuotaRequest.TYPE_SAVE) {
            for (Object o : ((StorageQuotaRequest) msg).quotas) {
                CompanyInfo q = (CompanyInfo) o;
                c.put("webQuotaSize", String.valueOf(q.size));
                c.put("webQuotaUnit", String.valueOf(q.unit));
                c.put("webQuotaType", String.valueOf(q.sizeType));
            }
            return msg;
        }
        if (msg instanceof ds.api.ApiMessage && code == ds.api.ApiMessage.TYPE_CURRENT) {
            StandInServer.Record g = server.find("group", "id", c.text("webGroup"));
            if (g != null) {
                GroupEntry e = new GroupEntry();
                e.id = g.num("id");
                e.name = g.text("name");
                ((ds.api.ApiMessage) msg).groups.add(e);
            }
            return msg;
        }
        if (msg instanceof ds.api.ApiMessage && code == ds.api.ApiMessage.TYPE_SAVE) {
            long id = ((ds.api.ApiMessage) msg).groupId;
            if (id != 0 && server.find("group", "id", String.valueOf(id)) == null) {
                msg.errors.add("Storage group " + id + " is not known.");
            } else {
                c.put("webGroup", String.valueOf(id));
            }
            return msg;
        }
        return null;
    }
}
