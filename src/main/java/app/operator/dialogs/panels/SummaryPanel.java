package app.operator.dialogs.panels;

import ds.api.ClientAssignmentRequest;
import ds.api.ClientRecord2;
import ds.errmsg.Messages;
import ds.util.dlg.BaseDialogPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Last page of the new client wizard: shows which client is created for which customer, and puts
 * the customer into the client record and into the assignment of the new client.
 */
public final class SummaryPanel extends BaseDialogPanel {

    private final long accountId;

    /**
     * Creates the page for a client of the customer accountId.
     */
    public SummaryPanel(String clientName, String customerName, long accountId) {
        this.accountId = accountId;
        // Zero rows means any number of rows in a single column, with 5 pixel gaps.
        JPanel lines = new JPanel(new GridLayout(0, 1, 5, 5));
        lines.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        lines.add(new JLabel(Messages.format("newclient.summary.client", clientName)));
        lines.add(new JLabel(Messages.format("newclient.summary.customer", customerName)));
        lines.add(new JLabel(Messages.get("newclient.summary.finish")));
        setLayout(new BorderLayout());
        add(lines, BorderLayout.NORTH);
    }

    @Override
    public String getTitle() {
        return Messages.get("newclient.summary.title");
    }

    /**
     * Completes the record of the new client with its customer.
     */
    public void setClientRecord(ClientRecord2 client) {
        // Only accountId is written; every other field of the record is left as it is.
        client.accountId = accountId;
    }

    /**
     * Assigns the new client to its customer.
     */
    public void setAssignmentRequest(ClientAssignmentRequest request) {
        // The request gets the same customer id as the record, so both name one customer.
        request.accountId = accountId;
    }
}
