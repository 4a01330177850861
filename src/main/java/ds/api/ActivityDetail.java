package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * One activity of the activity log, with the time range and user that its events are looked up
 * by.
 */
public class ActivityDetail implements Serializable {

    /**
     * One class serves activity log rows, event lookups and storage summary rows (see
     * ActivityRequest). Fields that a use does not fill keep their defaults: 0, null or empty.
     */
    private static final long serialVersionUID = 1L;

    /**
     * When the activity started.
     */
    public Date fromDate;

    /**
     * When the activity ended; time 0 while it runs.
     */
    public Date toDate;

    /**
     * The time filter of its event lookup, in days.
     */
    public long limit;

    /**
     * The user the activity ran for.
     */
    public String user = "";

    /**
     * Start of the time range of an event lookup by log.
     */
    public Date startTime;

    /**
     * End of the time range of an event lookup by log; time 0 for up to now.
     */
    public Date endTime;

    /**
     * The log whose events are looked up; 0 for none.
     */
    public long logId;

    /** Id of the activity. */
    public long activityId;
    /** Type of the activity (the keys of the activity log's type list). */
    public int activityType;
    /** Account number of the customer. */
    public String accountNo = "";
    /** Name of the client. */
    public String dsClient = "";
    /** What the activity did. */
    public String description = "";
    /** System that ran it. */
    public long systemId;
    /** 0 running, 1 completed, 2 completed with errors, 3 failed. */
    public int status;
    /** Number of errors. */
    public long errors;
    /** Number of files, and of new files. */
    public long files;
    /**
     * Both are counts of files, not sizes; the byte sizes follow.
     */
    public long newFiles;
    /** Protected size, changed size, size sent and stored size, in bytes. */
    public long online;
    /**
     * Like online, this is in bytes, so 1048576 here is 1 MB.
     */
    public long incOnline;
    public long transmitted;
    public long dsSize;
    /** Backup set, its id (0 for none) and name. */
    public long backupSetId;
    public String backupSetName = "";
    /** Run time in seconds. */
    public long elapsed;
    /** Number in the storage summary's sequence. */
    public long sequence;
    /** Size of the backup sets and number of backed up files. */
    public long onlineBackup;
    public long backupFiles;
    /** Time it took, in seconds. */
    public long actualTime;
    /** Date of the storage summary. */
    public Date date;
}
