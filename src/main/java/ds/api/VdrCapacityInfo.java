package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Asks for the local and remote VDR storage that clients may be given: the capacities and how
 * much of them the clients hold already, in GB.
 */
public class VdrCapacityInfo extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: read the capacities.
     */
    public static final int REQUEST_ID = 472;

    /**
     * All four are in GB and are filled by the answer to REQUEST_ID.
     */
    public long localCapacity;
    public long localUsed;
    public long remoteCapacity;
    public long remoteUsed;
}
