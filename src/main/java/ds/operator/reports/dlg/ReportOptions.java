package ds.operator.reports.dlg;

import ds.api.ClientRecord;
import ds.errmsg.Messages;
import ds.operator.DSOperator;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Options of the backup sets report: the client or customer it covers (the one selected in the
 * tree, or all customers) and the file its data is kept in.
 */
public class ReportOptions extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DSOperator operator;
    private final ClientRecord account;
    private final JTextField file = new JTextField(24);

    /**
     * @param operator the main window
     * @param account the client (clientNo set) or customer (accountNo) the report covers; null
     * for all
     */
    public ReportOptions(DSOperator operator, ClientRecord account) {
        super(new GridLayout(0, 2, 6, 6));
        this.operator = operator;
        this.account = account;
        add(new JLabel(Messages.getString("report.selection")));
        add(new JLabel(TrialSelection.selectionText(account)));
        add(new JLabel(Messages.getString("report.outputfile")));
        add(file);
    }

    /**
     * Shows the options in a dialog.
     * @return true when the operator confirmed them
     */
    public boolean showDialog(Component parent) {
        return JOptionPane.showConfirmDialog(parent, this,
            Messages.getString("report.backupset.backup.sets.report"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /**
     * @return the client or customer the report covers; null for all customers
     */
    public ClientRecord getSelectedAccount() {
        return account;
    }

    /**
     * @return 1 when the report covers one client, 0 for customers
     */
    public int getLevel() {
        return TrialSelection.mode(account) == 1 ? 1 : 0;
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
