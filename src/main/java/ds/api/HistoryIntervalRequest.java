package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Reads and writes the storage history interval of a customer, and reads that of a client.
 */
public class HistoryIntervalRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: the interval of client clientId, answered in {@link #intervals}.
     */
    public static final int REQUEST_CODE = 430;

    /**
     * Operation code: the interval of customer customerId, answered in {@link #results}.
     */
    public static final int READ_ACTION = 431;

    /**
     * Operation code: save the HistoryIntervalRecords in {@link #items}, each for its customer.
     */
    public static final int WRITE_ACTION = 432;

    public long id;
    public long customerId;
    public long clientId;
    /** Milliseconds since 1970; 0 asks for the interval as it stands. */
    public long since;

    /**
     * Answer of REQUEST_CODE. These raw lists take any element, so a wrong type surfaces only as a
     * cast failure where it is read.
     */
    public ArrayList intervals = new ArrayList();
    public ArrayList results = new ArrayList();
    /**
     * Read by WRITE_ACTION; each HistoryIntervalRecord carries its own customerId.
     */
    public ArrayList items = new ArrayList();
}
