package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * One day of the server's storage trend: the stored and the protected size at the end of the day,
 * with the average and the peak of the day's samples.
 */
public class TrendPoint implements Serializable {

    /**
     * Kept fixed so both ends read the same serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: list the server's storage trend into the entries of the message sent, one
     * TrendPoint a day, oldest first.
     */
    public static final int STORAGE_TREND = 480;

    /**
     * Indexes into {@link #values}.
     */
    public static final int STORED = 0;
    public static final int STORED_AVERAGE = 1;
    public static final int STORED_PEAK = 2;
    public static final int PROTECTED = 3;
    public static final int PROTECTED_AVERAGE = 4;
    /**
     * This is the last index. values holds six entries, so any new index needs a larger array.
     */
    public static final int PROTECTED_PEAK = 5;

    /**
     * The start of the day.
     */
    public Date time;

    /**
     * The sizes in bytes, at the indexes above.
     */
    public long[] values = new long[6];
}
