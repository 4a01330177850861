package ds.chart.gantt;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Row header of a gantt pane: shows the name of each group
 * beside its rows.
 */
public final class RowHeader extends JComponent {
    private GanttChart chart;

    /** Creates the row header of the given chart. */
    public RowHeader(GanttChart chart) {
        super();
        this.chart = chart;
    }

    /** Draws the group names, with the rows stacked as in the chart. */
    @Override
    public final void paint(Graphics gar) {
        Graphics2D g = (Graphics2D) gar;
        int y = 0;

        g.setFont(getFont());
        g.setColor(getForeground());

        for (int i=0; i<chart.groups.list.size(); i++) {
            Group group = chart.groups.getGroup(i);
            // A group's band is as tall as its rows in the chart; a group without rows has height
            // 0.
            int height = chart.rowHeight * group.rows.rows.size();

            // The name is clipped to the group's band, 2 pixels in from each side.
            GanttChart.drawClippedText(2, y, getWidth() - 2, y + height, group.name, g);
            y += height;

            // Draw a line between the groups
            g.drawLine(0, y, getWidth(), y);
        }
    }
}
