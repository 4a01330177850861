package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;
import java.util.Date;

/**
 * Asks for customer accounts or clients, one ClientRecord each, and adds a customer account.
 */
public class AccountListResponse extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: the accounts. With accountId above 0 the one account of that id, else with
     * an account number the accounts of that number (also listed in {@link #duplicates}), else
     * the accounts whose ids lie from fromId to toId (-1: no bound). Answered in {@link #clients}.
     */
    public static final int REQUEST_CODE = 410;

    /**
     * Operation code: the clients of the account accountId and of id clientId (-1 for any),
     * answered in {@link #clients}.
     */
    public static final int QUERY = 411;

    /**
     * Operation code: add the account given as the first of {@link #clients}; its id comes back
     * in accountId. A number that is taken already is reported in errors.
     */
    public static final int ADD_ACCOUNT = 412;

    /**
     * Operation code: every client, as a ClientRecord with its account, of the accounts whose ids
     * lie from fromId to toId (-1: no bound), answered in {@link #records}.
     */
    public static final int REQUEST_TYPE = 413;

    public long accountId;
    public long clientId;
    public String accountNo = "";
    public long fromId;
    public long toId;
    public boolean activeOnly;
    public Date fromDate;
    public Date toDate;

    /**
     * The accounts or clients answered.
     */
    public ArrayList<ClientRecord> clients = new ArrayList<ClientRecord>();

    /**
     * The accounts that have the account number asked for.
     */
    public ArrayList<ClientRecord> duplicates = new ArrayList<ClientRecord>();

    /**
     * The clients answered to {@link #REQUEST_TYPE}.
     */
    public ArrayList records = new ArrayList();
}
