package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;
import java.util.Date;

/**
 * Asks for the recovery report: the restores of a period counted and summed by kind (1 online,
 * 2 disc/tape, 3 operator, 4 NOC); the answer is in rows, one RecoveryReportRow each, and the
 * grand totals.
 */
public class RecoveryReportData extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: fetch the report's rows.
     */
    public static final int DATA_REQUEST = 1501;

    /**
     * Bounds of the period; they default to the epoch, not null.
     */
    public Date startDate = new Date(0);
    public Date endDate = new Date(0);

    /**
     * The restore flags that a restore must have to count (1 drills, 2 trials); 0 for all.
     */
    public int scope;

    /**
     * The customer to report on (one row per client); empty for all customers.
     */
    public String accountName = "";

    /**
     * The client to report on (one row per restore); empty for the customer's clients.
     */
    public String clientName = "";

    /**
     * Answer: the rows, RecoveryReportRow each.
     */
    public ArrayList rows = new ArrayList();

    /** Answer: the grand totals of each kind, and of all. */
    public long count1, count2, count3, count4, totalCount;
    /**
     * Sizes by the same kinds: totalSize is size1 + size2 + size3 + size4, as totalCount sums the
     * counts.
     */
    public long size1, size2, size3, size4, totalSize;
}
