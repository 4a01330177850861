package ds.operator.reports.dlg;

import ds.api.ClientRecord;
import ds.errmsg.Messages;
import ds.operator.DSOperator;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

/**
 * Options of the backup and restore report: the client or customer it covers (the one selected
 * in the tree, or all customers), its period and the file its data is kept in.
 */
public class AccountReportParams extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DSOperator operator;
    private final ClientRecord account;
    private final JSpinner from;
    private final JSpinner to = new JSpinner(new SpinnerDateModel());
    private final JTextField file = new JTextField(24);

    /**
     * @param operator the main window
     * @param account the client (clientNo set) or customer (accountNo) the report covers; null
     * for all
     */
    public AccountReportParams(DSOperator operator, ClientRecord account) {
        super(new GridLayout(0, 2, 6, 6));
        this.operator = operator;
        this.account = account;
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        from = new JSpinner(new SpinnerDateModel(month.getTime(), null, null, Calendar.DAY_OF_MONTH));
        add(new JLabel(Messages.getString("report.selection")));
        add(new JLabel(TrialSelection.selectionText(account)));
        add(new JLabel(Messages.getString("report.startdate")));
        add(from);
        add(new JLabel(Messages.getString("report.enddate")));
        add(to);
        add(new JLabel(Messages.getString("report.outputfile")));
        add(file);
    }

    /**
     * Shows the options in a dialog.
     * @return true when the operator confirmed them
     */
    public boolean showDialog(Component parent) {
        return JOptionPane.showConfirmDialog(parent, this,
            Messages.getString("report.backuprestore.macro.backuprestore.report"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /**
     * @return 1 for one client, 2 for one customer, 0 for all customers
     */
    public int getSelectionMode() {
        return TrialSelection.mode(account);
    }

    /**
     * @return the client or customer the report covers; null for all customers
     */
    public ClientRecord getSelectedAccount() {
        return account;
    }

    public Date getDateFrom() {
        return (Date) from.getValue();
    }

    public Date getDateTo() {
        return (Date) to.getValue();
    }

    /**
     * @return the file to keep the report's data in; empty to show the report
     */
    public String getOutputFile() {
        return file.getText().trim();
    }

    /**
     * @return the XML attributes that head every report: the server it comes from
     */
    public String getHeaderAttributes() {
        return TrialSelection.headerAttributes(operator);
    }
}
