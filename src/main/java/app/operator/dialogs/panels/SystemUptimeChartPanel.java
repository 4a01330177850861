package app.operator.dialogs.panels;

import ds.api.UptimeRequest;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Page of the system uptime dialog with the server's uptime of one month as a bar chart: one bar
 * a day, its height the day's uptime in percent.
 */
public final class SystemUptimeChartPanel extends JPanel {

    private final JDialog owner;
    private final ApiConnection api;
    private final JSpinner month = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.MONTH));

    /**
     * Uptime in percent of each day of the shown month.
     */
    private double[] uptime = new double[0];

    /**
     * Builds the page and shows the uptime of the current month.
     */
    public SystemUptimeChartPanel(JDialog owner, ApiConnection api) {
        super(new BorderLayout());
        this.owner = owner;
        this.api = api;
        month.setEditor(new JSpinner.DateEditor(month, "MMMM yyyy"));
        month.addChangeListener(e -> load());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(Messages.get("systemuptime.month")));
        top.add(month);
        add(top, BorderLayout.NORTH);
        JComponent chart = new JComponent() {
            @Override
            protected void paintComponent(Graphics g) {
                paintChart(g, getWidth(), getHeight());
            }
        };
        chart.setPreferredSize(new Dimension(640, 400));
        add(chart, BorderLayout.CENTER);
        load();
    }

    /**
     * Asks the server for the uptime of the chosen month and draws it.
     */
    private void load() {
        try {
            UptimeRequest q = new UptimeRequest();
            q.month = (Date) month.getValue();
            api.send(q, UptimeRequest.FETCH_MONTH);
            if (Dialogs.handle(owner, q) != 1) {
                // The uptime is replaced only after a successful answer; otherwise the chart keeps
                // the last month loaded.
                uptime = q.uptime;
                repaint();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Draws the axes, the percent grid and one bar a day. The percent axis starts below the
     * lowest uptime (at most at 90 %), so that short outages still show.
     */
    private void paintChart(Graphics g, int width, int height) {
        FontMetrics fm = g.getFontMetrics();
        int left = fm.stringWidth("100 %") + 10, right = width - 10;
        int top = 10 + fm.getHeight(), bottom = height - fm.getHeight() - 10;
        // low is the lowest daily uptime rounded down to a multiple of ten, never above 90.
        // Uptimes of 97.5 and 83.2 give 80, and a month at 100 throughout gives 90. Since low is
        // at most 90, 100 - low is at least 10 and never zero.
        double low = 90;
        for (int d = 0; d < uptime.length; d++) {
            low = Math.min(low, Math.floor(uptime[d] / 10) * 10);
        }
        g.setColor(Color.BLACK);
        g.drawString(Messages.get("systemuptime.chart.uptime"), left, fm.getAscent());
        for (int i = 0; i <= 5; i++) {
            // Six lines split low to 100 into five steps: with low 80 they lie at 80, 84, 88, 92,
            // 96 and 100.
            double p = low + (100 - low) * i / 5;
            // low maps to bottom and 100 maps to top.
            int y = bottom - (int) ((bottom - top) * (p - low) / (100 - low));
            g.setColor(Color.LIGHT_GRAY);
            g.drawLine(left, y, right, y);
            g.setColor(Color.BLACK);
            String s = Math.round(p) + " %";
            g.drawString(s, left - fm.stringWidth(s) - 5, y + fm.getAscent() / 2);
        }
        g.drawLine(left, top, left, bottom);
        g.drawLine(left, bottom, right, bottom);
        if (uptime.length == 0) {
            return;
        }
        // Integer division leaves the remainder unused at the right edge. For example 600 pixels
        // for 30 days put bars 20 apart, each 16 wide with a 2 pixel gap on each side. With more
        // days than pixels step is 0, and all bars start at left with a width of 1.
        int step = (right - left) / uptime.length;
        for (int d = 0; d < uptime.length; d++) {
            int x = left + d * step;
            int y = bottom - (int) ((bottom - top) * (uptime[d] - low) / (100 - low));
            // Only a full 100 is green; any shortfall is red.
            g.setColor(uptime[d] < 100 ? Color.RED : new Color(0, 150, 0));
            g.fillRect(x + 2, y, Math.max(1, step - 4), bottom - y);
            g.setColor(Color.BLACK);
            String s = String.valueOf(d + 1);
            g.drawString(s, x + (step - fm.stringWidth(s)) / 2, bottom + fm.getAscent() + 2);
        }
    }
}
