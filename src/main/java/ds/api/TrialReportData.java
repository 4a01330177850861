package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Asks for the trial clients report: the clients in their trial period, with the restores made
 * during the trial; the answer is in rows, one TrialReportRow each.
 */
public class TrialReportData extends ApiMessage {

    /**
     * Kept fixed so both ends read the same serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: fetch the report's rows.
     */
    public static final int DATA_REQUEST = 1500;

    /**
     * The customer to report on; empty for all.
     */
    public String accountName = "";

    /**
     * The client to report on; empty for all of the customer's (or all customers').
     */
    public String clientName = "";

    /**
     * 1 orders the rows by customer name, anything else by client number.
     */
    public int orderBy;

    /**
     * Answer: the length of the trial period in days.
     */
    public int trialDays;

    /**
     * Answer: the rows, TrialReportRow each.
     */
    public ArrayList rows = new ArrayList();

    /**
     * @return the row at the index
     */
    public TrialReportRow getRow(int index) {
        // Throws IndexOutOfBoundsException outside 0 to rows.size() - 1, and ClassCastException if
        // a row is not a TrialReportRow.
        return (TrialReportRow) rows.get(index);
    }
}
