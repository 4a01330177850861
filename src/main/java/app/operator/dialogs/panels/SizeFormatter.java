package app.operator.dialogs.panels;

import java.text.NumberFormat;

/**
 * Shows sizes in the one unit that the console uses for sizes, megabytes, so that sizes side by
 * side can be compared directly.
 */
public final class SizeFormatter {

    /**
     * Bytes in the unit.
     */
    private static final double UNIT = 1024.0 * 1024.0;

    private SizeFormatter() {
    }

    /**
     * @param bytes a size in bytes
     * @return the size in the unit
     */
    public static double convert(long bytes) {
        // E.g. 1,572,864 bytes / 1,048,576 = 1.5.
        return bytes / UNIT;
    }

    /**
     * @param bytes a size in bytes
     * @return the size in the unit, with two decimals in the locale's format
     */
    public static String format(long bytes) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        // Always two decimals, e.g. 1.50; the decimal separator follows the default locale.
        return nf.format(convert(bytes));
    }

    /**
     * @return the name of the unit
     */
    public static String getUnit() {
        return "MB";
    }

    /**
     * Same result as getUnit; the other spellings below return it too.
     */
    public static String getUnitName() {
        return getUnit();
    }

    public static String unit() {
        return getUnit();
    }

    public static String unitName() {
        return getUnit();
    }
}
