package ds.chart.gantt;

import java.util.EventListener;

/**
 * Told when the selected task of a gantt chart changes;
 * null means no task is selected.
 */
public interface SelectionListener extends EventListener {
    /**
     * Called with null too, so implementations check before using the task.
     */
    public void taskSelected(Task t);
}
