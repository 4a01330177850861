package ds.api;

import java.io.Serializable;

/**
 * The sizes of one backup set (or their sums): protected (as on the client), stored (on the
 * server) and native.
 */
public class SizeStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    public String clientNo = "";
    public String backupSet = "";
    public long protectedSize;
    public long storedSize;
    public long nativeSize;
}
