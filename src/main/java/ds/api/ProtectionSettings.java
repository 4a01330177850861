package ds.api;

import java.io.Serializable;

/**
 * The tools and capacity limits of one client. The tool bits travel in toolFlags, low byte
 * first; the client tools panel reads and writes some values under other names (optionBytes,
 * vdrLocalSize, vdrRemoteSize, vmReplicationCountSize), which DSOperator.afterLoad and
 * DSOperator.beforeSave keep equal to the names the server uses.
 */
public class ProtectionSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The tool bits, low byte first: bit 9 is mask 0x02 of toolFlags[1].
     */
    public byte[] toolFlags;
    /**
     * 0 protected size, 1 stored size, 2 native size.
     */
    public long sizeType;
    /**
     * Sizes in GB.
     */
    public double protectedSize;
    /**
     * In whole GB, unlike the fractional protectedSize.
     */
    public long localVdrSize;
    public long remoteVdrSize;
    public long vmReplicationSize;
    public long nativeSize;
    public long vmReplicationCount;
    public long machineCount;
    public long cpuSocketCount;
    public long mailboxCount;

    // The names of the client tools panel.
    public byte[] optionBytes;
    /** Same as {@link #toolFlags}, under the name the enabled tools report reads. */
    public byte[] flags;
    // The names of the enabled tools report.
    /** Names of the local and the remote disaster recovery servers. */
    public String vdrLocalName = "";
    public String vdrRemoteName = "";
    /** Same as {@link #vmReplicationSize}, in GB. */
    public double vmrepNativeGb;
    /** Same as {@link #vmReplicationCount}. */
    public long vmrepCount;
    /** The capacity of local-only backups, in GB. */
    public double localOnlyGb;
    /**
     * These are panel names for values the server keeps under its own names. DSOperator.afterLoad
     * and beforeSave keep each pair equal, so change them through those methods.
     */
    public long vdrLocalSize;
    public long vdrRemoteSize;
    public long vmReplicationCountSize;
}
