/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the report messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.AccountListResponse;
import ds.api.AccountRecord;
import ds.api.ApiRequest;
import ds.api.ClientAttribute;
import ds.api.ClientDetailRequest;
import ds.api.ClientRecord;
import ds.api.ClientRecord2;
import ds.api.ClientSearch;
import ds.api.ClientSearchRequest;
import ds.api.ProtectionSettings;
import ds.api.RecoveryReportData;
import ds.api.RecoveryReportRow;
import ds.api.ReportRequest;
import ds.api.Setting;
import ds.api.SettingsResponse;
import ds.api.TrialReportData;
import ds.api.SizeStatistics;
import ds.api.StatisticsQuery;
import ds.api.StorageQuery;
import ds.api.StorageTotals;
import ds.api.TrialReportRow;
import ds.api.UsageEntry;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Answers the messages of the report commands: the trial clients report (the `trial` records:
 * client, start; the trial length is the `trialsettings` record's days; a trial restore is a
 * `restore` with flag 2) and the recovery report (the `restore` records of a period, by type:
 * 1 online, 1001 disc/tape, 9 operator, 7 NOC) and the backup sets report (the clients of a
 * customer and the sizes of their `backupset` records) and the backup and restore report (the
 * `activity` records of a period, by client and day: type 1 a backup, 2 a restore) and the
 * enabled tools report (the clients' `tools` bits) and the client version report (the
 * `clientinfo` records of each client, the `setting` records) and the storage usage report (the
 * sizes of each client's backup sets; averages and peaks over its backup activities) and the
 * lists of the customers, their clients and every backup set (number, name) that the custom
 * report filters and the backup set choice show.
 */
final class ReportHandlers {

    private static final long DAY = 24L * 3600 * 1000;

    private ReportHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (msg instanceof TrialReportData && code == TrialReportData.DATA_REQUEST) {
            return trial(server, (TrialReportData) msg);
        }
        if (msg instanceof RecoveryReportData && code == RecoveryReportData.DATA_REQUEST) {
            return recovery(server, (RecoveryReportData) msg);
        }
        if (msg instanceof AccountListResponse && code == AccountListResponse.LIST_CLIENTS) {
            AccountListResponse m = (AccountListResponse) msg;
            m.clients.addAll(clients(server, m.accountNo, m.clientNo, m.customerFilter));
            m.records.addAll(m.clients);
            return m;
        }
        if (msg instanceof AccountListResponse && code == AccountListResponse.LIST_CUSTOMERS) {
            AccountListResponse m = (AccountListResponse) msg;
            for (StandInServer.Record c : server.all("customer")) {
                if (m.customerId <= 0 || m.customerId == c.num("id")) {
                    m.records.add(account(c));
                }
            }
            return m;
        }
        if (msg instanceof AccountListResponse && code == AccountListResponse.ACCOUNT_LIST) {
            AccountListResponse m = (AccountListResponse) msg;
            for (ClientRecord r : clients(server, "", "", m.accountName)) {
                m.results.add(r);
            }
            return m;
        }
        if (msg instanceof AccountListResponse && code == AccountListResponse.LIST_ACTION) {
            AccountListResponse m = (AccountListResponse) msg;
            m.clients.addAll(clients(server, "", "", m.accountName));
            return m;
        }
        if (msg instanceof SettingsResponse && code == SettingsResponse.SETTINGS_ACTION) {
            SettingsResponse m = (SettingsResponse) msg;
            for (StandInServer.Record r : server.all("setting")) {
                Setting e = new Setting();
                e.name = r.text("name");
                e.value = r.text("value");
                m.items.add(e);
            }
            return m;
        }
        if (msg instanceof ClientDetailRequest && code == ClientDetailRequest.DETAIL_ACTION) {
            ClientDetailRequest m = (ClientDetailRequest) msg;
            String[] fields = {null, null, null, null, "clientVersion", "databaseBuild", "installation", null,
                "minSystem", "os", "received", "platform"};
            int nodes = 0;
            for (StandInServer.Record r : server.all("clientinfo")) {
                if (r.text("client").equals(m.clientNo) && nodes++ == 0) {
                    for (int id = 0; id < fields.length; id++) {
                        if (fields[id] != null) {
                            ClientAttribute a = new ClientAttribute();
                            a.attributeId = id;
                            a.value = r.text(fields[id]);
                            m.attributes.add(a);
                        }
                    }
                }
            }
            ClientAttribute count = new ClientAttribute();
            count.attributeId = 12;
            count.value = String.valueOf(nodes);
            m.attributes.add(count);
            return m;
        }
        if (msg instanceof AccountListResponse && code == AccountListResponse.ACCOUNTS) {
            AccountListResponse m = (AccountListResponse) msg;
            for (StandInServer.Record c : server.all("customer")) {
                m.accounts.add(account(c));
            }
            for (StandInServer.Record set : server.all("backupset")) {
                ClientRecord r = new ClientRecord();
                r.name = set.text("name");
                r.key = set.text("id");
                r.number = set.num("id");
                m.items.add(r);
            }
            return m;
        }
        if (msg instanceof ClientSearch && code == ClientSearch.CLIENTS) {
            ClientSearch m = (ClientSearch) msg;
            for (ClientRecord c : clients(server, m.accountNumber, m.clientNumber, "")) {
                ClientRecord2 r = new ClientRecord2();
                r.clientId = c.clientId;
                r.accountId = c.accountId;
                r.name = c.clientName;
                r.clientNumber = c.clientNo;
                r.accountNumber = c.accountNo;
                r.description = r.clientDescription = server.get("client", c.clientId).text("computer");
                m.results.add(r);
            }
            return m;
        }
        if (msg instanceof StorageQuery && code == StorageQuery.USAGE) {
            StorageQuery m = (StorageQuery) msg;
            StorageTotals t = new StorageTotals();
            for (StandInServer.Record set : server.all("backupset")) {
                if (set.num("client") == m.clientId) {
                    t.protectedSize += set.num("totalSize");
                    t.storedSize += set.num("dsSize");
                    t.nativeSize += set.num("totalSize");
                }
            }
            int backups = 0;
            for (StandInServer.Record a : server.all("activity")) {
                if (a.num("client") == m.clientId && a.num("type") == 1) {
                    backups++;
                    t.protectedAverage += a.num("online");
                    t.storedAverage += a.num("stored");
                    t.protectedPeak = Math.max(t.protectedPeak, a.num("online"));
                    t.storedPeak = Math.max(t.storedPeak, a.num("stored"));
                }
            }
            if (backups > 0) {
                t.protectedAverage /= backups;
                t.storedAverage /= backups;
            }
            t.nativeAverage = t.protectedAverage;
            t.nativePeak = t.protectedPeak;
            m.results.add(t);
            return m;
        }
        if (msg instanceof ClientSearchRequest && code == ClientSearchRequest.CLIENT_SEARCH) {
            ClientSearchRequest m = (ClientSearchRequest) msg;
            for (ClientRecord r : clients(server, "", m.clientNo, "")) {
                AccountRecord a = new AccountRecord();
                a.accountId = r.clientId;
                m.results.add(a);
            }
            return m;
        }
        if (msg instanceof ApiRequest && code == ApiRequest.PROTECTION_SETTINGS) {
            ApiRequest m = (ApiRequest) msg;
            StandInServer.Record c = server.get("client", m.accountId);
            ProtectionSettings p = new ProtectionSettings();
            p.toolFlags = new byte[6];
            for (int i = 0; i < 4; i++) {
                p.toolFlags[i] = (byte) (c.num("tools") >> (8 * i));
            }
            p.vmReplicationSize = c.num("vmReplicationSize");
            p.vmReplicationCount = c.num("vmReplicationCount");
            p.vdrLocalName = c.text("vdrLocalName");
            p.vdrRemoteName = c.text("vdrRemoteName");
            p.localOnlyGb = c.num("localOnlySize");
            m.results.add(p);
            return m;
        }
        if (msg instanceof ReportRequest && code == ReportRequest.COMMAND) {
            return usage(server, (ReportRequest) msg);
        }
        if (msg instanceof StatisticsQuery && code == StatisticsQuery.GET_STATISTICS) {
            StatisticsQuery q = (StatisticsQuery) msg;
            for (StandInServer.Record set : server.all("backupset")) {
                if (set.text("client").equals(q.clientNo)) {
                    SizeStatistics s = new SizeStatistics();
                    s.clientNo = q.clientNo;
                    s.backupSet = set.text("name");
                    s.protectedSize = set.num("totalSize");
                    s.storedSize = set.num("dsSize");
                    s.nativeSize = set.num("totalSize");
                    q.results.add(s);
                }
            }
            return q;
        }
        return null;
    }

    private static ReportRequest usage(StandInServer server, ReportRequest msg) {
        for (StandInServer.Record a : server.all("activity")) {
            StandInServer.Record client = server.find("client", "id", a.text("client"));
            StandInServer.Record customer = server.find("customer", "id", client.text("customer"));
            if (a.num("start") < msg.dateFrom.getTime() || a.num("start") > msg.dateTo.getTime()
                    || ("C".equals(msg.selectionType) && !msg.selectionId.equals(customer.text("code")))
                    || ("B".equals(msg.selectionType) && !msg.selectionId.equals(client.text("id")))) {
                continue;
            }
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(a.num("start"));
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            UsageEntry e = null;
            for (Object o : msg.results) {
                UsageEntry u = (UsageEntry) o;
                if (u.clientNo.equals(client.text("id")) && u.date.equals(day.getTime())) {
                    e = u;
                }
            }
            if (e == null) {
                e = new UsageEntry();
                e.clientNo = client.text("id");
                e.accountNo = customer.text("code");
                e.date = day.getTime();
                msg.results.add(e);
            }
            e.connectionCount++;
            // A running activity has no end yet: it has been connected until now.
            long end = a.containsKey("end") ? a.num("end") : System.currentTimeMillis();
            e.connectionMinutes += (end - a.num("start")) / 60000;
            if (a.num("type") == 1) {
                e.backupCount++;
                e.backupFiles += a.num("files");
                e.backupSizeKb += a.num("online") / 1024;
            } else if (a.num("type") == 2) {
                e.restoreCount++;
                e.restoreFiles += a.num("files");
                e.restoreSizeKb += a.num("online") / 1024;
            }
        }
        return msg;
    }

    /**
     * @return the account of a customer
     */
    private static ClientRecord account(StandInServer.Record c) {
        ClientRecord r = new ClientRecord();
        r.id = r.accountId = c.num("id");
        r.accountNumber = r.accountNo = r.customerCode = c.text("code");
        r.customerName = r.companyName = r.accountName = c.text("name");
        return r;
    }

    /**
     * @return the clients of the account of the number and of the name, of the client number
     * (each empty for any)
     */
    private static List<ClientRecord> clients(StandInServer server, String accountNo, String clientNo,
            String accountName) {
        List<ClientRecord> list = new ArrayList<ClientRecord>();
        for (StandInServer.Record client : server.all("client")) {
            StandInServer.Record customer = server.find("customer", "id", client.text("customer"));
            if ((accountNo.length() > 0 && !accountNo.equals(customer.text("code")))
                    || (accountName.length() > 0 && !accountName.equals(customer.text("name")))
                    || (clientNo.length() > 0 && !clientNo.equals(client.text("id")))) {
                continue;
            }
            ClientRecord r = new ClientRecord();
            r.id = r.clientId = client.num("id");
            r.accountId = customer.num("id");
            r.clientNo = r.dsClientNo = client.text("id");
            r.clientName = r.name = client.text("name");
            r.accountNo = r.accountNumber = customer.text("code");
            r.accountName = r.customerName = r.companyName = customer.text("name");
            list.add(r);
        }
        return list;
    }

    private static TrialReportData trial(StandInServer server, TrialReportData msg) {
        for (StandInServer.Record settings : server.all("trialsettings")) {
            msg.trialDays = (int) settings.num("days");
        }
        List<TrialReportRow> rows = new ArrayList<TrialReportRow>();
        for (StandInServer.Record t : server.all("trial")) {
            StandInServer.Record client = server.find("client", "id", t.text("client"));
            StandInServer.Record customer = server.find("customer", "id", client.text("customer"));
            if ((msg.clientName.length() > 0 && !msg.clientName.equals(client.text("name")))
                    || (msg.accountName.length() > 0 && !msg.accountName.equals(customer.text("name")))) {
                continue;
            }
            TrialReportRow row = new TrialReportRow();
            row.clientNo = client.text("id");
            row.customerName = customer.text("name");
            row.accountNo = customer.text("code");
            row.serviceStartDate = new Date(t.num("start"));
            row.trialEndDate = new Date(t.num("start") + msg.trialDays * DAY);
            for (StandInServer.Record r : server.all("restore")) {
                if (r.text("client").equals(row.clientNo) && (r.num("flags") & 2) != 0) {
                    row.trialCount++;
                    row.trialSize += r.num("size");
                }
            }
            rows.add(row);
        }
        rows.sort(msg.orderBy == 1
                ? Comparator.comparing((TrialReportRow r) -> r.customerName)
                : Comparator.comparing((TrialReportRow r) -> r.clientNo));
        msg.rows = new ArrayList(rows);
        return msg;
    }

    private static RecoveryReportData recovery(StandInServer server, RecoveryReportData msg) {
        msg.rows = new ArrayList();
        RecoveryReportRow total = new RecoveryReportRow();
        for (StandInServer.Record customer : server.all("customer")) {
            if (msg.accountName.length() > 0 && !msg.accountName.equals(customer.text("name"))) {
                continue;
            }
            RecoveryReportRow start = new RecoveryReportRow();
            start.kind = 1;
            start.label = customer.text("name");
            RecoveryReportRow end = new RecoveryReportRow();
            end.kind = 2;
            end.label = customer.text("name");
            List<RecoveryReportRow> clients = new ArrayList<RecoveryReportRow>();
            for (StandInServer.Record client : server.all("client")) {
                if (!client.text("customer").equals(customer.text("id"))
                        || (msg.clientName.length() > 0 && !msg.clientName.equals(client.text("name")))) {
                    continue;
                }
                RecoveryReportRow sum = new RecoveryReportRow();
                sum.label = client.text("id");
                for (StandInServer.Record r : server.all("restore")) {
                    if (!r.text("client").equals(client.text("id"))
                            || r.num("time") < msg.startDate.getTime() || r.num("time") > msg.endDate.getTime()
                            || (msg.scope != 0 && (r.num("flags") & msg.scope) == 0)) {
                        continue;
                    }
                    RecoveryReportRow one = new RecoveryReportRow();
                    one.dateTime = r.num("time") / 1000;
                    add(one, r);
                    add(sum, r);
                    add(end, r);
                    add(total, r);
                    if (msg.clientName.length() > 0) {
                        msg.rows.add(one);
                    }
                }
                if (sum.totalCount > 0) {
                    clients.add(sum);
                }
            }
            if (msg.clientName.length() == 0 && !clients.isEmpty()) {
                msg.rows.add(start);
                msg.rows.addAll(clients);
                msg.rows.add(end);
            }
        }
        msg.count1 = total.count1;
        msg.count2 = total.count2;
        msg.count3 = total.count3;
        msg.count4 = total.count4;
        msg.totalCount = total.totalCount;
        msg.size1 = total.size1;
        msg.size2 = total.size2;
        msg.size3 = total.size3;
        msg.size4 = total.size4;
        msg.totalSize = total.totalSize;
        return msg;
    }

    /**
     * Counts the restore in the row, under its kind and in the total.
     */
    private static void add(RecoveryReportRow row, StandInServer.Record restore) {
        long size = restore.num("size");
        int type = (int) restore.num("type");
        if (type == 1) {
            row.count1++;
            row.size1 += size;
        } else if (type == 1001) {
            row.count2++;
            row.size2 += size;
        } else if (type == 9) {
            row.count3++;
            row.size3 += size;
        } else if (type == 7) {
            row.count4++;
            row.size4 += size;
        }
        row.totalCount++;
        row.totalSize += size;
    }
}
