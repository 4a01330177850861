package ds.api;

import java.io.Serializable;

/**
 * Where a restored virtual machine or one of its disks goes: the host, folder and datastore, the
 * disaster recovery server that restores it, and the disk it is.
 */
public class ReplicationEntry implements Serializable {

    /**
     * Kept at 1; RestoreEntry's serialized form includes these fields. Flags 65540 = 65536 + 4: an
     * incremental restore that keeps the machine's own location.
     */
    private static final long serialVersionUID = 1L;

    /** The host that the machine is restored to. */
    public String hostName;

    public long hostId;

    /** The data center of that host. */
    public String serverName;

    /** The folder of the machine in the data center. */
    public String folder;

    /** The datastore of the machine or the disk. */
    public String datastore;

    /** The disaster recovery server that restores it. */
    public long vdrId;

    /** Bit 4: incremental restore; bit 65536: the machine keeps its own location. */
    public long flags;

    /** The id of the machine that was backed up, 0 for none. */
    public long sourceId;

    /** The key of the disk, for a disk. */
    public String diskKey;

    /** The name of the disk, for a disk. */
    public String diskName;
}
