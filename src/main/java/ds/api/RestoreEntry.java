package ds.api;

/**
 * One row of a {@link RestoreListPacket}: a virtual machine to restore (a head, followed by
 * childCount disks), a disk, or the defaults of the restore; with its location as a
 * {@link ReplicationEntry}.
 */
public class RestoreEntry extends ReplicationEntry {

    /**
     * Kept at 1. In CMD_LIST, a head with childCount 2 is followed by exactly two disk rows before
     * the next head.
     */
    private static final long serialVersionUID = 1L;

    /** The machine's or disk's name; in the defaults, the default location's host. */
    public String name;

    /** In the defaults, the default location's folder. */
    public String host;

    /** In the defaults, the default location's datastore. */
    public String path;

    /** The host of the data center that the machine is restored to. */
    public long objectId;

    /** The data center that the machine is restored to. */
    public String objectName;

    /** The number of disks that follow a head. */
    public long childCount;
}
