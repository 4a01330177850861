package ds.chart.gantt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

/**
 * Class that actually draws the tasks and such. Custom scroll
 * panes are needed along with this.
 *
 */
public final class GanttChart extends JComponent {
    
    /** Height of each row in pixels */
    int rowHeight = 20;
    
    /** Start time of the visible range. */
    long viewStart = 0;
    
    long viewEnd = 0;

    /** Start-marker. */
    private long selectionStart = -1;

    /** End-marker. */
    private long selectionEnd = -1;
    
    /** Selected task, if any. */
    public Task selectedTask = null;
    
    /** Collection of all groups of tasks in this gantt chart */
    GroupList groups = new GroupList();

    EventListenerList listeners = null;

    /** Returns the groups list */
    public final GroupList getGroups() {
        return groups;
    }
        
    public final void setViewStart(long time) {
        viewStart = time;
    }
    
    public final void setViewEnd(long time) {
        viewEnd = time;
    }

    /** Sets the selection start marker. Null means no marker. */
    public final void setSelectionStart(Date date) {
        long old = selectionStart;

        if (date != null) {
	        // When the new start would pass the current end, the old end becomes the start and the
	        // date becomes the end, so start never exceeds end while both are set. Listeners
	        // receive the stored start.
	        if (date.getTime() > selectionEnd && selectionEnd != -1) {
	        	selectionStart = selectionEnd;
	        	setSelectionEnd(date);
	        } else {
	        	selectionStart = date.getTime();
	        }
        } else {
        	selectionStart = -1;
        }
        
        // Listeners are notified only when the stored value really changed; they run last to
        // first, as EventListenerList stores type and listener in pairs.
        if (old != selectionStart) {
            final Date newDate = selectionStart == -1 ? null : new Date(selectionStart);
            final GanttChart self = this;
            
            if (listeners != null) {
                Object[] l = self.listeners.getListenerList();
            
                // Process the listeners
                for (int i = l.length-2; i>=0; i-=2) {
                    if (l[i] == DateListener.class) {
                        ((DateListener) l[i+1]).selectionStartChanged(newDate);
                    }
                }
            }
            
            invalidate();
            repaint();
        }
    }

    /** Sets the selection end marker. Null means no marker. */
    public final void setSelectionEnd(Date date) {
    	long old = selectionEnd;

    	if (date != null) {
    		// Mirror of setSelectionStart: an end before the start swaps them so the range stays
    		// ordered. The two setters call each other only along the swap path, and each swap
    		// makes the next check false, so recursion stops.
    		if (date.getTime() < selectionStart && selectionStart != -1) {
    			selectionEnd = selectionStart;
    			setSelectionStart(date);
    		} else {
    			selectionEnd = date.getTime();
    		}
    	} else {
    		selectionEnd = -1;
    	}

    	if (old != selectionEnd) {
    		invalidate();
    		repaint();

    		final Date newDate = selectionEnd == -1 ? null : new Date(selectionEnd);
    		final GanttChart self = this;

    		if (listeners != null) {
    			Object[] l = self.listeners.getListenerList();

    			// Process the listeners
    			for (int i = l.length-2; i>=0; i-=2) {
    				if (l[i] == DateListener.class) {
    					((DateListener) l[i+1]).selectionEndChanged(newDate);
    				}
    			}
    		}
    	}
    }

