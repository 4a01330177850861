package ds.api;

import java.io.Serializable;

/**
 * One row of the recovery report: a client's totals (kind 0), the start of a customer (kind 1),
 * the customer's totals (kind 2), or one restore of a client (dateTime set).
 */
public class RecoveryReportRow implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0, 1 and 2 mark total and heading rows. A restore row has dateTime set, in seconds, so
     * multiply by 1000 for a Date.
     */
    public int kind;
    /** The client number or customer name the row is about. */
    public String label = "";
    /** When the restore was made, in seconds. */
    public long dateTime;
    public long count1, count2, count3, count4, totalCount;
    public long size1, size2, size3, size4, totalSize;
}
