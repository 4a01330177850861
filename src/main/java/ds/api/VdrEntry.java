package ds.api;

/**
 * A disaster recovery server as the restore wizard lists and checks it: the
 * {@link VdrServerInfo} with the flags and the detail text of the check.
 */
public class VdrEntry extends VdrServerInfo {

    /**
     * Kept fixed so both ends read the same serialized form.
     */
    private static final long serialVersionUID = 1L;

    /** Bit 1 set: the server can be used for the restore. */
    public long flags;

    /** Why the server cannot be used, or null. */
    public String detail;
}
