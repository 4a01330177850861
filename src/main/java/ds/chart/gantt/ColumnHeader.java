package ds.chart.gantt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.DateFormat;

import javax.swing.JComponent;

/**
 * Column header of a gantt pane: a time scale over the visible
 * range of the chart.
 */
public final class ColumnHeader extends JComponent {
    /** Pixels between two labels of the scale. */
    private static final int STEP = 120;

    private GanttChart chart;

    /**
     * DateFormat is not synchronized; this instance is used only from paint.
     */
    private DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    /** Creates the column header of the given chart. */
    public ColumnHeader(GanttChart chart) {
        super();
        this.chart = chart;

        // The pane keeps the current height when it sizes the header, so it is set here once.
        Dimension dim = new Dimension(0, 20);
        setPreferredSize(dim);
        setSize(dim);
    }

    /** Draws a tick and the time at every STEP pixels. */
    @Override
    public final void paint(Graphics gar) {
        Graphics2D g = (Graphics2D) gar;

        // An empty view range or an unsized chart has no scale to show.
        if (chart.viewEnd == chart.viewStart || chart.getWidth() == 0) {
            return;
        }

        g.setFont(chart.getFont());
        g.setColor(getForeground());

        // Ticks start at x = 0 every 120 pixels: a 500-pixel header has them at 0, 120, 240, 360
        // and 480.
        for (int x=0; x<getWidth(); x+=STEP) {
            g.drawLine(x, getHeight() - 4, x, getHeight());
            g.drawString(format.format(chart.xToTime(x)), x + 2, getHeight() - 6);
        }
        g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
    }
}
