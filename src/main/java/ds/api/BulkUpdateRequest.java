package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Reads and writes the bandwidth defaults of a customer, and sets the bandwidth limits of many
 * clients at once; one BandwidthRecord each.
 */
public class BulkUpdateRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: the bandwidth defaults of customer customerId, answered in {@link #results}.
     */
    public static final int READ_ACTION = 450;

    /**
     * Operation code: save the bandwidth defaults in {@link #items}, each for its customer.
     */
    public static final int WRITE_ACTION = 451;

    /**
     * Operation code: set the limits in {@link #records}, each for its client.
     */
    public static final int UPDATE = 452;

    /**
     * Operation code: set the limits of a new client in {@link #records}.
     */
    public static final int UPDATE_BANDWIDTH = 473;

    /**
     * Operation code: the server's web portal bandwidth limits (fromId and toId -1), answered in
     * {@link #results}.
     */
    public static final int TYPE_LOAD = 802;

    /**
     * Operation code: save the web portal bandwidth limits in {@link #updates}.
     */
    public static final int TYPE_SAVE = 803;

    public long id;
    /**
     * customerId picks the customer for READ_ACTION; WRITE_ACTION takes each record's own customer
     * instead.
     */
    public long customerId;
    /**
     * Set both to -1 for TYPE_LOAD.
     */
    public long fromId;
    public long toId;

    /**
     * results answers READ_ACTION and TYPE_LOAD. items goes with WRITE_ACTION, and records with
     * UPDATE and UPDATE_BANDWIDTH.
     */
    public ArrayList results = new ArrayList();
    public ArrayList items = new ArrayList();
    public ArrayList records = new ArrayList();
    /** The records that {@link #TYPE_SAVE} saves. */
    public ArrayList updates = new ArrayList();
}
