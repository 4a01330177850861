package ds.operator.reports.dlg;

import ds.api.ClientRecord;
import ds.errmsg.Messages;
import ds.operator.DSOperator;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

/**
 * Options of the recovery report: the client or customer it covers (the one selected in the
 * tree, or all customers), its period, the restores it counts and the file its data is kept in.
 */
public class RecoverySelection extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DSOperator operator;
    private final ClientRecord item;
    private final JSpinner start;
    private final JSpinner end = new JSpinner(new SpinnerDateModel());
    private final JComboBox category = new JComboBox(new String[] {
        Messages.getString("report.recovery.scope.all"),
        Messages.getString("report.recovery.scope.drills"),
        Messages.getString("report.recovery.scope.trials")});
    private final JTextField file = new JTextField(24);

    /**
     * @param operator the main window
     * @param item the client (clientName set) or customer the report covers; null for all
     */
    public RecoverySelection(DSOperator operator, ClientRecord item) {
        super(new GridLayout(0, 2, 6, 6));
        this.operator = operator;
        this.item = item;
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        start = new JSpinner(new SpinnerDateModel(month.getTime(), null, null, Calendar.DAY_OF_MONTH));
        add(new JLabel(Messages.getString("report.selection")));
        add(new JLabel(TrialSelection.selectionText(item)));
        add(new JLabel(Messages.getString("report.startdate")));
        add(start);
        add(new JLabel(Messages.getString("report.enddate")));
        add(end);
        add(new JLabel(Messages.getString("report.recovery.scope")));
        add(category);
        add(new JLabel(Messages.getString("report.outputfile")));
        add(file);
    }

    /**
     * Shows the options in a dialog.
     * @return true when the operator confirmed them
     */
    public boolean showDialog(Component parent) {
        return JOptionPane.showConfirmDialog(parent, this,
            Messages.getString("report.recovery.title"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /**
     * @return 1 for one client, 2 for one customer, 0 for all customers
     */
    public int selectionMode() {
        return TrialSelection.mode(item);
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
        return category.getSelectedIndex();
    }

    /**
     * @return the name of the restores the report counts
     */
    public String category() {
        return (String) category.getSelectedItem();
    }

    /**
     * @return the file to keep the report's data in; empty to show the report
     */
    public String getOutputPath() {
        return file.getText().trim();
    }

    /**
     * @return the XML attributes that head every report: the server it comes from
     */
    public String attributes() {
        return TrialSelection.headerAttributes(operator);
    }
}
