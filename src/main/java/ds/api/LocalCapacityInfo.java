package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Asks for the local-only storage that clients may be given: the capacity and how much of it the
 * clients hold already, in GB.
 */
public class LocalCapacityInfo extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: read the capacity.
     */
    public static final int REQUEST_ID = 471;

    public double capacity;
    /**
     * In GB, like capacity. What clients can still be given is capacity minus used, e.g. 500 - 320
     * = 180.
     */
    public double used;
}