    /** Draws all the tasks in all groups in all rows. */
    @Override
    public final void paint(Graphics gar) {
        Graphics2D g = (Graphics2D) gar;
        int y = 0;
        
        // If a marker is set, paint it
        if (selectionStart >= viewStart && selectionStart <= viewEnd) {
            int time = timeToX(selectionStart);
            g.setColor(Color.magenta);
            g.drawLine(time, 0, time, this.getHeight());
        }
        
        if (selectionEnd >= viewStart && selectionEnd <= viewEnd) {
            int time = timeToX(selectionEnd);
            g.setColor(Color.red);
            g.drawLine(time, 0, time, this.getHeight());
        }
        
        // Draw text in the chart
        g.setFont(getFont());
        g.setColor(getForeground());

        // Draw all groups and tasks in this GanttChart
        GroupList groups = this.groups;
        // Rows are stacked through all groups with one running y, so the row order here must match
        // the one used by the row header and by updateSize.
        for (int i=0; i<groups.list.size(); i++) {
            Group group = this.groups.getGroup(i);
            RowSet   rs = group.rows;
            
            for (int m=0; m<rs.rows.size(); m++) {        
                final TaskRow row = rs.getRow(m);
                
                // Paint each row
                for (int n=0; n<row.tasks.size(); n++) {
                    Task task = row.getTask(n);
                    
                    // Get the coordinates of the task
                    int start = timeToX(task.start);
                    int end   = timeToX(task.end);
                    
                    // Save the position in the 
                    // rectangle of the task
                    task.x = start;
                    task.y = y + 2;
                    task.height = rowHeight - 4;
                    task.width = end - start;

                    g.setPaint(rs.color);
                    g.fill3DRect(task.x, task.y, task.width, task.height, !task.selected);
                    g.setPaint(getForeground());
                    drawClippedText(start + 2, y + 2, end - 2, y + rowHeight - 4, task.name, g);
                }
                
                y += rowHeight;
            }
            
            // Draw a line between the groups
            g.drawLine(0, y, this.getWidth(), y);
        }
    }
    
    /**
     * Clamps the time to the visible range, so tasks partly outside are drawn cut at the edge.
     * Example: view 1000 to 2000, width 500, time 1500 gives x 250. An empty range gives 0.
     */
    private int timeToX(long time) {
        if (time > viewEnd) {
            time = viewEnd;
        }
        
        if (time < viewStart) {
            time = viewStart;
        }
        
        time -= viewStart;
        
        return viewEnd != viewStart ? (int) (time * getWidth() / (viewEnd - viewStart)) : 0;
    }
    
    /**
     * Draws text centred in the box, shortening it with "..." until it fits. Nothing is drawn when
     * the box is off the clip or too narrow for "..." alone.
     */
    public static final void drawClippedText(int x1, int y1, int x2, int y2, String text, Graphics2D g) {
        FontMetrics fm = g.getFontMetrics();
        g.getClipBounds();

        if (!g.hitClip(x1, y1, x2-x1, y2-y1)) {   // If the rectangle outside visible area, do not draw
            return;
        }
        
        Rectangle2D dotsBounds = fm.getStringBounds("...", g);
        
        if (dotsBounds.getWidth() > x2 - x1) { // If the "..." cannot fit, do not even try
            return;
        }
        
        Rectangle2D bounds = fm.getStringBounds(text, g);
        if (bounds.getWidth() > x2 - x1) {
            // Removes one character at a time, measuring with the dots appended, until it fits or
            // the text is empty.
            do {
                text = text.substring(0, text.length() - 1);
                bounds = fm.getStringBounds(text + "...", g);
            } while (text.length() > 0 && bounds.getWidth() > x2 - x1);
            
            if (text.length() > 0) {
                text += "...";
            }
        }
        
        if (text.length() > 0) {
            g.drawString(text, (float)(x1 + x2 - bounds.getWidth()) / 2, (float)(y1 + y2 + bounds.getHeight()) / 2);
        }
    }
    
    /**
     * Inverse of timeToX for x inside the chart; a zero width divides by zero.
     */
    public final Date xToTime(int x) {
    	return new Date(viewStart + x * (viewEnd - viewStart) / getWidth());
    }

    public final synchronized void addSelectionListener(SelectionListener l) {
        if (listeners == null) {
            listeners = new EventListenerList();
        }

        listeners.add(SelectionListener.class, l);
    }

    public final synchronized void addDateListener(DateListener l) {
        if (listeners == null) {
            listeners = new EventListenerList();
        }

        listeners.add(DateListener.class, l);
    }

    public GanttChart() {
        super();

        // Small fixed font so task captions fit the 20 pixel rows.
        setFont(new Font("Dialog", Font.PLAIN, 10));
    }
}
