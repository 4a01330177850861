package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Reads and writes the storage quota (CompanyInfo) of a customer, or the server's defaults for
 * customerId 0.
 */
public class StorageQuotaRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: the quota of customer customerId, answered in {@link #results}.
     */
    public static final int READ_ACTION = 440;

    /**
     * Operation code: save the CompanyInfo records in {@link #items}, each for its customer.
     */
    public static final int WRITE_ACTION = 441;

    /**
     * Operation code: the customers (CompanyInfo) and clients (ClientInfo) whose used size has
     * reached their stop-backup level, answered in {@link #stopBackup}, and those that have reached
     * the first warning level of their quota but not the stop level, in {@link #storageQuota}.
     */
    public static final int WARNING_LIST = 445;

    /**
     * Operation code: the default quota of the web portal's clients (groupId -2), answered in
     * {@link #results}.
     */
    public static final int TYPE_LOAD = 804;

    /**
     * Operation code: save the web portal's default client quota sent in {@link #quotas}.
     */
    public static final int TYPE_SAVE = 805;

    /**
     * 0 reads or writes the server's defaults, not one customer.
     */
    public long customerId;
    /**
     * Read by TYPE_LOAD; -2 selects the web portal's client quota.
     */
    public long groupId;

    /**
     * READ_ACTION and TYPE_LOAD answer here; WRITE_ACTION sends items and TYPE_SAVE sends quotas,
     * so fill the list of the operation used.
     */
    public ArrayList results = new ArrayList();
    public ArrayList items = new ArrayList();
    /** The CompanyInfo that {@link #TYPE_SAVE} saves. */
    public ArrayList quotas = new ArrayList();
    /** The rows over their stop-backup level, answered to {@link #WARNING_LIST}. */
    public ArrayList stopBackup = new ArrayList();
    /** The rows over their first warning level only, answered to {@link #WARNING_LIST}. */
    public ArrayList storageQuota = new ArrayList();
}
