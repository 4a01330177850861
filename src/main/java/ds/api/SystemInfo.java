package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * The server's system configuration, as the pages of the configuration dialog show it: the
 * defaults of new customers, the notification mail, the SNMP agent, the web services and the
 * settings of the clients.
 */
public class SystemInfo extends ApiMessage {

    /**
     * TYPE_SET saves every field, so fill this message with TYPE_GET first and change only what is
     * needed; otherwise the field defaults, such as snmpPort -1, are saved too.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: read the whole configuration into this message.
     */
    public static final int TYPE_GET = 800;

    /**
     * Operation code: save the whole configuration of this message.
     */
    public static final int TYPE_SET = 801;

    /** Days that the history of a new customer's clients is kept. */
    public long historyDays;
    /** Whether a new client's customer is told by mail. */
    public boolean notifyNewClients;

    /** The mail server, sender and recipient of the server's notices. */
    public String mailServer = "";
    public String mailSender = "";
    public String mailRecipient = "";

    /** Port of the SNMP agent; -1 when the server has none. */
    public long snmpPort = -1;
    public String snmpCommunity = "";

    /** Whether the web services are on, and their port. */
    public boolean soapEnabled;
    public long soapPort;

    /** Minutes a client waits before it connects again, and whether clients may edit their own settings. */
    public long clientRetryMinutes;
    public boolean clientSelfService;
}
