/*
 * Holds a byte count as the millisecond time of its Date base and renders it with one decimal, in
 * megabytes when unit is 1 and in gigabytes otherwise. Long.MAX_VALUE renders as an empty string.
 */
package ds.operator.tables;

import ds.errmsg.Messages;
import ds.util.locale.NumberFormats;

import java.text.NumberFormat;
import java.util.Date;

/**
 * Date met een verschillende toString()
 */

public class StorageSize extends Date {
    private NumberFormat numberFormat = NumberFormats.getNumberFormat();
    public int unit;

    public final void setBytes(long ll) {
        this.setTime(ll);
    }

    public final String toString() {
        long ll = getTime();
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);

        if (ll == Long.MAX_VALUE) {
            return "";
        }

        // 1572864 bytes with unit 1 show as 1.5 MB, in the locale's number format.
        if (unit == 1) {
            return numberFormat.format(1.0 * ll / (1 << 20)) + " " +
                   Messages.getString("common.mb") + " ";
        } else {
            return numberFormat.format(1.0 * ll / (1 << 30)) + " " +
                   Messages.getString("common.gb") + " ";
        }
    }
}
