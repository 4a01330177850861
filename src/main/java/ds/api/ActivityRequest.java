package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;
import java.util.Date;

/**
 * A query of the activity log: the activities that started between fromTime and toTime, of one
 * type, customer or client, system and backup set. FILTER answers in rowCount how many match;
 * LOAD answers in activities the matching activities (ActivityDetail), at most selectedEvents of
 * them when selectedEvents is above 0.
 */
public class ActivityRequest extends ApiMessage {

    /**
     * The element type of activities depends on the operation: ActivityDetail for LOAD and
     * STORAGE_SUMMARY, ActivityRecord2 for MONITOR. Cast according to the code sent.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: count the matching activities.
     */
    public static final int FILTER = 540;

    /**
     * Operation code: load the matching activities.
     */
    public static final int LOAD = 541;
    /** The running activities (ActivityRecord2) in activities. */
    public static final int MONITOR = 542;
    /** The storage summary (ActivityDetail, one per backup) in activities. */
    public static final int STORAGE_SUMMARY = 543;

    /**
     * Matched on when an activity started, so one that began before fromTime is left out even
     * though it ran on into the period.
     */
    public Date fromTime;
    /**
     * Both ends bound start times only; a running activity has no end to match on.
     */
    public Date toTime;

    /**
     * Activity type; -1 for all types.
     */
    public int activityType = -1;

    /**
     * Account number of the customer; empty for all customers.
     */
    public String accountNo = "";

    /**
     * Number of the client; empty for all clients.
     */
    public String clientNo = "";

    /**
     * Whether finished activities are included with the running ones.
     */
    public boolean includeAll;

    /**
     * Number of matching activities skipped before the first one loaded.
     */
    public long offset;

    /**
     * System that ran the activities; -1 for all systems.
     */
    public long systemId = -1;

    /**
     * Backup set of the activities; 0 for all backup sets.
     */
    public long backupSetId;

    /**
     * How many activities match (answer of FILTER).
     */
    public long rowCount;

    /**
     * How many of the newest matching activities LOAD gives; 0 for all.
     */
    public int selectedEvents;

    /**
     * The matching activities, ActivityDetail entries (answer of LOAD).
     */
    public ArrayList activities = new ArrayList();
}
