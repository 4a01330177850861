/*
 * Tests lay out a GanttChart by painting it into an off-screen image and then checking the x, y
 * and width that painting left on its tasks. One test checks that rows of successive groups stack
 * down one running y; the other checks that a task reaching past the view's end is cut at the
 * edge.
 */
package ds.chart.gantt;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Tests how a GanttChart places the tasks of its rows when it paints.
 */
public class GanttChartTest {

    /**
     * Task positions are only checked after painting, so this sizes the chart and paints it into a
     * throwaway image of the same size.
     */
    private static void paint(GanttChart chart, int width, int height) {
        chart.setSize(width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        chart.paint(g);
        g.dispose();
    }

    @Test
    public void rowsOfAllGroupsStackWithOneRunningY() {
        GanttChart chart = new GanttChart();
        chart.setViewStart(0);
        chart.setViewEnd(100);
        Group first = new Group("first");
        first.rows.addTask(0, 50, "a", 1);
        // Overlaps a, so b takes the first group's second row; c, the second group's first row, is
        // expected one row lower still.
        Task b = first.rows.addTask(10, 60, "b", 2);
        Group second = new Group("second");
        Task c = second.rows.addTask(0, 50, "c", 3);
        chart.getGroups().list.add(first);
        chart.getGroups().list.add(second);

        paint(chart, 200, 100);

        assertEquals(chart.rowHeight + 2, b.y);
        assertEquals(2 * chart.rowHeight + 2, c.y);
    }

    @Test
    public void taskPartlyOutsideTheViewIsCutAtTheEdge() {
        GanttChart chart = new GanttChart();
        chart.setViewStart(1000);
        chart.setViewEnd(2000);
        Group group = new Group("g");
        Task t = group.rows.addTask(1500, 3000, "t", 1);
        chart.getGroups().list.add(group);

        // 500 pixels over 1000 time units: start 1500 gives x 250, and the end, cut at 2000, gives
        // width 250.
        paint(chart, 500, 40);

        assertEquals(250, t.x);
        assertEquals(250, t.width);
    }
}
