package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Starts a maintenance activity of activityType on the client clientId (START), or reads (GET) or
 * changes (SET) the value of a value the server holds: the field name of the client clientId, or,
 * with clientId 0, the server's own. GET of the name SETS lists the client's backup sets
 * (EncryptionSet entries) in sets; GET of the name INFO answers the server's figures in info.
 */
public class MaintenanceRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation codes.
     */
    public static final int START = 1610;
    public static final int GET = 1611;
    public static final int SET = 1612;

    /**
     * Names of the values.
     */
    public static final String OWNER = "owner";
    public static final String HOTFIX_DIR = "Hotfix directory";
    public static final String SERVICE_PROVIDER = "Service provider";
    public static final String SETS = "sets";
    public static final String INFO = "info";

    /**
     * 0 addresses the server itself instead of a client, for GET and SET.
     */
    public long clientId;
    public int activityType;
    /**
     * One of the name constants above. SETS answers in sets and INFO in info, not in value.
     */
    public String name = "";
    public String value = "";

    /**
     * EncryptionSet entries.
     */
    public ArrayList sets = new ArrayList();

    /**
     * The server's figures by name.
     */
    public HashMap info = new HashMap();
}
