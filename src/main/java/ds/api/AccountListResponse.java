package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;
import java.util.Date;

/**
 * Asks for customer accounts or clients, one ClientRecord each, and adds a customer account.
 */
public class AccountListResponse extends ApiMessage {

    /**
     * Fields described as "same as" another are separate fields, not aliases. Setting one leaves
     * the other at its default, so set the one the operation reads.
     */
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

    /**
     * Operation code: the clients, as ClientRecords with their account, of the account of number
     * accountNo and of the name customerFilter (each empty for all accounts), only the client
     * clientNo when it is set, answered in {@link #clients} and in {@link #records}.
     */
    public static final int LIST_CLIENTS = 414;

    /**
     * Operation code: the clients, as ClientRecords with their account, of the account named
     * accountName (empty for all accounts), answered in {@link #results}.
     */
    public static final int ACCOUNT_LIST = 415;

    /**
     * Operation code: the same as {@link #ACCOUNT_LIST}, answered in {@link #clients}.
     */
    public static final int LIST_ACTION = 416;

    /**
     * Operation code: every account, answered in {@link #accounts}, and every backup set, answered
     * in {@link #items}.
     */
    public static final int ACCOUNTS = 417;

    /**
     * Operation code: the customer of id customerId (-1 for every customer), as ClientRecords,
     * answered in {@link #records}.
     */
    public static final int LIST_CUSTOMERS = 418;

    /** Same as {@link #filter}. */
    public String nameFilter = "";
    /** Same as {@link #fromDate} and {@link #toDate}. */
    public Date startDate;
    public Date endDate;

    /** Account name that {@link #ACCOUNT_LIST} is limited to; empty for all. */
    public String accountName = "";
    /** Client name that the list is limited to; empty for all. */
    public String clientName = "";
    /** Same as {@link #startKey} and {@link #endKey}: ids of the first and last account; -1 for no bound. */
    public long fromAccountId;
    public long toAccountId;
    /** Same as {@link #pageSize}. */
    public int maxResults;
    /** Same as {@link #includeDisabled}. */
    public boolean includeInactive;

    /** Client number that {@link #LIST_CLIENTS} is limited to; empty for all. */
    public String clientNo = "";
    /** Customer name that {@link #LIST_CLIENTS} is limited to; empty for all. */
    public String customerFilter = "";
    /** Same as {@link #accountId}, for {@link #LIST_CUSTOMERS}: -1 for every customer. */
    public long customerId;
    /** Text that the listed names must hold; empty for all. */
    public String filter = "";
    /** Keys of the first and last record of a page; -1 for no bound. */
    public long startKey;
    public long endKey;
    /** The most records one answer holds. */
    public int pageSize;
    /** Whether {@link #LIST_CLIENTS} lists disabled clients too. */
    public boolean includeDisabled;

    /**
     * Above 0, it picks the one account for REQUEST_CODE. QUERY lists this account's clients, and
     * ADD_ACCOUNT answers the new account's id here.
     */
    public long accountId;
    /**
     * Client that QUERY is limited to; -1 lists every client of the account.
     */
    public long clientId;
    /**
     * REQUEST_CODE reads it only when accountId is not above 0. LIST_CLIENTS uses it too, with
     * empty for all accounts.
     */
    public String accountNo = "";
    /**
     * Id range for REQUEST_CODE and REQUEST_TYPE. -1 at either end leaves that end open, so -1 and
     * -1 ask for every account.
     */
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
     * The clients answered to {@link #REQUEST_TYPE} and {@link #LIST_CLIENTS}, the customers
     * answered to {@link #LIST_CUSTOMERS}.
     */
    public ArrayList records = new ArrayList();

    /**
     * The answer of {@link #ACCOUNTS}: ClientRecords.
     */
    public ArrayList accounts = new ArrayList();

    /**
     * The backup sets answered to {@link #ACCOUNTS}: ClientRecords with the name, key and number of
     * the set.
     */
    public ArrayList items = new ArrayList();

    /**
     * The answer of {@link #ACCOUNT_LIST}: ClientRecords.
     */
    public ArrayList results = new ArrayList();
}
