package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * The last backup of one backup set: when it ran and the sizes it left.
 */
public class BackupStatus implements Serializable {

    /**
     * One of these per backup set fills the entries of a BackupStatusRequest answer.
     */
    private static final long serialVersionUID = 1L;

    public long backupId;
    public Date lastBackup;
    public long totalSize;
    public long totalDsSize;
    public long storedSize;
}
