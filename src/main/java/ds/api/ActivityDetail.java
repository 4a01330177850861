package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * One activity of the activity log, with the time range and user that its events are looked up
 * by.
 */
public class ActivityDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * When the activity started.
     */
    public Date fromDate;

    /**
     * When the activity ended; time 0 while it runs.
     */
    public Date toDate;

    /**
     * The time filter of its event lookup, in days.
     */
    public long limit;

    /**
     * The user the activity ran for.
     */
    public String user = "";
}
