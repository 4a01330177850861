package ds.api;

import java.io.Serializable;

/**
 * Bandwidth limits of the connection to the server and from it: the defaults of a customer's new
 * clients (customerId, value and unit), or the limits of one client (accountId, clientId, limit
 * and interval). Each pair is what a SelectorField gives.
 */
public class BandwidthRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public long customerId;
    public long accountId;
    public long clientId;

    /**
     * Customer defaults: each value goes with the unit that follows it.
     */
    public long toSystemValue;
    public long toSystemUnit;
    public long fromSystemValue;
    public long fromSystemUnit;

    public long toSystemLimit;
    public long toSystemInterval;
    public long fromSystemLimit;
    public long fromSystemInterval;

    /**
     * The limits of a new client (dbId; fileId is its customer) to and from the server, 0 for
     * none: amount and unit (1 KB/s, 2 MB/s).
     */
    public long fileId;
    /**
     * firstAmount 512 with firstUnit 1 is 512 KB/s; with unit 2, it is 512 MB/s.
     */
    public long dbId;
    public long firstAmount;
    public long firstUnit;
    public long secondAmount;
    public long secondUnit;

    /**
     * The web portal's limits (ownerId -1) to the server (upload) and from it (download): limit
     * and its unit, as a SelectorField gives them.
     */
    public long ownerId;
    /**
     * uploadGroupId and downloadGroupId hold the units of the limits before them.
     */
    public long uploadLimit;
    public long uploadGroupId;
    public long downloadLimit;
    public long downloadGroupId;
}
