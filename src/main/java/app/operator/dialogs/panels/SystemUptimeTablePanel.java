package app.operator.dialogs.panels;

import ds.api.UptimeRequest;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.operator.tables.SlotUsageTableModel;
import ds.operator.tables.TimeScaleTableModel;
import ds.operator.tables.UptimeCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerDateModel;
import javax.swing.ToolTipManager;

/**
 * Page of the system uptime dialog with the server's uptime of one month as a table: one column
 * a day, one row an hour, each cell the minutes the system was not running or had errors.
 */
public final class SystemUptimeTablePanel extends JPanel {

    private final JDialog owner;
    private final ApiConnection api;
    private final JSpinner month = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.MONTH));
    private final SlotUsageTableModel model = new SlotUsageTableModel();
    /**
     * The row header model reads its rows from model, so it is refreshed whenever model gets new
     * events.
     */
    private final TimeScaleTableModel timeScale = new TimeScaleTableModel(model);

    /**
     * Builds the page and shows the uptime of the current month.
     */
    public SystemUptimeTablePanel(JDialog owner, ApiConnection api) {
        super(new BorderLayout());
        this.owner = owner;
        this.api = api;
        month.setEditor(new JSpinner.DateEditor(month, "MMMM yyyy"));
        month.addChangeListener(e -> load());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(Messages.get("systemuptime.month")));
        top.add(month);
        add(top, BorderLayout.NORTH);

        JTable table = new JTable(model);
        // Columns keep their widths, so a long month scrolls sideways instead of being squeezed.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Cells of String columns are drawn by this renderer, which is handed model for its
        // lookups.
        table.setDefaultRenderer(String.class,
                new UptimeCellRenderer(model, Color.RED, Color.ORANGE, Color.LIGHT_GRAY));
        // The table is registered so that the renderer's tool tips are shown.
        ToolTipManager.sharedInstance().registerComponent(table);
        JTable times = new JTable(timeScale);
        // The hour column is only a header and takes no selection.
        times.setEnabled(false);
        // Only the width counts; the row header's height follows the table's viewport.
        times.setPreferredScrollableViewportSize(new Dimension(80, 0));
        JScrollPane scroll = new JScrollPane(table);
        scroll.setRowHeaderView(times);
        scroll.setPreferredSize(new Dimension(640, 400));
        add(scroll, BorderLayout.CENTER);
        load();
    }

    /**
     * Asks the server for the uptime of the chosen month and shows it.
     */
    private void load() {
        try {
            UptimeRequest q = new UptimeRequest();
            q.month = (Date) month.getValue();
            api.send(q, UptimeRequest.FETCH_MONTH);
            if (Dialogs.handle(owner, q) != 1) {
                // The table changes only after a successful answer; on failure the previous month
                // stays shown.
                model.setEvents(q.records, 60, q.month);
                timeScale.refresh();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
