package ds.operator.schedule;

import ds.api.ReportSettings;
import ds.api.Selection;
import ds.api.abstractapi.ApiConnection;
import ds.operator.schedule.model.EmailSettingsModel;
import ds.operator.schedule.report.ReportScopePanel;
import ds.operator.schedule.report.ReportSelectPanel;
import ds.util.dlg.BaseDialogPanel;

import javax.swing.JPanel;

/**
 * A report that a report setting can schedule: its type code, its name and the page of its
 * parameters, which also checks and applies them.
 */
public final class ReportType {

    /**
     * Checks the parameters of a report and writes them into its settings.
     */
    public interface Validator {
        /** False when the parameters are not acceptable; the problem has been shown. */
        boolean validate();
    }

    /** Type code of the report */
    public final long id;
    /** Name of the report */
    public final String label;
    /** Checks and applies the parameters page */
    public final Validator validator;
    private final BaseDialogPanel panel;

    /**
     * Private, so create is the only source of report types.
     */
    private ReportType(long id, final BaseDialogPanel panel) {
        this.id = id;
        // The cast to int is lossless for the codes create passes: 1, 3 and 6.
        this.label = EmailSettingsModel.getReportName((int) id);
        this.panel = panel;
        // Validation calls apply, so a successful validate also writes the page into the settings.
        this.validator = new Validator() {
            public boolean validate() {
                return panel.apply();
            }
        };
    }

    /** Returns the page of the report's parameters. */
    public JPanel getPanel() {
        return panel;
    }

    /**
     * Returns the reports that can be scheduled, each with a parameters page on the settings and
     * selection given: backup sets and enabled tools choose clients and an order, storage usage
     * chooses clients and a period.
     */
    public static ReportType[] create(ApiConnection api, ReportSettings settings, Selection selection) {
        // All three pages get the same settings and selection objects, so each apply writes into
        // the one ReportSettings.
        return new ReportType[] {
            new ReportType(1, new ReportSelectPanel(api, settings, selection)),
            new ReportType(3, new ReportSelectPanel(api, settings, selection)),
            new ReportType(6, new ReportScopePanel(api, settings, selection))
        };
    }
}
