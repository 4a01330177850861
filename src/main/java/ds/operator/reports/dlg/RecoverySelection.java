package ds.operator.reports.dlg;

import ds.api.ClientRecord;
import ds.errmsg.Messages;
import ds.operator.DSOperator;

import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Options of the recovery report: the client or customer it covers (the one selected in the
 * tree, or all customers), its period, the restores it counts and the file its data is kept in.
 */
public class RecoverySelection extends ReportForm {

    private static final long serialVersionUID = 1L;

    private final JSpinner start = monthAgo();
    private final JSpinner end = new JSpinner(new SpinnerDateModel());
    /**
     * The order of the items is the scope code: index 0 all, 1 drills, 2 trials.
     */
    private final JComboBox category = new JComboBox(new String[] {
        Messages.getString("report.recovery.scope.all"),
        Messages.getString("report.recovery.scope.drills"),
        Messages.getString("report.recovery.scope.trials")});

    /**
     * @param operator the main window
     * @param item the client (clientName set) or customer the report covers; null for all
     */
    public RecoverySelection(DSOperator operator, ClientRecord item) {
        super(operator, item, "report.recovery.title");
        addRow("report.startdate", start);
        addRow("report.enddate", end);
        addRow("report.recovery.scope", category);
        addFileRow();
    }

    /**
     * @return 1 for one client, 2 for one customer, 0 for all customers
     */
    public int selectionMode() {
        // The codes of mode are used as they are: 1 a client, 2 a customer, 0 all.
        return mode(item);
    }

    /**
     * @return the client or customer the report covers; null for all customers
     */
    public ClientRecord selectedItem() {
        return item;
    }

    public Date startDate() {
        return (Date) start.getValue();
    }

    public Date endDate() {
        return (Date) end.getValue();
    }

    /**
     * @return the restore flags a counted restore must have (1 drills, 2 trials); 0 for all
     */
    public int scope() {
        // The index is returned as the flag, so the items of category must not be reordered.
        return category.getSelectedIndex();
    }

    /**
     * @return the name of the restores the report counts
     */
    public String category() {
        // The text is the one shown in the user's language, not its key.
        return (String) category.getSelectedItem();
    }

    /**
     * @return the file to keep the report's data in; empty to show the report
     */
    public String getOutputPath() {
        return fileText();
    }

    /**
     * @return the XML attributes that head every report: the server it comes from
     */
    public String attributes() {
        return header();
    }
}
