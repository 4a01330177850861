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
 * Options of the enabled tools report: the client or customer it covers (the one selected in
 * the tree, or all clients), the order of its rows and the file its data is kept in.
 */
public class ReportOptions2 extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * What the report covers: the customer's name (b) and the client's number (c).
     */
    public static class Selected {
        public String b = "";
        public String c = "";
    }

    private final DSOperator operator;
    private final Selected selected = new Selected();
    private final int mode;
    private final JComboBox order = new JComboBox(new String[] {
        Messages.getString("report.ordered.by.clienno"),
        Messages.getString("report.ordered.by.customername")});
    private final JTextField file = new JTextField(24);

    /**
     * @param operator the main window
     * @param item the client (clientNo set) or customer (accountName) the report covers; null
     * for all
     */
    public ReportOptions2(DSOperator operator, ClientRecord item) {
        super(new GridLayout(0, 2, 6, 6));
        this.operator = operator;
        int m = TrialSelection.mode(item);
        mode = m == 1 ? 2 : m == 2 ? 1 : 0;
        if (item != null) {
            selected.b = item.accountName;
            selected.c = item.clientNo;
        }
        add(new JLabel(Messages.getString("report.selection")));
        add(new JLabel(mode == 0 ? Messages.getString("report.accclnt.allclients")
            : TrialSelection.selectionText(item)));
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
            Messages.getString("report.enabledtools.title"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /**
     * @return 1 for one customer, 2 for one client, 0 for all clients
     */
    public int getSelectionMode() {
        return mode;
    }

    /**
     * @return the customer and client the report covers
     */
    public Selected getSelected() {
        return selected;
    }

    /**
     * @return 1 to order by client number, 2 by customer name
     */
    public int getSortMode() {
        return order.getSelectedIndex() + 1;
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
    public String getAttributes() {
        return TrialSelection.headerAttributes(operator);
    }
}
