package ds.operator.reports.dlg;

import ds.api.ClientRecord;
import ds.errmsg.Messages;
import ds.operator.DSOperator;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

/**
 * The base of the reports' option forms: the main window, the client or customer a report
 * covers, its selection row, its order and output file rows and the dialog that shows them.
 */
abstract class ReportForm extends JPanel {

    private static final long serialVersionUID = 1L;

    final DSOperator operator;
    final ClientRecord item;
    final JTextField file = new JTextField(24);
    private final String titleKey;
    /**
     * Set only by addOrderRow, which must be called before orderIndex.
     */
    private JComboBox order;

    /**
     * Starts the form with its selection row; null covers all customers.
     * @param titleKey the key of the dialog's title
     */
    ReportForm(DSOperator operator, ClientRecord item, String titleKey) {
        this(operator, item, titleKey, "report.accclnt.allcustomers");
    }

    /**
     * Starts the form with its selection row.
     * @param titleKey the key of the dialog's title
     * @param allKey the key of the selection text when the report covers all
     */
    ReportForm(DSOperator operator, ClientRecord item, String titleKey, String allKey) {
        // Two columns, any number of rows: each addRow fills one row with a label and its field,
        // so a single add elsewhere shifts every later row.
        super(new GridLayout(0, 2, 6, 6));
        this.operator = operator;
        this.item = item;
        this.titleKey = titleKey;
        // The selection row is always the first row of the form.
        addRow("report.selection", new JLabel(item == null ? Messages.getString(allKey) : selectionText(item)));
    }

    /**
     * Adds a row: the label of the key and its field.
     */
    void addRow(String key, Component field) {
        add(new JLabel(Messages.getString(key)));
        add(field);
    }

    /**
     * Adds the order row, its choices named by the keys.
     */
    void addOrderRow(String... keys) {
        String[] names = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            names[i] = Messages.getString(keys[i]);
        }
        order = new JComboBox(names);
        addRow("report.orderby", order);
    }

    /**
     * Adds the output file row.
     */
    void addFileRow() {
        addRow("report.outputfile", file);
    }

    /**
     * @return a date field set to a month ago
     */
    static JSpinner monthAgo() {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        // A month back from now, stepping by day; the time of day is kept.
        return new JSpinner(new SpinnerDateModel(month.getTime(), null, null, Calendar.DAY_OF_MONTH));
    }

    /**
     * Shows the options in a dialog.
     * @return true when the operator confirmed them
     */
    public boolean showDialog(Component parent) {
        // Only OK confirms; Cancel or closing the dialog gives false.
        return JOptionPane.showConfirmDialog(parent, this, Messages.getString(titleKey),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /**
     * @return the index of the chosen order, from 0
     */
    int orderIndex() {
        return order.getSelectedIndex();
    }

    /**
     * @return the file to keep the report's data in; empty to show the report
     */
    String fileText() {
        // Trimmed, so a field of blanks reads as empty.
        return file.getText().trim();
    }

    /**
     * @return the XML attributes that head every report: the server it comes from
     */
    String header() {
        return headerAttributes(operator);
    }

    /**
     * @return the text that names what a report covers
     */
    static String selectionText(ClientRecord item) {
        // Null always reads as all customers here; the constructor handles null itself with its
        // own text.
        if (item == null) {
            return Messages.getString("report.accclnt.allcustomers");
        }
        // A client name that is not empty makes the item a client, an empty one a customer;
        // clientName must not be null.
        if (item.clientName.length() > 0) {
            return Messages.format("report.accclnt.client", item.clientName);
        }
        return Messages.format("report.accclnt.account", item.accountName);
    }

    /**
     * @return the selection mode of what a report covers: 1 a client, 2 a customer, 0 all
     */
    static int mode(ClientRecord item) {
        if (item == null) {
            return 0;
        }
        // Must follow the same rule as selectionText, so the text shown and the mode agree.
        return item.clientName.length() > 0 ? 1 : 2;
    }

    /**
     * @return the XML attributes that head every report: the server it comes from
     */
    static String headerAttributes(DSOperator operator) {
        // Starts with a space so it can follow an element name directly, as in ' Server="name"'.
        return " Server=\"" + operator.getConnection().getServerInfo().get("MachineName") + "\"";
    }
}
