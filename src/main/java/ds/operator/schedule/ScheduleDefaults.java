package ds.operator.schedule;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Default values of new schedule entries.
 */
public final class ScheduleDefaults {

    /**
     * Start and end time of a new speed row: midnight, on the fixed date that the speed table
     * anchors its times to.
     */
    public static final Date defaultTime = new GregorianCalendar(1994, 4, 14, 0, 0, 0).getTime();

    /**
     * Private so the class is never instantiated; it only holds the default.
     */
    private ScheduleDefaults() {
    }
}
