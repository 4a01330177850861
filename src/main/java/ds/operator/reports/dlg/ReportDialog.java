package ds.operator.reports.dlg;

import ds.api.ClientRecord;
import ds.operator.DSOperator;

/**
 * Options of the client version report: the client or customer it covers (the one selected in
 * the tree, or all clients), the order of its rows and the file its data is kept in.
 */
public class ReportDialog extends ReportForm {

    private static final long serialVersionUID = 1L;

    /**
     * @param operator the main window
     * @param entry the client (clientNo set) or customer (accountName) the report covers; null
     * for all
     */
    public ReportDialog(DSOperator operator, ClientRecord entry) {
        // With no item the selection row reads all clients, not all customers.
        super(operator, entry, "report.clientversion.client.version.report", "report.accclnt.allclients");
        addOrderRow("report.ordered.by.clienno", "report.ordered.by.customername",
            "report.ordered.by.clienttype");
        addFileRow();
    }

    /**
     * @return 1 for one customer, 2 for one client, 0 for all clients
     */
    public int selectionMode() {
        int mode = mode(item);
        // This report swaps the codes of mode: a client (1) gives 2, a customer (2) gives 1, all
        // stays 0.
        return mode == 1 ? 2 : mode == 2 ? 1 : 0;
    }

    /**
     * @return the client or customer the report covers; null for all clients
     */
    public ClientRecord selectedEntry() {
        return item;
    }

    /**
     * @return 1 to order by client number, 2 by customer name, 3 by client type
     */
    public int sortOrder() {
        // The choices are client number, customer name and client type in that order; index 0
        // gives 1.
        return orderIndex() + 1;
    }

    /**
     * @return the file to keep the report's data in; empty to show the report
     */
    public String outputFileName() {
        return fileText();
    }

    /**
     * @return the XML attributes that head every report: the server it comes from
     */
    public String headerAttributes() {
        return header();
    }
}
