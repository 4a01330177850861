package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;
import java.util.Date;

/**
 * A query of the restore log: the restores of backup sets between two times, of one restore type,
 * customer, client or backup set. COUNT_ONLY answers in totalCount how many restores match;
 * FETCH_ROWS answers in rows the matching restores (RestoreLogEntry), newest first, at most
 * topEventCount of them when topEventCount is above 0.
 */
public class BackupSetQuery extends ApiMessage {

    /**
     * The "no limit" values differ: topLimit takes -1 and topEventCount takes 0. activityType 0
     * means all types here, though ActivityRequest uses -1. Give each field its own value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: count the matching restores.
     */
    public static final int COUNT_ONLY = 780;

    /**
     * Operation code: fetch the matching restores.
     */
    public static final int FETCH_ROWS = 781;

    /**
     * Start of the period.
     */
    public Date startTime;

    /**
     * End of the period.
     */
    public Date endTime;

    /**
     * Restore type (1 client, 7 NOC, 9 operator, 1001 disc/tape), or 0 for all types.
     */
    public int activityType;

    /**
     * Account number of the customer, or empty for all customers.
     */
    public String accountNo = "";

    /**
     * Number of the client, or empty for all clients.
     */
    public String dsClientNo = "";

    /**
     * Id of the backup set, or 0 for all backup sets.
     */
    public long backupSetId;

    /**
     * Most restores to count, or -1 for no limit.
     */
    public long topLimit = -1;

    /**
     * Most restores to fetch, or 0 for all.
     */
    public int topEventCount;

    /**
     * Answer of COUNT_ONLY: how many restores match.
     */
    public long totalCount;

    /**
     * Answer of FETCH_ROWS: the matching restores (RestoreLogEntry).
     */
    public ArrayList rows = new ArrayList();
}
