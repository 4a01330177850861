package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * One restore of the restore log, as a restore log query returns it.
 */
public class RestoreLogEntry implements Serializable {

    /**
     * Fixed serialization id shared with the other side; changing it stops restore log entries
     * sent by the other side from being read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Account number of the customer.
     */
    public String account = "";

    /**
     * Number of the client.
     */
    public String client = "";

    /**
     * Name of the backup set restored.
     */
    public String setName = "";

    /**
     * Restore type: 1 client, 7 NOC, 9 operator, 1001 disc/tape.
     */
    public int type;

    /**
     * When the restore ran.
     */
    public Date time;

    /**
     * Bytes restored.
     */
    public long size;

    /**
     * Id of the restore session.
     */
    public long sessionId;

    /**
     * Id of the backup set restored.
     */
    public long setId;

    /**
     * Bit 1: the restore was a drill; bit 2: it was a trial.
     */
    public long flags;
}
