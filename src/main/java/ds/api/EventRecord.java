package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * The self healing state of one backup set (current view), or one self healing run of it
 * (history view), as EventQuery answers it.
 */
public class EventRecord implements Serializable {

    /**
     * Keep fixed: Java serialization checks it.
     */
    private static final long serialVersionUID = 1L;

    /** 3 while self healing runs on the set; other values when it is idle. */
    public long type;

    /** The set's ID. */
    public long setId;

    /** The set's name. */
    public String backupSet = "";

    /** The set's name, as the event log looks it up. */
    public String setName = "";

    /** The set's type (see TypeRegistry). */
    public long setType;

    /** The options bitmask: 0x10 promote, 8 select, 2 dr, 4 speed. */
    public long options;

    /** The priority set: 0 low, 1 medium, 2 high. */
    public long priority;

    /** The priority that self healing runs with now. */
    public long currentPriority;

    /** The place of the set in the processing order. */
    public long processingOrder;

    /** The customer's name and number. */
    public String accountName = "";
    /**
     * The customer's number as a long, while the client's number below is text.
     */
    public long accountId;

    /** The client's name and number. */
    public String dsClient = "";
    public String clientName = "";
    public String clientId = "";

    /** The last run: start, end, and end of the last run that completed. */
    public Date lastStart = new Date(0);
    /**
     * All six dates start at time 0 rather than null, so a set that never ran still carries Dates.
     */
    public Date lastEnd = new Date(0);
    public Date lastCompleted = new Date(0);

    /** This run (history) or the current one: start, end, last update. */
    public Date startTime = new Date(0);
    public Date endTime = new Date(0);
    public Date updateTime = new Date(0);

    /** Errors, warnings and fixed problems found. */
    public long errors;
    /**
     * Counts of the run; they start at 0.
     */
    public long warnings;
    public long fixed;

    /** Checked and total files and sizes. */
    public long checkedFiles;
    /**
     * The checked figures count toward the totals below, so each should not exceed its matching
     * total.
     */
    public long checkedProtectedSize;
    public long checkedStoredSize;
    public long totalFiles;
    public long totalProtectedSize;
    public long totalStoredSize;

    /** The status text of the last run. */
    public String lastStatus = "";

    /** The log of the run's events; 0 for none. */
    public long logId;
}
