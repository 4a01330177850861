package ds.operator.reports.dlg;

import ds.api.ClientRecord;
import ds.errmsg.Messages;
import ds.operator.DSOperator;

import javax.swing.JCheckBox;

/**
 * Options of the storage usage report: the client or customer it covers (the one selected in
 * the tree, or all customers), the sizes it shows, its grouping and order, and the file its
 * data is kept in.
 */
public class ReportDialogOptions extends ReportForm {

    private static final long serialVersionUID = 1L;

    /** The texts of the size columns, in the order of the boxes. */
    private static final String[] COLUMNS = {"storagetrend.protected", "storagetrend.protected.average",
        "storagetrend.protected.peak", "storagetrend.stored", "storagetrend.stored.average",
        "storagetrend.stored.peak", "common.nativesize", "storagetrend.native.average",
        "storagetrend.native.peak"};

    private final JCheckBox[] columns = new JCheckBox[COLUMNS.length];
    /**
     * Six boxes, matching the first six entries of COLUMNS: protected and stored, each with
     * average and peak.
     */
    private final JCheckBox[] blm = new JCheckBox[6];
    private final JCheckBox group = new JCheckBox(Messages.getString("report.storageusage.group"), true);
    private final JCheckBox clients = new JCheckBox(Messages.getString("report.storageusage.clients"), true);
    private final JCheckBox description = new JCheckBox(Messages.getString("report.storageusage.description"));

    /**
     * @param operator the main window
     * @param item the client (clientNo set) or customer (accountNo) the report covers; null for
     * all
     */
    public ReportDialogOptions(DSOperator operator, ClientRecord item) {
        super(operator, item, "report.storageusage.storage.usage.report");
        for (int i = 0; i < COLUMNS.length; i++) {
            // Protected (0) and stored (3) are checked at the start.
            columns[i] = new JCheckBox(Messages.getString(COLUMNS[i]), i == 0 || i == 3);
            // One box per grid cell; 2 selection cells + 9 + 6 + 3 boxes make 20, an even count,
            // so the order and file rows still have their label on the left. An odd number of
            // boxes would shift every later row.
            add(columns[i]);
        }
        for (int i = 0; i < blm.length; i++) {
            // The BLM boxes reuse the texts of COLUMNS 0 to 5; there are none for native sizes.
            blm[i] = new JCheckBox("BLM " + Messages.getString(COLUMNS[i]));
            add(blm[i]);
        }
        add(group);
        add(clients);
        add(description);
        // Index 0 orders by client number, 1 by description.
        addOrderRow("report.ordered.by.clienno", "report.ordered.by.cliendesc");
        addFileRow();
    }

    /**
     * @return 1 for all customers, 2 for one customer, 3 for one client
     */
    public int getSelectionMode() {
        int mode = mode(item);
        // This report codes the selection as one client 3, one customer 2, all 1.
        return mode == 1 ? 3 : mode == 2 ? 2 : 1;
    }

    public String getAccountNumber() {
        // With no item both numbers are empty strings, not null.
        return item == null ? "" : item.accountNo;
    }

    public String getClientNumber() {
        return item == null ? "" : item.clientNo;
    }

    /**
     * @return 1 to order the clients by number, 2 by description
     */
    public int getSortOrder() {
        return orderIndex() + 1;
    }

    /**
     * @return the file to keep the report's data in; empty to show the report
     */
    public String getFilePath() {
        return fileText();
    }

    /**
     * @return the XML attributes that head the report: the server it comes from (the usage is
     * the current one, averages and peaks over the client's backups)
     */
    public String getPeriod() {
        // Gives the same server header as the other forms; no period is taken here.
        return header();
    }

    /** @return whether each customer's clients are followed by their subtotal */
    public boolean groupByAccount() {
        return group.isSelected();
    }

    /** @return whether the clients' rows are shown (else only the subtotals) */
    public boolean showClients() {
        return clients.isSelected();
    }

    /** @return whether each client's description follows its number */
    public boolean showClientDescription() {
        return description.isSelected();
    }

    public boolean showProtected() {
        return columns[0].isSelected();
    }

    public boolean showProtectedAverage() {
        return columns[1].isSelected();
    }

    public boolean showProtectedPeak() {
        return columns[2].isSelected();
    }

    public boolean showStored() {
        return columns[3].isSelected();
    }

    public boolean showStoredAverage() {
        return columns[4].isSelected();
    }

    public boolean showStoredPeak() {
        return columns[5].isSelected();
    }

    public boolean showNative() {
        return columns[6].isSelected();
    }

    public boolean showNativeAverage() {
        return columns[7].isSelected();
    }

    public boolean showNativePeak() {
        return columns[8].isSelected();
    }

    public boolean showBlmProtected() {
        return blm[0].isSelected();
    }

    public boolean showBlmProtectedAverage() {
        return blm[1].isSelected();
    }

    public boolean showBlmProtectedPeak() {
        return blm[2].isSelected();
    }

    public boolean showBlmStored() {
        return blm[3].isSelected();
    }

    public boolean showBlmStoredAverage() {
        return blm[4].isSelected();
    }

    public boolean showBlmStoredPeak() {
        return blm[5].isSelected();
    }
}
