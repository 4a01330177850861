package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Reads and changes the speed spans ({@link TimeSpeed}) of a schedule: GET answers those of
 * scheduleId in result; ADD, UPDATE and DELETE take them in items.
 */
public class TimeSpeedRequest extends ApiMessage {

    /**
     * items and result start empty, never null. After an answer, a list of the same length is
     * refilled in place; otherwise the answered list replaces it.
     */
    private static final long serialVersionUID = 1L;

    /** Lists the spans of a schedule */
    public static final int GET = 1430;
    /** Stores new spans */
    public static final int ADD = 1431;
    /** Stores changed spans */
    public static final int UPDATE = 1432;
    /** Drops spans */
    public static final int DELETE = 1433;

    /** Kind of the spans (1 self-healing speed) */
    public int mode;
    /** Id of the schedule */
    public long scheduleId;
    /** Spans to store or drop */
    public ArrayList items = new ArrayList();
    /** Spans answered */
    public ArrayList result = new ArrayList();
}
