/*
 * Builds a scroll pane whose viewport holds a GanttChart, with a RowHeader and a ColumnHeader each
 * constructed around that same chart. Clicks on the chart go to handleMouse, which hit-tests the
 * rectangles the chart stored on each task during its last paint, updates selection flags, fires
 * the chart's selection listeners, moves the date markers when no task was hit, and reports double
 * clicks to the pane's task listeners. Adapters registered in the constructor relay the chart's
 * selection and date events to the pane's own listeners. updateSize sets the chart and both
 * headers to fixed sizes derived from the row count, the longest group name and a given width.
 */
package ds.chart.gantt;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.event.EventListenerList;

/**
 * This class creates a scrollable Gantt chart and integrates it
 * with row headers and column headers.
 *
 */
public final class GanttPane extends JScrollPane {
    /**
     * Created once in the constructor; both headers receive this same instance.
     */
    private GanttChart   chart;
    private RowHeader    rowHeader;
    private ColumnHeader columnHeader;
    
    /**
     * The pane's own listeners, separate from the chart's list; null until the first add method
     * runs, so every dispatch checks for null first.
     */
    EventListenerList listeners = null;

    /** Creates a new gantt pane */
    public GanttPane() {
        super();
        
        // Create all the components
        chart = new GanttChart();
        rowHeader = new RowHeader(chart);
        columnHeader = new ColumnHeader(chart);
        
        // Connect the various components
        super.setViewportView(chart);
        super.setRowHeaderView(rowHeader);
        super.setColumnHeaderView(columnHeader);
        
        /* Add some listeners */
        chart.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                handleMouse(evt);
            }
        });
        
        // The chart fires its SelectionListener entries from handleMouse, and this adapter is one
        // of them, so listeners added to the pane hear selections only through this relay.
        chart.addSelectionListener(new SelectionListener() {
        	public void taskSelected(Task t) {
        		if (GanttPane.this.listeners != null) {
        			Object[] l = GanttPane.this.listeners.getListenerList();
        			
        	        // Process the listeners
        	        for (int i = l.length-2; i>=0; i-=2) {
        	            // EventListenerList keeps class and listener pairs in one flat array;
        	            // stepping back by two from the end visits the newest pair first, and the
        	            // class check skips the TaskListener and DateListener entries stored in
        	            // the same array.
        	            if (l[i] == SelectionListener.class) {
        	                ((SelectionListener) l[i+1]).taskSelected(t);
        	            }
        	        }
        		}
        	}
        });
        
        // Relays marker changes that the chart reports from setSelectionStart and setSelectionEnd,
        // including null when a marker is cleared.
        chart.addDateListener(new DateListener() {
        	public void selectionStartChanged(Date d) {
        		if (GanttPane.this.listeners != null) {
        			Object[] l = GanttPane.this.listeners.getListenerList();
        			
        	        // Process the listeners
        	        for (int i = l.length-2; i>=0; i-=2) {
        	            if (l[i] == DateListener.class) {
        	                ((DateListener) l[i+1]).selectionStartChanged(d);
        	            }
        	        }
        		}        		
            }
            
            public void selectionEndChanged(Date d) {
            	if (GanttPane.this.listeners != null) {
        			Object[] l = GanttPane.this.listeners.getListenerList();
        			
        	        // Process the listeners
        	        for (int i = l.length-2; i>=0; i-=2) {
        	            if (l[i] == DateListener.class) {
        	                ((DateListener) l[i+1]).selectionEndChanged(d);
        	            }
        	        }
        		}
            }
        });
    }
    
    /**
     * Hit-testing uses the x, y, width and height written by the chart's last paint, so the result
     * reflects what is on screen. Clearing selectedTask first means a click that misses every task
     * leaves it null.
     */
    public final void handleMouse(MouseEvent evt) {        
        boolean repaint = false;
        int mx = evt.getX();
        int my = evt.getY();
        chart.selectedTask = null;
        
        for (int i=0; i<chart.groups.list.size(); i++) {
            Group g = chart.groups.getGroup(i);
            RowSet rs = g.rows;
            
            for (int m=0; m<rs.rows.size(); m++) {        
                TaskRow row = rs.getRow(m);
                for (int n=0; n<row.tasks.size(); n++) {
                    Task task = row.getTask(n);
                    
                    // Both edges are inclusive: a task at x=40, width=60, y=22, height=16 matches
                    // mx from 40 to 100 and my from 22 to 38.
                    if (task.x <= mx && task.width >= mx - task.x &&
                        task.y <= my && task.height >= my - task.y) {
                        chart.selectedTask = task;
                        
                        if (!task.selected) {
                            task.selected = true; // Update the task
                            repaint = true;
                            chart.invalidate();
                        }
                    } else {
                        if (task.selected) {
                            task.selected = false; // Update the task
                            repaint = true;
                            chart.invalidate();
                        }
                    }
                }
            }
        }
        
        // Listeners fire only when some task's flag changed, so clicking the already selected task
        // again fires nothing, while a click on empty space that deselects a task fires
        // taskSelected(null).
        if (repaint) {
            chart.repaint();
            Task newTask = chart.selectedTask;
            final GanttChart self = chart;
            
            // The chart's list holds the relay added in the constructor, so this dispatch also
            // reaches the pane's SelectionListener entries.
            if (chart.listeners != null) {
                Object[] l = self.listeners.getListenerList();
            
                // Process the listeners
                for (int i = l.length-2; i>=0; i-=2) {
                    if (l[i] == SelectionListener.class) {
                        ((SelectionListener) l[i+1]).taskSelected(newTask);
                    }
                }
            }
        }
        
        // Set the start- or end-date pivot
        if (chart.selectedTask == null) {
        	// Markers move only on clicks that hit no task. Button 1 sets the start marker; button
        	// 2 or 3 sets the end marker, with the pixel mapped back to a time across the current
        	// view range.
        	if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
        		chart.setSelectionStart(chart.xToTime(evt.getX()));
        	}
        	
        	if ((evt.getModifiers() & InputEvent.BUTTON2_MASK) != 0 || 
        		(evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
        		chart.setSelectionEnd(chart.xToTime(evt.getX()));
        	}
        }
        
        // Process double click on a task
        if (evt.getClickCount() >= 2) {
            final Task newTask = chart.selectedTask;
            final GanttPane self = this;
            
            if (listeners != null) {
                Object[] l = self.listeners.getListenerList();
            
                // Process the listeners
                for (int i = l.length-2; i>=0; i-=2) {
                    if (l[i] == TaskListener.class) {
                        ((TaskListener) l[i+1]).taskDoubleClicked(newTask);
                    }
                }
            }    
        }
    }
    
    /** Returns the gantt chart object */
    public final GanttChart getChart() {
        return chart;
    }
    
    /** Updates the size of the component based
     * on the current view settings */
    public final void updateSize(int width) {
        // Becomes 10 plus a name's pixel width only when that name is wider than the current
        // value; with no groups it stays 0.
        int maxNameLength = 0;
        // Every row of every group is stacked at chart.rowHeight; groups with 3 and 2 rows at
        // height 20 give 100 pixels, matching how the chart's paint advances y.
        int totalHeight = 0;
        
        // Find out how long the longest group name is, to
        // determine the width of the row header
        Graphics2D g = (Graphics2D) rowHeader.getGraphics();
        g.setFont(rowHeader.getFont());
        FontMetrics fmHeader = g.getFontMetrics();
        
        // Iterate through all groups and rows
        for (int i=0; i<chart.groups.list.size(); i++) {
            Group group = chart.groups.getGroup(i);
            RowSet rs = group.rows;
            totalHeight += chart.rowHeight * rs.rows.size();
            
            Rectangle2D rect = fmHeader.getStringBounds(group.name, g);
            if (rect.getWidth() > maxNameLength) {
                maxNameLength = 10 + (int) rect.getWidth();
            }
        }
        
        // Set the size of the chart to include any rows that doesn't fit
        Dimension dim = chart.getSize();
        dim.height = totalHeight;
        dim.width = width;
        
        // Setting preferred, minimum, maximum and actual size to the same dimension makes any
        // layout that consults them arrive at this exact size, which the scroll pane then scrolls
        // over.
        chart.setPreferredSize(dim);
        chart.setMinimumSize(dim);
        chart.setMaximumSize(dim);
        chart.setSize(dim);
        
        // Set the size of the row header to the widest title
        dim = rowHeader.getSize();
        dim.height = totalHeight;
        dim.width = maxNameLength;
        
        // Giving the row header the chart's height keeps its rows aligned with the chart's rows
        // while scrolling vertically.
        rowHeader.setPreferredSize(dim);
        rowHeader.setMinimumSize(dim);
        rowHeader.setMaximumSize(dim);
        rowHeader.setSize(dim);
        
        // Set the size of the column header
        dim = columnHeader.getSize();
        // Only the width changes, matching the chart so the header scrolls with it; the header
        // keeps its current height.
        dim.width = width;
        
        columnHeader.setPreferredSize(dim);
        columnHeader.setMinimumSize(dim);
        columnHeader.setMaximumSize(dim);
        columnHeader.setSize(dim);
        
        // Lays out viewport and headers with the new sizes before the repaint.
        doLayout(); // Repaint everything
        this.invalidate();
        this.repaint();
    }

    /**
     * Listeners added here get task selections relayed from the chart, not directly from
     * handleMouse.
     */
    public final synchronized void addSelectionListener(SelectionListener l) {
        if (listeners == null) {
            listeners = new EventListenerList();
        }

        listeners.add(SelectionListener.class, l);
    }
    
    public final synchronized void addTaskListener(TaskListener l) {
        if (listeners == null) {
            listeners = new EventListenerList();
        }

        listeners.add(TaskListener.class, l);
    }

    public final synchronized void addDateListener(DateListener l) {
        if (listeners == null) {
            listeners = new EventListenerList();
        }

        listeners.add(DateListener.class, l);
    }
}
