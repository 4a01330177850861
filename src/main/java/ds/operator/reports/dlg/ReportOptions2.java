package ds.operator.reports.dlg;

import ds.api.ClientRecord;
import ds.operator.DSOperator;

/**
 * Options of the enabled tools report: the client or customer it covers (the one selected in
 * the tree, or all clients), the order of its rows and the file its data is kept in.
 */
public class ReportOptions2 extends ReportForm {

    private static final long serialVersionUID = 1L;

    /**
     * What the report covers: the customer's name (b) and the client's number (c).
     */
    public static class Selected {
        /**
         * Both fields start empty, so getSelected never returns null texts when no item was given.
         */
        public String b = "";
        public String c = "";
    }

    private final Selected selected = new Selected();

    /**
     * @param operator the main window
     * @param item the client (clientNo set) or customer (accountName) the report covers; null
     * for all
     */
    public ReportOptions2(DSOperator operator, ClientRecord item) {
        super(operator, item, "report.enabledtools.title", "report.accclnt.allclients");
        // With no item the two fields keep their empty strings.
        if (item != null) {
            selected.b = item.accountName;
            selected.c = item.clientNo;
        }
        // The order of these labels fixes getSortMode: the first label gives 1, the second 2.
        addOrderRow("report.ordered.by.clienno", "report.ordered.by.customername");
        addFileRow();
    }

    /**
     * @return 1 for one customer, 2 for one client, 0 for all clients
     */
    public int getSelectionMode() {
        int mode = mode(item);
        // Swaps the codes of mode(item): 1 becomes 2, 2 becomes 1, and any other value becomes 0.
        return mode == 1 ? 2 : mode == 2 ? 1 : 0;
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
        // orderIndex() counts from 0; this report numbers its orders from 1, for example index 1
        // gives 2.
        return orderIndex() + 1;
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
    public String getAttributes() {
        return header();
    }
}
