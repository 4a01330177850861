package ds.api;

import java.io.Serializable;

/**
 * The storage quota of one client: flag 0x100 when a quota is set, 0x80 when reaching it notifies
 * by email; the quota in MB (unit 1) or GB (unit 2).
 */
public class ClientInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long clientId;
    public long flags;
    public long quota;
    public int unit;
}
