package ds.operator.reports.dlg;

import ds.api.ClientRecord;
import ds.errmsg.Messages;
import ds.operator.DSOperator;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Options of the client version report: the client or customer it covers (the one selected in
 * the tree, or all clients), the order of its rows and the file its data is kept in.
 */
public class ReportDialog extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DSOperator operator;
    private final ClientRecord entry;
    private final JComboBox order = new JComboBox(new String[] {
        Messages.getString("report.ordered.by.clienno"),
        Messages.getString("report.ordered.by.customername"),
        Messages.getString("report.ordered.by.clienttype")});
    private final JTextField file = new JTextField(24);

    /**
     * @param operator the main window
     * @param entry the client (clientNo set) or customer (accountName) the report covers; null
     * for all
     */
    public ReportDialog(DSOperator operator, ClientRecord entry) {
        super(new GridLayout(0, 2, 6, 6));
        this.operator = operator;
        this.entry = entry;
        add(new JLabel(Messages.getString("report.selection")));
        add(new JLabel(entry == null ? Messages.getString("report.accclnt.allclients")
            : TrialSelection.selectionText(entry)));
        add(new JLabel(Messages.getString("report.orderby")));
        add(order);
        add(new JLabel(Messages.getString("report.outputfile")));
        add(file);
    }

    /**
     * Shows the options in a dialog.
     * @return true when the operator confirmed them
     */
    public boolean showDialog(Component parent) {
        return JOptionPane.showConfirmDialog(parent, this,
            Messages.getString("report.clientversion.client.version.report"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /**
     * @return 1 for one customer, 2 for one client, 0 for all clients
     */
    public int selectionMode() {
        int mode = TrialSelection.mode(entry);
        return mode == 1 ? 2 : mode == 2 ? 1 : 0;
    }

    /**
     * @return the client or customer the report covers; null for all clients
     */
    public ClientRecord selectedEntry() {
        return entry;
    }

    /**
     * @return 1 to order by client number, 2 by customer name, 3 by client type
     */
    public int sortOrder() {
        return order.getSelectedIndex() + 1;
    }

    /**
     * @return the file to keep the report's data in; empty to show the report
     */
    public String outputFileName() {
        return file.getText().trim();
    }

    /**
     * @return the XML attributes that head every report: the server it comes from
     */
    public String headerAttributes() {
        return TrialSelection.headerAttributes(operator);
    }
}
