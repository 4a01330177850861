package ds.operator.reports.dlg;

import ds.api.ClientRecord;
import ds.operator.DSOperator;

import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Options of the backup and restore report: the client or customer it covers (the one selected
 * in the tree, or all customers), its period and the file its data is kept in.
 */
public class AccountReportParams extends ReportForm {

    private static final long serialVersionUID = 1L;

    /**
     * The period starts a month ago and ends now.
     */
    private final JSpinner from = monthAgo();
    private final JSpinner to = new JSpinner(new SpinnerDateModel());

    /**
     * @param operator the main window
     * @param account the client (clientNo set) or customer (accountNo) the report covers; null
     * for all
     */
    public AccountReportParams(DSOperator operator, ClientRecord account) {
        // The selection row from ReportForm comes first; the rows follow in the order added, a
        // label and a field each.
        super(operator, account, "report.backuprestore.macro.backuprestore.report");
        addRow("report.startdate", from);
        addRow("report.enddate", to);
        addFileRow();
    }

    /**
     * @return 1 for one client, 2 for one customer, 0 for all customers
     */
    public int getSelectionMode() {
        // The codes of mode are used as they are: 1 a client, 2 a customer, 0 all.
        return mode(item);
    }

    /**
     * @return the client or customer the report covers; null for all customers
     */
    public ClientRecord getSelectedAccount() {
        return item;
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
        return fileText();
    }

    /**
     * @return the XML attributes that head every report: the server it comes from
     */
    public String getHeaderAttributes() {
        return header();
    }
}
