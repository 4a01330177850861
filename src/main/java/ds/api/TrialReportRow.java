package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * One client of the trial clients report.
 */
public class TrialReportRow implements Serializable {

    /**
     * Every field has a default, so a row built locally has no null field.
     */
    private static final long serialVersionUID = 1L;

    public String clientNo = "";
    public String customerName = "";
    public String accountNo = "";
    /** When the client's service started. */
    public Date serviceStartDate = new Date(0);
    /** When the client's trial ends. */
    public Date trialEndDate = new Date(0);
    /** The number of restores made during the trial. */
    public long trialCount;
    /** The bytes restored during the trial. */
    public long trialSize;
}
