package ds.help;

/**
 * Names of the help topics that the dialogs open with their help button.
 */
public final class HelpTopics {

    /**
     * Holds only constants and is never instantiated.
     */
    private HelpTopics() {
    }

    /** Help topic: activity log. */
    public static final String ACTIVITY_LOG = "activity.log";
    /** Help topic: add node. */
    public static final String ADD_NODE = "add.node";
    /** Help topic: advanced configuration. */
    public static final String ADVANCED_CONFIGURATION = "advanced.configuration";
    /** Help topic: advanced options. */
    public static final String ADVANCED_OPTIONS = "advanced.options";
    /** Help topic: blm reg status. */
    public static final String BLM_REG_STATUS = "blm.reg.status";
    /** Help topic: clients bandwidth. */
    public static final String CLIENTS_BANDWIDTH = "clients.bandwidth";
    /** Help topic: client tools. */
    public static final String CLIENT_TOOLS = "client.tools";
    /** Help topic: customer defaults. */
    public static final String CUSTOMER_DEFAULTS = "customer.defaults";
    /** Help topic: destination detail. */
    public static final String DESTINATION_DETAIL = "destination.detail";
    /** Help topic: disk report schedule. */
    public static final String DISK_REPORT_SCHEDULE = "disk.report.schedule";
    /** Help topic: drill. */
    public static final String DRILL = "drill";
    /** Help topic: dss address. */
    public static final String DSS_ADDRESS = "dss.address";
    /** Help topic: ds client event log. */
    public static final String DS_CLIENT_EVENT_LOG = "ds.client.event.log";
    /** Help topic: empty trash. */
    public static final String EMPTY_TRASH = "empty.trash";
    /** Help topic: event log. */
    public static final String EVENT_LOG = "event.log";
    /** Help topic: extend location. */
    public static final String EXTEND_LOCATION = "extend.location";
    /** Help topic: get limit. */
    public static final String GET_LIMIT = "get.limit";
    /** Help topic: help client info. */
    public static final String HELP_CLIENT_INFO = "help.client.info";
    /** Help topic: keep alive settings. */
    public static final String KEEP_ALIVE_SETTINGS = "keep.alive.settings";
    /** Help topic: key management. */
    public static final String KEY_MANAGEMENT = "key.management";
    /** Help topic: new client tools. */
    public static final String NEW_CLIENT_TOOLS = "new.client.tools";
    /** Help topic: new customer profile. */
    public static final String NEW_CUSTOMER_PROFILE = "new.customer.profile";
    /** Help topic: protected intervals. */
    public static final String PROTECTED_INTERVALS = "protected.intervals";
    /** Help topic: report settings dialog. */
    public static final String REPORT_SETTINGS_DIALOG = "report.settings.dialog";
    /** Help topic: request disc tape. */
    public static final String REQUEST_DISC_TAPE = "request.disc.tape";
    /** Help topic: restart. */
    public static final String RESTART = "restart";
    /** Help topic: restore file. */
    public static final String RESTORE_FILE = "restore.file";
    /** Help topic: restore log. */
    public static final String RESTORE_LOG = "restore.log";
    /** Help topic: role assign. */
    public static final String ROLE_ASSIGN = "role.assign";
    /** Help topic: schedule client. */
    public static final String SCHEDULE_CLIENT = "schedule.client";
    /** Help topic: schedule email report. */
    public static final String SCHEDULE_EMAIL_REPORT = "schedule.email.report";
    /** Help topic: schedule type. */
    public static final String SCHEDULE_TYPE = "schedule.type";
    /** Help topic: select backup set. */
    public static final String SELECT_BACKUP_SET = "select.backup.set";
    /** Help topic: select set type. */
    public static final String SELECT_SET_TYPE = "select.set.type";
    /** Help topic: self healing. */
    public static final String SELF_HEALING = "self.healing";
    /** Help topic: self healing monitor. */
    public static final String SELF_HEALING_MONITOR = "self.healing.monitor";
    /** Help topic: self healing options. */
    public static final String SELF_HEALING_OPTIONS = "self.healing.options";
    /** Help topic: send message. */
    public static final String SEND_MESSAGE = "send.message";
    /** Help topic: series select. */
    public static final String SERIES_SELECT = "series.select";
    /** Help topic: set priority. */
    public static final String SET_PRIORITY = "set.priority";
    /** Help topic: statistical scan. */
    public static final String STATISTICAL_SCAN = "statistical.scan";
    /** Help topic: storage info. */
    public static final String STORAGE_INFO = "storage.info";
    /** Help topic: stored intervals. */
    public static final String STORED_INTERVALS = "stored.intervals";
    /** Help topic: system admin options. */
    public static final String SYSTEM_ADMIN_OPTIONS = "system.admin.options";
    /** Help topic: system uptime. */
    public static final String SYSTEM_UPTIME = "system.uptime";
    /** Help topic: sys admin. */
    public static final String SYS_ADMIN = "sys.admin";
    /** Help topic: top event. */
    public static final String TOP_EVENT = "top.event";
    /** Help topic: vdr configure. */
    public static final String VDR_CONFIGURE = "vdr.configure";
    /** Help topic: vdr configure vcenter. */
    public static final String VDR_CONFIGURE_VCENTER = "vdr.configure.vcenter";
    /** Help topic: vdr servers. */
    public static final String VDR_SERVERS = "vdr.servers";
    /** Help topic: vdr server edit. */
    public static final String VDR_SERVER_EDIT = "vdr.server.edit";
    /** Help topic: view permissions. */
    public static final String VIEW_PERMISSIONS = "view.permissions";
    /** Help topic: virtualization server dialog. */
    public static final String VIRTUALIZATION_SERVER_DIALOG = "virtualization.server.dialog";
    /** Help topic: virtualization server panel. */
    public static final String VIRTUALIZATION_SERVER_PANEL = "virtualization.server.panel";
    /** Help topic: vmr detail. */
    public static final String VMR_DETAIL = "vmr.detail";
    /** Help topic: web portal. */
    public static final String WEB_PORTAL = "web.portal";
}
