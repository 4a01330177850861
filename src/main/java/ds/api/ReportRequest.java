package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;
import java.util.Date;

/**
 * Asks for the usage of a period for the backup and restore report: the answer is in results,
 * one UsageEntry per client and day.
 */
public class ReportRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: fetch the usage.
     */
    public static final int COMMAND = 1503;

    /** The kind of report; 0 for the backup and restore report. */
    public int reportType;

    /** What selectionId names: "A" all customers, "C" a customer's account number, "B" a client number. */
    public String selectionType = "A";
    /**
     * Must fit selectionType: a customer account number for C, a client number for B, and empty
     * with the default A.
     */
    public String selectionId = "";

    /**
     * Period bounds; they default to the epoch, not null.
     */
    public Date dateFrom = new Date(0);
    public Date dateTo = new Date(0);

    /** Answer: UsageEntry, one per client and day. */
    public ArrayList results = new ArrayList();
}
