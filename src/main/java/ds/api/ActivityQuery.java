package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Lists the nodes of the server's group, or adds nodes, in records (ActivityRecord entries); or
 * starts a system administration on a client.
 */
public class ActivityQuery extends ApiMessage {

    /**
     * The node fields below are read by START_ADMIN; LIST and SUBMIT_MODE use records.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: list the nodes in records.
     */
    public static final int LIST = 530;

    /** Same as {@link #LIST}. */
    public static final int GET_LIST = LIST;

    /** Same as {@link #LIST}. */
    public static final int QUERY_TYPE = LIST;

    /** Same as {@link #LIST}. */
    public static final int LIST_CLUSTERS = LIST;

    /**
     * Operation code: add the nodes of records, by address and port; the answer gives each its id.
     */
    public static final int SUBMIT_MODE = 531;

    /**
     * Operation code: start a system administration on the client clientId, with a regular scan
     * (of adminMode: 0 full, 1 regular) and/or a full scan, on the node nodeId (0: any node).
     */
    public static final int START_ADMIN = 532;

    /**
     * Parameters of START_ADMIN. Since activities and records name one list, adding through either
     * shows in both, but assigning a new list to records breaks that link.
     */
    public long clientId;
    public boolean regularScan;
    public int adminMode;
    public boolean fullScan;
    public long nodeId;

    /**
     * ActivityRecord entries.
     */
    public ArrayList records = new ArrayList();

    /**
     * The same list as {@link #records}.
     */
    public ArrayList activities = records;
}
