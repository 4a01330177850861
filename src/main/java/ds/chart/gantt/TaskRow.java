package ds.chart.gantt;

import java.util.ArrayList;

/**
 * One row of a RowSet: tasks that do not overlap each other.
 */
public final class TaskRow {
    public ArrayList    tasks;          // The tasks in this row.

    public final Task getTask(int i) {
        return (Task) tasks.get(i);
    }

    /** Appends a task to this row. */
    public final void addTask(Task task) {
        // No overlap check is made here; callers keep the row's tasks apart.
        tasks.add(task);
    }

    public TaskRow() {
        super();
        this.tasks = new ArrayList();
    }
}
