package ds.api;

/**
 * A speed span of a schedule.
 */
public class TimeSpeed extends SpeedSetting {

    /**
     * Both ends must use this value, or reading a TimeSpeed from the stream fails with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** Kind of the span (1 self-healing speed) */
    public int type;
    /** Id of the schedule it belongs to */
    public long scheduleId;
}
