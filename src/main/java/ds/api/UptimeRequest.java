package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;
import java.util.Date;

/**
 * The system uptime of one month: FETCH_MONTH answers the uptime events of the month, the uptime
 * of each of its days and the month's totals.
 */
public class UptimeRequest extends ApiMessage {

    /**
     * Arrays are never merged into the caller's: after FETCH_MONTH the answered uptime array
     * replaces the empty one, with one entry a day.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: fetch the uptime of the month.
     */
    public static final int FETCH_MONTH = 945;

    /**
     * A time in the month asked for.
     */
    public Date month;

    /**
     * The events of the month (UsageRecord).
     */
    public ArrayList records = new ArrayList();

    /**
     * Uptime in percent of each day of the month, the first day first.
     */
    public double[] uptime = new double[0];

    /**
     * Uptime of the whole month in percent.
     */
    public double availability;

    /**
     * Minutes the system was not running in the month.
     */
    public long downMinutes;

    /**
     * Minutes blocked for planned maintenance in the month.
     */
    public long blockedMinutes;

    /**
     * Times the system stopped running in the month.
     */
    public int outages;

    /**
     * Reboots in the month.
     */
    public int reboots;

    /**
     * Errors counted in the month.
     */
    public int errors;
}
