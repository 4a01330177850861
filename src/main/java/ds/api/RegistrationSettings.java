package ds.api;

import java.io.Serializable;

/**
 * The registration of the server with the lifecycle management server, as ApiRequest READ answers
 * it in incoming and WRITE takes it in outgoing: the address and port of the lifecycle management
 * server, the protocol (0 encrypted, 1 standard), the number of threads and the bandwidth limit
 * (a value in a unit, the unit being the bit shift from bytes per second; value 0 is no limit).
 */
public class RegistrationSettings implements Serializable {

    /**
     * Kept at 1. For bandwidth, value 5 with unit 20 is 5 << 20 = 5,242,880 bytes per second;
     * value 0 means no limit.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Address (IP or DNS name) of the lifecycle management server; empty when not registered.
     */
    public String ipDns = "";
    public int port;
    public long protocol;
    public long threadNumber;
    /**
     * Value of the bandwidth limit.
     */
    public long bandwidthThrottle;
    /**
     * Unit of the bandwidth limit.
     */
    public long bandwidthSelection;
}
