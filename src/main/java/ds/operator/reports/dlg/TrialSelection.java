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
 * Options of the trial clients report: the client or customer it covers (the one selected in
 * the tree, or all customers), the order of its rows and the file its data is kept in.
 */
public class TrialSelection extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DSOperator operator;
    private final ClientRecord item;
    private final JComboBox order = new JComboBox(new String[] {
        Messages.getString("report.ordered.by.clienno"),
        Messages.getString("report.ordered.by.customername")});
    private final JTextField file = new JTextField(24);

    /**
     * @param operator the main window
     * @param item the client (clientName set) or customer the report covers; null for all
     */
    public TrialSelection(DSOperator operator, ClientRecord item) {
        super(new GridLayout(0, 2, 6, 6));
        this.operator = operator;
        this.item = item;
        add(new JLabel(Messages.getString("report.selection")));
        add(new JLabel(selectionText(item)));
        add(new JLabel(Messages.getString("report.orderby")));
        add(order);
        add(new JLabel(Messages.getString("report.outputfile")));
        add(file);
    }

    /**
     * @return the text that names what a report covers
     */
    static String selectionText(ClientRecord item) {
        if (item == null) {
            return Messages.getString("report.accclnt.allcustomers");
        }
        if (item.clientName.length() > 0) {
            return Messages.format("report.accclnt.client", item.clientName);
        }
        return Messages.format("report.accclnt.account", item.accountName);
    }

    /**
     * Shows the options in a dialog.
     * @return true when the operator confirmed them
     */
    public boolean showDialog(Component parent) {
        return JOptionPane.showConfirmDialog(parent, this,
            Messages.getString("report.rlm.trial.client.report"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /**
     * @return 1 for one client, 2 for one customer, 0 for all customers
     */
    public int selectionMode() {
        return mode(item);
    }

    /**
     * @return the selection mode of what a report covers: 1 a client, 2 a customer, 0 all
     */
    static int mode(ClientRecord item) {
        if (item == null) {
            return 0;
        }
        return item.clientName.length() > 0 ? 1 : 2;
    }

    /**
     * @return the client or customer the report covers; null for all customers
     */
    public ClientRecord selectedItem() {
        return item;
    }

    /**
     * @return 1 to order by customer name, 0 by client number
     */
    public int orderBy() {
        return order.getSelectedIndex();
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
        return headerAttributes(operator);
    }

    /**
     * @return the XML attributes that head every report: the server it comes from
     */
    static String headerAttributes(DSOperator operator) {
        return " Server=\"" + operator.getConnection().getServerInfo().get("MachineName") + "\"";
    }
}
