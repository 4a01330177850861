package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;
import java.util.Date;

/**
 * The statistical scan of the server's storage. START_SCAN starts a scan with the ScanStats in
 * requestIntervals (size bounds and the scope), or resumes a paused scan when it is empty;
 * PAUSE_SCAN pauses the scan; GET_STATUS answers the scan's state, times, status text (which ends
 * with the scanned storage path in parentheses) and its intervals with their statistics.
 */
public class ScanStatus extends ApiMessage {

    /**
     * Fixed serialization id. START_SCAN with an empty requestIntervals resumes a paused scan, so
     * clear it to resume and fill it to start a new scan.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation codes.
     */
    public static final int START_SCAN = 1260;
    /**
     * Poll GET_STATUS for state and times; state 2 is the paused scan that an empty START_SCAN
     * resumes.
     */
    public static final int GET_STATUS = 1261;
    public static final int PAUSE_SCAN = 1262;

    /**
     * ScanStats sent with START_SCAN.
     */
    public ArrayList requestIntervals = new ArrayList();

    /**
     * ScanStats answered by GET_STATUS: the intervals with their statistics and the scope.
     */
    public ArrayList intervals = new ArrayList();

    /**
     * Start of the scan, time 0 when there is none; end of the scan, time 0 until it completes.
     */
    public Date startTime = new Date(0);
    /**
     * Both times default to time 0, not null, so test getTime() == 0 to tell "none" or "not
     * completed yet".
     */
    public Date endTime = new Date(0);

    /**
     * What the scan is doing, with the storage path in parentheses.
     */
    public String statusText = "";

    /**
     * 0 when no scan runs, 1 while it runs, 2 while it is paused.
     */
    public int state;
}
