package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * A span of the day and the speed (percent) a task runs at during it.
 */
public class SpeedSetting implements Serializable {

    /**
     * Only the time of day of startTime and endTime counts, so the date of Date(0) is irrelevant;
     * speed 50 means half speed.
     */
    private static final long serialVersionUID = 1L;

    /** Id of the row, 0 while it is not stored */
    public long id;
    /** Start of the span; only the time of day counts */
    public Date startTime = new Date(0);
    /** End of the span; only the time of day counts */
    public Date endTime = new Date(0);
    /** Speed in percent */
    public int speed;
}
