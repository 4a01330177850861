package ds.operator.util;

import ds.api.TrendPoint;

/**
 * One series of a storage trend: its title and which of a point's sizes it shows.
 */
public class TrendSeries {

    /**
     * The title, which may hold a mnemonic marker.
     */
    public String title;

    /**
     * The index of the size in TrendPoint.values.
     */
    public int index;

    public TrendSeries(String title, int index) {
        this.title = title;
        this.index = index;
    }

    /**
     * Returns the size of this series at the point.
     */
    public long value(TrendPoint point) {
        // The index must lie within point.values, or this throws. The same index is used for every
        // point.
        return point.values[index];
    }
}
