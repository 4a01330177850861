package ds.api;

import java.io.Serializable;

/**
 * The storage a client uses, in bytes: protected, stored and native sizes, with their averages
 * and peaks, and the same of what it keeps on the lifecycle management server.
 */
public class StorageTotals implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All values are in bytes; the blm* fields repeat the pattern for what the client keeps on the
     * lifecycle management server.
     */
    public long protectedSize, protectedAverage, protectedPeak;
    public long storedSize, storedAverage, storedPeak;
    public long nativeSize, nativeAverage, nativePeak;
    public long blmProtected, blmProtectedAverage, blmProtectedPeak;
    public long blmStored, blmStoredAverage, blmStoredPeak;
}
