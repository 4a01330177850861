package ds.operator.reports.dlg;

import ds.api.ClientRecord;
import ds.operator.DSOperator;

/**
 * Options of the backup sets report: the client or customer it covers (the one selected in the
 * tree, or all customers) and the file its data is kept in.
 */
public class ReportOptions extends ReportForm {

    /**
     * Forms are serializable Swing components, so the version id is pinned.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param operator the main window
     * @param account the client (clientNo set) or customer (accountNo) the report covers; null
     * for all
     */
    public ReportOptions(DSOperator operator, ClientRecord account) {
        super(operator, account, "report.backupset.backup.sets.report");
        // Only a file row is added; this report has no order row, unlike the other report forms.
        addFileRow();
    }

    /**
     * @return the client or customer the report covers; null for all customers
     */
    public ClientRecord getSelectedAccount() {
        return item;
    }

    /**
     * @return 1 when the report covers one client, 0 for customers
     */
    public int getLevel() {
        // Only mode 1 gives level 1; every other value of mode(item) gives 0.
        return mode(item) == 1 ? 1 : 0;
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
