package ds.api;

import java.io.Serializable;

/**
 * The storage quota of one client: flag 0x100 when a quota is set, 0x80 when reaching it notifies
 * by email; the quota in MB (unit 1) or GB (unit 2).
 */
public class ClientInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long clientId;
    /**
     * Test each bit on its own. 0x180 means a quota is set and reaching it emails; 0x100 alone
     * sets a quota without email.
     */
    public long flags;
    public long quota;
    public int unit;

    /** The client's name and number, as the quota warning lists show them. */
    public String name;
    public String clientNo;
    /** Same as {@link #unit}, as the storage usage table reads it. */
    public int quotaUnit;
    /** 0 protected size, 1 stored size, 2 native size: how the used size is counted. */
    public int storageKind;
    /** The used size in bytes, counted as storageKind says. */
    public long usedBytes;
    /** Same as {@link #usedBytes}, as the storage usage table reads it. */
    public long used;
}
