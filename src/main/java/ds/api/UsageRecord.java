package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * One event of the server's uptime record: a time when the system was not running, when errors
 * were counted, or when it was blocked (planned maintenance).
 */
public class UsageRecord implements Serializable {

    /**
     * Kept fixed so both ends read the same serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Start of the event.
     */
    public Date start;

    /**
     * End of the event.
     */
    public Date end;

    /**
     * What the event concerns; "System" when the system itself was not running.
     */
    public String source = "";

    /**
     * Not 0 when the event counts errors against the system.
     */
    public long charged;

    /**
     * Not 0 when the time was blocked (planned maintenance).
     */
    public long blocked;

    /**
     * Size of the event: minutes not running, or errors counted.
     */
    public long amount;

    /**
     * Milliseconds the system was not running.
     */
    public long systemDown;

    /**
     * Errors counted during the event.
     */
    public int errorCount;

    /**
     * Not 0 when the system was rebooted.
     */
    public int rebooted;
}
