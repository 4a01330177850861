/*
 * Shows one month of the server's uptime totals in a two-column grid: a caption per row, with the
 * month spinner on row 0 and six value labels beneath it. The constructor builds the grid, then
 * calls load once; every later change of the spinner calls load again. load sends an UptimeRequest
 * for the spinner's month and writes the returned totals into the labels in fixed order. If the
 * request throws, or Dialogs.handle returns 1, the labels keep what they last showed.
 */
package ds.operator.dialogs.report.chart.dssystemuptime;

import ds.api.UptimeRequest;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.util.windows.BaseDialog;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Dialog with the totals of the server's uptime in one month: availability, time not running,
 * outages, reboots, errors and planned maintenance.
 */
public final class SystemUptimeStatisticsDialog extends BaseDialog {

    private final ApiConnection connection;
    /**
     * Steps by month from today with no lower or upper bound; its Date value is sent as the month.
     */
    private final JSpinner month = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.MONTH));
    /**
     * values[i - 1] sits beside the caption on grid row i, in the order of keys 1 to 6.
     */
    private final JLabel[] values = new JLabel[6];

    /**
     * Builds the dialog and shows the totals of the current month.
     */
    public SystemUptimeStatisticsDialog(Dialog owner, boolean modal, ApiConnection connection) {
        super(owner, modal);
        this.connection = connection;
        setTitle(Messages.get("systemuptime.statistics.title"));
        getContentPane().setLayout(new GridBagLayout());
        month.setEditor(new JSpinner.DateEditor(month, "MMMM yyyy"));
        month.addChangeListener(e -> load());
        String[] keys = {"systemuptime.month", "systemuptime.statistics.availability",
            "systemuptime.statistics.downtime", "systemuptime.statistics.outages",
            "systemuptime.statistics.reboots", "systemuptime.statistics.errors",
            "systemuptime.statistics.blocked"};
        for (int i = 0; i < keys.length; i++) {
            getContentPane().add(new JLabel(Messages.get(keys[i])), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            // Row 0 holds the spinner rather than a value label.
            if (i > 0) {
                values[i - 1] = new JLabel();
            }
            getContentPane().add(i == 0 ? month : values[i - 1], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        }
        JButton close = new JButton(Messages.get("button.close"));
        close.addActionListener(e -> close(0));
        // Spans both columns on the row after the last caption (row 7 for seven keys), aligned
        // right.
        getContentPane().add(close, new GridBagConstraints(0, keys.length, 2, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));
        // Loading before pack lets the window size itself to the filled-in totals.
        load();
        pack();
    }

    /**
     * Asks the server for the totals of the chosen month and shows them.
     */
    private void load() {
        try {
            UptimeRequest q = new UptimeRequest();
            q.month = (Date) month.getValue();
            connection.send(q, UptimeRequest.FETCH_MONTH);
            if (Dialogs.handle(this, q) != 1) {
                String min = " " + Messages.getString("common.short.minute");
                // For example availability 99.5 shows as "99.50 %"; %% prints a literal percent
                // sign.
                values[0].setText(String.format("%.2f %%", q.availability));
                values[1].setText(q.downMinutes + min);
                values[2].setText(String.valueOf(q.outages));
                values[3].setText(String.valueOf(q.reboots));
                values[4].setText(String.valueOf(q.errors));
                values[5].setText(q.blockedMinutes + min);
            }
        } catch (Exception ex) {
            // Only logged; the labels keep their previous values.
            ErrorLogger.log(ex);
        }
    }
}
