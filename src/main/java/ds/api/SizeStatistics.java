package ds.api;

import java.io.Serializable;

/**
 * The sizes of one backup set (or their sums): protected (as on the client), stored (on the
 * server) and native; or one version of a backup set item.
 */
public class SizeStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * GET_STATISTICS answers fill this first group; ITEMS answers fill the version fields below.
     */
    public String clientNo = "";
    public String backupSet = "";
    public long protectedSize;
    public long storedSize;
    public long nativeSize;

    /** Name of a version of a backup set item. */
    public String versionName = "";
    /** Id of the version. */
    public long versionId;
    /** Type of the item that the version holds. */
    public long typeId;
    /** Number of files or items stored with the version. */
    public long itemCount;
}
