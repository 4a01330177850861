/*
 * Modal dialog listing the accounts for one customer. The accounts are loaded with a
 * DeltaChainRequest LOAD when it opens and on refresh. Apply sends the selected accounts with
 * APPLY, then reloads. The table shows the account model through a sorter, so selected view rows
 * are mapped back to model rows. The connection and customerId are set late in the constructor,
 * just before the first reload that needs them.
 */
package ds.operator.dialogs.deltachain;

import ds.api.AccountInfo;
import ds.api.DeltaChainRequest;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.multiconn.findservice.FindService;
import ds.pictures.Icons;
import ds.util.WindowUtils;
import ds.util.table.allsorter.SortableTableModel;
import ds.util.windows.BaseDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowAdapter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class DeltaChainAssignDialog extends BaseDialog {

    /**
     * The table shows the sorter, not this model, so view and model row indices differ once a
     * column is sorted.
     */
    AccountTableModel accounts = new AccountTableModel();
    SortableTableModel sorter = new SortableTableModel(accounts);
    JTable table;
    ApiConnection api;
    long customerId;
    private JButton applyButton;
    private JButton closeButton;
    private JButton refreshButton;
    private JPanel outerPanel;
    private JPanel tablePanel;
    private JPanel buttonPanel;
    private JScrollPane tableScroll;

    public DeltaChainAssignDialog(Dialog dialog, ApiConnection apiconnection, long l, String s) {
        super(dialog, true);
        // -1 means no customer yet; updateButtons keeps Apply disabled while the id is negative.
        customerId = -1L;
        outerPanel = new JPanel();
        tablePanel = new JPanel();
        tableScroll = new JScrollPane();
        table = new JTable();
        buttonPanel = new JPanel();
        applyButton = new IconButton();
        refreshButton = new IconButton();
        closeButton = new IconButton();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(Messages.get("delta.chain.client.assign.title"));
        setMinimumSize(new Dimension(500, 400));
        setModal(true);
        setName("DeltaChainClient");
        // Closing from the window frame hides and disposes, the same as the Close button.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent windowevent) {
                setVisible(false);
                dispose();
            }

        });
        getContentPane().setLayout(new GridBagLayout());
        outerPanel.setBorder(BorderFactory.createEtchedBorder());
        outerPanel.setLayout(new GridBagLayout());
        tablePanel.setBorder(null);
        tablePanel.setLayout(new GridBagLayout());
        tableScroll.setPreferredSize(new Dimension(320, 400));
        table.setModel(sorter);
        // Auto-resize is off so the preferred column widths set later hold; wider content scrolls
        // horizontally.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setEditingColumn(0);
        table.setRowHeight(22);
        tableScroll.setViewportView(table);
        GridBagConstraints gridbagconstraints;
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        tablePanel.add(tableScroll, gridbagconstraints);
        GridBagConstraints gridbagconstraints1;
        (gridbagconstraints1 = new GridBagConstraints()).gridx = 0;
        gridbagconstraints1.gridy = 0;
        gridbagconstraints1.fill = GridBagConstraints.BOTH;
        gridbagconstraints1.weightx = 1.0D;
        gridbagconstraints1.weighty = 1.0D;
        gridbagconstraints1.insets = new Insets(0, 0, 5, 0);
        outerPanel.add(tablePanel, gridbagconstraints1);
        GridBagConstraints gridbagconstraints2;
        (gridbagconstraints2 = new GridBagConstraints()).gridx = 0;
        gridbagconstraints2.gridy = 0;
        gridbagconstraints2.fill = GridBagConstraints.BOTH;
        gridbagconstraints2.weightx = 1.0D;
        gridbagconstraints2.weighty = 1.0D;
        gridbagconstraints2.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(outerPanel, gridbagconstraints2);
        buttonPanel.setLayout(new GridBagLayout());
        applyButton.setIcon(Icons.applyIcon);
        applyButton.setText(Messages.get("button.apply"));
        applyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionevent) {
                try {
                    // The glass pane covers the dialog while the request runs; the finally block
                    // hides it again even when sending throws.
                    getGlassPane().setVisible(true);
                    DeltaChainRequest deltachainrequest;
                    (deltachainrequest = new DeltaChainRequest()).customerId = customerId;
                    int ai[] = table.getSelectedRows();
                    for (int j = 0; j < ai.length; j++) {
                        int i = ai[j];
                        // Example: after sorting by name, view row 0 may be model row 2; the
                        // sorter maps it back before the account is looked up.
                        i = sorter.toModelRow(i);
                        AccountInfo accountinfo = accounts.getAccount(i);
                        deltachainrequest.selected.add(accountinfo);
                    }

                    // An empty selection sends nothing, but the list is still reloaded below.
                    if (deltachainrequest.selected.size() > 0) {
                        api.send(deltachainrequest, DeltaChainRequest.APPLY);
                        Dialogs.showErrors(DeltaChainAssignDialog.this, deltachainrequest);
                    }
                } catch (Exception exception) {
                    ErrorLogger.log(exception);
                } finally {
                    getGlassPane().setVisible(false);
                }
                // Reload runs after the finally block, so the list refreshes whether or not apply
                // succeeded.
                reload();
            }

        });
        GridBagConstraints gridbagconstraints3;
        (gridbagconstraints3 = new GridBagConstraints()).gridx = 0;
        gridbagconstraints3.gridy = 0;
        gridbagconstraints3.anchor = GridBagConstraints.EAST;
        gridbagconstraints3.weightx = 1.0D;
        gridbagconstraints3.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(applyButton, gridbagconstraints3);
        refreshButton.setIcon(Icons.refreshIcon);
        refreshButton.setText(Messages.get("button.schedule.refresh"));
        refreshButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionevent) {
                reload();
            }

        });
        GridBagConstraints gridbagconstraints4;
        (gridbagconstraints4 = new GridBagConstraints()).gridx = 1;
        gridbagconstraints4.gridy = 0;
        gridbagconstraints4.anchor = GridBagConstraints.EAST;
        gridbagconstraints4.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(refreshButton, gridbagconstraints4);
        closeButton.setIcon(Icons.closeIcon);
        closeButton.setText(Messages.get("button.close"));
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionevent) {
                setVisible(false);
                dispose();
            }

        });
        GridBagConstraints gridbagconstraints5;
        (gridbagconstraints5 = new GridBagConstraints()).gridx = 2;
        gridbagconstraints5.gridy = 0;
        gridbagconstraints5.anchor = GridBagConstraints.EAST;
        gridbagconstraints5.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(closeButton, gridbagconstraints5);
        GridBagConstraints gridbagconstraints6;
        (gridbagconstraints6 = new GridBagConstraints()).gridx = 0;
        gridbagconstraints6.gridy = 1;
        gridbagconstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints6.weightx = 1.0D;
        gridbagconstraints6.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(buttonPanel, gridbagconstraints6);
        pack();
        // This replaces the earlier title with the same key formatted with s.
        setTitle(Messages.format("delta.chain.client.assign.title", s));
        // The connection and customer are set only after the layout, and reload at the end of the
        // constructor needs them in place.
        api = apiconnection;
        customerId = l;
        FindService.register(this, table, "DeltaChainClient", null);
        sorter.installHeaderListener(table);
        // These three widths rely on the account model having exactly three columns.
        table.getColumnModel().getColumn(0).setPreferredWidth(240);
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(120);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Each selection change re-evaluates whether Apply is enabled.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent listselectionevent) {
                updateButtons();
            }

        });
        WindowUtils.equalizeWidths(new JButton[] {applyButton, refreshButton, closeButton});
        // The first load fills the table during construction, before the dialog is shown.
        reload();
    }

    @Override
    public String getDialogKey() {
        return "Delta_Chain_Configuration_Assign_Client";
    }

    final void updateButtons() {
        // Apply needs a real customer id and at least one selected row.
        applyButton.setEnabled(customerId >= 0L && table.getSelectedRowCount() > 0);
    }

    final void reload() {
        try {
            getGlassPane().setVisible(true);
            DeltaChainRequest deltachainrequest;
            (deltachainrequest = new DeltaChainRequest()).customerId = customerId;
            api.send(deltachainrequest, DeltaChainRequest.LOAD);
            Dialogs.showErrors(this, deltachainrequest);
            // The rows are replaced with the accounts list returned in the response.
            accounts.setRows(deltachainrequest.accounts);
            // A single account is selected automatically; the selection listener then enables
            // Apply.
            if (accounts.getRowCount() == 1) {
                table.selectAll();
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        } finally {
            getGlassPane().setVisible(false);
        }
        // Runs after the finally block, so the buttons match the new selection even when loading
        // failed.
        updateButtons();
    }

}
