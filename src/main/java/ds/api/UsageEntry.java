package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * The usage of one client on one day: its connections, backups and restores. The backup and
 * restore report also uses it for its customer rows (rowType 1 a customer's start, 2 its totals;
 * 0 a client).
 */
public class UsageEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 is the only value a plain usage listing needs.
     */
    public int rowType;
    public String accountNo = "";
    public String clientNo = "";
    public Date date = new Date(0);
    public long connectionMinutes;
    public long connectionCount;
    public long backupFiles;
    /**
     * The sizes here are in KB, not bytes like TrendPoint's values.
     */
    public long backupSizeKb;
    public long backupCount;
    public long restoreFiles;
    public long restoreSizeKb;
    public long restoreCount;
}
