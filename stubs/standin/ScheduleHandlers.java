/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the schedule messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.Customer;
import ds.api.ReportSettings;
import ds.api.ReportSettingsQuery;
import ds.api.Schedule;
import ds.api.ScheduleItem;
import ds.api.ScheduleSettingsRequest;
import ds.api.SelectedItem;
import ds.api.Selection;
import ds.api.TimeSpeed;
import ds.api.TimeSpeedRequest;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

/**
 * Answers the messages of the schedule commands. Schedules are `schedule` records (id, type,
 * options, runOption, retention, speedControl, detailId, lastStart, nextStart), and the clients
 * a schedule runs for are `schedclient` records (schedule, client); report settings
 * are `reportsetting` records of a schedule, and the customers or clients chosen for a setting
 * are `selitem` records (setting, accountNumber, clientNumber); the speed spans of a schedule are
 * `timespeed` records (schedule, type, start and end in milliseconds, speed).
 */
final class ScheduleHandlers {

    private ScheduleHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (msg instanceof Schedule) {
            return schedule(server, (Schedule) msg, code);
        }
        if (msg instanceof ScheduleSettingsRequest) {
            return settings(server, (ScheduleSettingsRequest) msg, code);
        }
        if (msg instanceof Selection) {
            return selection(server, (Selection) msg, code);
        }
        if (msg instanceof ReportSettingsQuery) {
            return reports(server, (ReportSettingsQuery) msg, code);
        }
        if (msg instanceof TimeSpeedRequest) {
            return speeds(server, (TimeSpeedRequest) msg, code);
        }
        return null;
    }

    private static Schedule schedule(StandInServer server, Schedule msg, int code) throws ApiException {
        if (code == Schedule.LIST) {
            msg.entries.clear();
            for (StandInServer.Record r : server.all("schedule")) {
                ScheduleItem item = new ScheduleItem();
                item.id = r.num("id");
                item.type = (int) r.num("type");
                item.options = r.num("options");
                item.runOption = r.num("runOption");
                item.detailId = r.num("detailId");
                item.lastStartTime = r.text("lastStart");
                item.nextScheduleTime = r.text("nextStart");
                msg.entries.add(item);
            }
            return msg;
        }
        if (code == Schedule.CUSTOMERS) {
            msg.customers.clear();
            for (StandInServer.Record c : server.all("client")) {
                Customer customer = new Customer();
                StandInServer.Record owner = server.find("customer", "id", c.text("customer"));
                customer.name = owner == null ? "" : owner.text("name");
                customer.clientNumber = c.text("id");
                customer.flags = c.num("flags");
                msg.customers.add(customer);
            }
            return msg;
        }
        StandInServer.Record r;
        if (code == Schedule.ADD) {
            r = server.add(new StandInServer.Record("schedule"));
            msg.id = r.num("id");
        } else if (code == Schedule.UPDATE) {
            r = server.get("schedule", msg.id);
        } else {
            return null;
        }
        r.put("type", String.valueOf(msg.type));
        r.put("options", String.valueOf(msg.options));
        r.put("runOption", String.valueOf(msg.runOption));
        r.put("retention", String.valueOf(msg.retention));
        r.put("speedControl", String.valueOf(msg.speedControl));
        for (StandInServer.Record c : server.all("schedclient")) {
            if (c.num("schedule") == msg.id) {
                server.remove(c);
            }
        }
        for (Object o : msg.customers) {
            StandInServer.Record c = new StandInServer.Record("schedclient");
            c.put("schedule", String.valueOf(msg.id));
            c.put("client", ((Customer) o).clientNumber);
            server.add(c);
        }
        return msg;
    }

    private static ScheduleSettingsRequest settings(StandInServer server, ScheduleSettingsRequest msg, int code)
            throws ApiException {
        msg.results.clear();
        if (code == ScheduleSettingsRequest.GET) {
            for (StandInServer.Record r : server.all("reportsetting")) {
                if (r.num("schedule") == msg.scheduleId && r.num("detailType") == msg.detailType) {
                    msg.results.add(setting(r));
                }
            }
            return msg;
        }
        for (Object o : msg.requests) {
            ReportSettings s = (ReportSettings) o;
            if (code == ScheduleSettingsRequest.INSERT) {
                StandInServer.Record r = server.add(new StandInServer.Record("reportsetting"));
                r.put("schedule", String.valueOf(s.scheduleItemId));
                r.put("detailType", String.valueOf(s.detailType));
                r.put("mode", String.valueOf(s.mode));
                r.put("interval", String.valueOf(s.interval));
                store(r, s);
                msg.results.add(setting(r));
            } else if (code == ScheduleSettingsRequest.UPDATE) {
                store(server.get("reportsetting", s.id), s);
            } else if (code == ScheduleSettingsRequest.DELETE) {
                server.remove(server.get("reportsetting", s.id));
                dropItems(server, s.id);
            } else {
                return null;
            }
        }
        return msg;
    }

    /**
     * The e-mail report settings of a report are `reportsetting` records whose schedule is the
     * report id and whose detailType is the report kind.
     */
    private static ReportSettingsQuery reports(StandInServer server, ReportSettingsQuery msg, int code)
            throws ApiException {
        msg.results.clear();
        if (code == ReportSettingsQuery.LOAD) {
            for (StandInServer.Record r : server.all("reportsetting")) {
                if (r.num("schedule") == msg.reportId && r.num("detailType") == msg.type) {
                    ReportSettings s = setting(r);
                    s.reportId = s.scheduleItemId;
                    msg.results.add(s);
                }
            }
            return msg;
        }
        for (Object o : msg.items) {
            ReportSettings s = (ReportSettings) o;
            if (code == ReportSettingsQuery.DELETE) {
                server.remove(server.get("reportsetting", s.id));
                dropItems(server, s.id);
                continue;
            }
            StandInServer.Record r;
            if (code == ReportSettingsQuery.INSERT || (code == ReportSettingsQuery.SAVE && s.id == 0)) {
                r = server.add(new StandInServer.Record("reportsetting"));
                r.put("detailType", String.valueOf(s.type));
            } else if (code == ReportSettingsQuery.SAVE) {
                r = server.get("reportsetting", s.id);
            } else {
                return null;
            }
            r.put("schedule", String.valueOf(s.reportId));
            store(r, s);
            s.id = r.num("id");
            msg.results.add(s);
        }
        return msg;
    }

    private static void store(StandInServer.Record r, ReportSettings s) {
        r.put("description", s.description);
        r.put("path", s.path);
        r.put("format", String.valueOf(s.format));
        r.put("reportType", String.valueOf(s.reportTypeId));
        r.put("scope", String.valueOf(s.scope));
        r.put("periods", String.valueOf(s.periods));
        r.put("orderBy", String.valueOf(s.orderBy));
        r.put("selectionType", String.valueOf(s.selectionType));
    }

    private static ReportSettings setting(StandInServer.Record r) {
        ReportSettings s = new ReportSettings();
        s.id = r.num("id");
        s.scheduleItemId = r.num("schedule");
        s.detailType = r.num("detailType");
        s.mode = (int) r.num("mode");
        s.interval = r.num("interval");
        s.description = r.text("description");
        s.path = r.text("path");
        s.format = r.num("format");
        s.reportTypeId = r.num("reportType");
        s.type = (int) s.detailType;
        s.scope = r.num("scope");
        s.periods = r.num("periods");
        s.orderBy = r.num("orderBy");
        s.selectionType = r.num("selectionType");
        return s;
    }

    private static void dropItems(StandInServer server, long setting) {
        for (StandInServer.Record r : server.all("selitem")) {
            if (r.num("setting") == setting) {
                server.remove(r);
            }
        }
    }

    private static Selection selection(StandInServer server, Selection msg, int code) {
        if (code == Selection.STORE) {
            if (msg.scheduleEntryId == 0) {
                msg.scheduleEntryId = msg.reportId;
            }
            dropItems(server, msg.scheduleEntryId);
            for (Object o : msg.entries) {
                SelectedItem item = (SelectedItem) o;
                StandInServer.Record r = new StandInServer.Record("selitem");
                r.put("setting", String.valueOf(msg.scheduleEntryId));
                r.put("accountNumber", item.accountNumber.length() > 0 ? item.accountNumber : item.accountNo);
                r.put("clientNumber", item.clientNumber.length() > 0 ? item.clientNumber : item.clientNo);
                server.add(r);
            }
            return msg;
        }
        if (code == Selection.LOAD_ITEMS) {
            msg.loadedItems.clear();
            for (StandInServer.Record r : server.all("selitem")) {
                if (r.num("setting") == msg.settingId) {
                    SelectedItem item = new SelectedItem();
                    item.selectionId = msg.id;
                    item.scheduleEntryId = msg.settingId;
                    item.accountNumber = item.accountNo = r.text("accountNumber");
                    item.clientNumber = item.clientNo = r.text("clientNumber");
                    msg.loadedItems.add(item);
                }
            }
            return msg;
        }
        return null;
    }

    private static TimeSpeedRequest speeds(StandInServer server, TimeSpeedRequest msg, int code) throws ApiException {
        if (code == TimeSpeedRequest.GET) {
            msg.result.clear();
            for (StandInServer.Record r : server.all("timespeed")) {
                if (r.num("schedule") == msg.scheduleId && r.num("type") == msg.mode) {
                    TimeSpeed t = new TimeSpeed();
                    t.id = r.num("id");
                    t.scheduleId = msg.scheduleId;
                    t.type = msg.mode;
                    t.startTime = new java.util.Date(r.num("start"));
                    t.endTime = new java.util.Date(r.num("end"));
                    t.speed = (int) r.num("speed");
                    msg.result.add(t);
                }
            }
            return msg;
        }
        for (Object o : msg.items) {
            TimeSpeed t = (TimeSpeed) o;
            StandInServer.Record r;
            if (code == TimeSpeedRequest.ADD) {
                r = server.add(new StandInServer.Record("timespeed"));
            } else if (code == TimeSpeedRequest.UPDATE) {
                r = server.get("timespeed", t.id);
            } else if (code == TimeSpeedRequest.DELETE) {
                server.remove(server.get("timespeed", t.id));
                continue;
            } else {
                return null;
            }
            r.put("schedule", String.valueOf(t.scheduleId));
            r.put("type", String.valueOf(t.type));
            r.put("start", String.valueOf(t.startTime.getTime()));
            r.put("end", String.valueOf(t.endTime.getTime()));
            r.put("speed", String.valueOf(t.speed));
        }
        return msg;
    }
}
