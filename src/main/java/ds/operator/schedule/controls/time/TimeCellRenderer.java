package ds.operator.schedule.controls.time;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows a Date as its time of day in the short form of the locale.
 */
public final class TimeCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    protected void setValue(Object value) {
        // Anything but a Date, null included, shows as an empty cell; the format follows the
        // default locale at each call.
        setText(value instanceof Date ? DateFormat.getTimeInstance(DateFormat.SHORT).format((Date) value) : "");
    }
}
