package ds.operator.schedule.model;

import java.text.DateFormat;
import java.util.Date;

/**
 * A time that is shown as its time of day only (hours and minutes), as the speed control table
 * shows start and end times.
 */
public final class TimeOfDay extends Date {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the time of the given milliseconds.
     */
    public TimeOfDay(long time) {
        // time is in milliseconds since the epoch, as Date takes it.
        super(time);
    }

    /**
     * Returns the time of day in the short form of the locale, for example 14:30.
     */
    @Override
    public String toString() {
        // Only the text drops the date; equals and compareTo, inherited from Date, still compare
        // the full milliseconds.
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(this);
    }
}
