package ds.chart.gantt;

import java.util.EventListener;

/**
 * Told when a task of a gantt pane is double clicked; the task
 * is null when the click hit no task.
 */
public interface TaskListener extends EventListener {
    /**
     * A double click on empty space still calls this, with null.
     */
    public void taskDoubleClicked(Task t);
}
