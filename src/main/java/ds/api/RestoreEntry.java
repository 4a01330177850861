package ds.api;

import java.io.Serializable;

/**
 * One row of a {@link RestoreListPacket}: a virtual machine to restore (a head, followed by
 * childCount disks), a disk, or the defaults of the restore.
 */
public class RestoreEntry implements Serializable {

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

    /** The disaster recovery server that restores it. */
    public long vdrId;

    /** The number of disks that follow a head. */
    public long childCount;

    /** Bit 4: incremental restore. */
    public long flags;
}
