package ds.chart.gantt;

import java.awt.Color;
import java.util.ArrayList;

/**
 * This class manages the distribution of tasks into rows. The
 * rows are created on the fly as tasks are inserted. The tasks
 * are inserted in down in each row that does not overlap a new task.
 *
 */
public final class RowSet {
    public ArrayList    rows;           // The rows in this RowSet.
    Color               color;          // Color of the RowSet
    
    public final TaskRow getRow(int i) {
        return (TaskRow) rows.get(i);
    }
    
    /** Insert a new task into the sub-tasks of a RowSet. Creates a new 
     * row if it does not fit anywhere else. */
    public final Task addTask(long start, long end, String name, long id) {
        Task task = new Task(start, end, name, id);
        boolean fit = false;
        
        // Try each existing row
        for (int i=0; i<rows.size(); i++) {
            TaskRow row = getRow(i);
            fit = true;
            
            for (int j=0; j<row.tasks.size(); j++) {
                Task other = row.getTask(j);
                
                // Check if the task would overlap the new task if put into this row
                if (other.start <= task.end && other.end >= task.start) {
                    fit = false;
                    break;
                }
            }
            
            // If it didn't overlap any other task, insert it here
            if (fit) {
                row.addTask(task);
                break;
            }
        }
        
        // If it didn't fit anyway, create a new row
        if (!fit) {
            TaskRow newRow = new TaskRow();
            newRow.addTask(task);
            rows.add(newRow);
        }
        
        // Return the new Task
        return task;
    }
    
    public RowSet() {
        super();
        this.rows = new ArrayList();
        this.color = Color.blue;
    }
}
