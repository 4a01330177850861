package ds.operator.reports.dlg;

import ds.api.ClientRecord;
import ds.operator.DSOperator;

/**
 * Options of the trial clients report: the client or customer it covers (the one selected in
 * the tree, or all customers), the order of its rows and the file its data is kept in.
 */
public class TrialSelection extends ReportForm {

    private static final long serialVersionUID = 1L;

    /**
     * @param operator the main window
     * @param item the client (clientName set) or customer the report covers; null for all
     */
    public TrialSelection(DSOperator operator, ClientRecord item) {
        super(operator, item, "report.rlm.trial.client.report");
        // The label order fixes orderBy: the first label gives 0, the second 1.
        addOrderRow("report.ordered.by.clienno", "report.ordered.by.customername");
        addFileRow();
    }

    /**
     * @return 1 for one client, 2 for one customer, 0 for all customers
     */
    public int selectionMode() {
        // Returns mode(item) unchanged, unlike the other report forms, which remap it.
        return mode(item);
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
        // Counts from 0, as orderIndex() does, so the values are 0 and 1, not 1 and 2.
        return orderIndex();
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
