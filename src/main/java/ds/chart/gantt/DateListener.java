package ds.chart.gantt;

import java.util.Date;
import java.util.EventListener;

/**
 * Told when the start or end marker of a gantt chart moves.
 * A null date means the marker was removed.
 */
public interface DateListener extends EventListener {
    /**
     * Start and end changes come through separate calls, each with its own date.
     */
    public void selectionStartChanged(Date d);

    public void selectionEndChanged(Date d);
}
