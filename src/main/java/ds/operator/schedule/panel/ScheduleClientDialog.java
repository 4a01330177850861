/*
 * Shows a modal dialog in which the user picks one or more customers from a sortable table. The
 * constructor builds the layout, loads the supplied customers into CustomerTableModel, and ties
 * selection changes to the enabled state of the Select button. Select records confirmation and
 * hides the dialog, while Cancel and the window close box only hide it. After the dialog is
 * hidden, the caller calls collectSelected to get the chosen customers. collectSelected maps each
 * selected view row back to its model row through the sorter.
 */
package ds.operator.schedule.panel;

import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.operator.schedule.model.CustomerTableModel;
import ds.util.WindowUtils;
import ds.util.table.allsorter.SortableTableModel;
import ds.util.windows.BaseDialog;

import java.awt.Dialog;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ScheduleClientDialog extends BaseDialog {
        /**
         * The table shows sorter, not clientModel. Any row index taken from the table is therefore
         * a view index and must go through sorter.toModelRow before it is used with clientModel.
         */
        private CustomerTableModel clientModel = new CustomerTableModel();
        private SortableTableModel sorter = new SortableTableModel(clientModel);
        /**
         * Set to true only by the Select button; collectSelected hands out results only while it
         * is true.
         */
        boolean confirmed = false;
    
    @Override
    public final String getHelpId() {
        return HelpTopics.SCHEDULE_CLIENT;
    }
    
    /** Creates a new client selection dialog. */
    public ScheduleClientDialog(Dialog parent, boolean modal, ArrayList customers) {
        // Passing true makes the dialog modal, so a caller's setVisible(true) blocks until one of
        // the handlers below hides it.
        super (parent, true);
        
        javax.swing.JPanel jPanel1 = new javax.swing.JPanel();
        javax.swing.ButtonGroup buttonGroup1 = new javax.swing.ButtonGroup();
        jScrollPane2 = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        actionPanel = new javax.swing.JPanel();
        selectButton = new ds.beans.IconButton();
        cancelButton = new ds.beans.IconButton();
        buttonPanel = new javax.swing.JPanel();
        selectionButtonsPanel = new javax.swing.JPanel();
        selectAllButton = new ds.beans.IconButton();
        unselectAllButton = new ds.beans.IconButton();

        setTitle(Messages.getString("schedule.validation.client.title"));
        setName("ScheduleClientDialog"); // NOI18N
        // Closing the window counts as cancelling: the dialog is hidden without setting confirmed.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        getContentPane().setLayout(new java.awt.GridBagLayout());

        jScrollPane2.setPreferredSize(new java.awt.Dimension(330, 400));
        table.setModel(sorter);
        // Columns keep the preferred widths set after pack, and the scroll pane scrolls sideways
        // when they are wider than its view.
        table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jScrollPane2.setViewportView(table);

        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.gridy = 0;
        // The table cell takes all extra space in both directions when the dialog is resized.
        gridBagConstraints17.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints17.weightx = 1.0;
        gridBagConstraints17.weighty = 1.0;
        gridBagConstraints17.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(jScrollPane2, gridBagConstraints17);

        actionPanel.setLayout(new java.awt.GridBagLayout());

        selectButton.setIcon(ds.pictures.Icons.SELECT);
        selectButton.setText(Messages.getString("button.select"));
        selectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        actionPanel.add(selectButton, gridBagConstraints);

        cancelButton.setIcon(ds.pictures.Icons.CANCEL);
        cancelButton.setText(Messages.getString("button.cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 0);
        actionPanel.add(cancelButton, gridBagConstraints1);

        // Nothing is added to buttonPanel here. With full weight in row 3 it takes the spare
        // height, which keeps Select and Cancel at the top.
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        actionPanel.add(buttonPanel, gridBagConstraints3);

        // The button column sits to the right of the table, spans two grid rows and stretches
        // vertically alongside it.
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridheight = 2;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints2.insets = new java.awt.Insets(5, 0, 5, 5);
        getContentPane().add(actionPanel, gridBagConstraints2);

        selectionButtonsPanel.setLayout(new java.awt.GridBagLayout());

        selectAllButton.setIcon(ds.pictures.Icons.SELECT_ALL);
        selectAllButton.setText(Messages.getString("button.selectall.e"));
        selectAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 0;
        // Equal horizontal weight on both selection buttons splits the width of the row between
        // them.
        gridBagConstraints18.weightx = 1.0;
        selectionButtonsPanel.add(selectAllButton, gridBagConstraints18);

        unselectAllButton.setIcon(ds.pictures.Icons.UNSELECT_ALL);
        unselectAllButton.setText(Messages.getString("button.unselectall"));
        unselectAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                unselectAllButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
        gridBagConstraints19.gridx = 1;
        gridBagConstraints19.gridy = 0;
        gridBagConstraints19.weightx = 1.0;
        selectionButtonsPanel.add(unselectAllButton, gridBagConstraints19);

        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 1;
        gridBagConstraints16.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.insets = new java.awt.Insets(0, 5, 5, 5);
        getContentPane().add(selectionButtonsPanel, gridBagConstraints16);

        pack();

        setResizable(true);

        table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Assumes the customer model reports at least two columns; getColumn throws for an index
        // it does not have.
        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        table.getColumnModel().getColumn(1).setPreferredWidth(120);
        sorter.installHeaderListener(table);
        // Every selection change, including those made by Select All and Unselect All,
        // re-evaluates whether Select may be pressed.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(ListSelectionEvent event) {
                updateSelectButton();
            }
        });
        // Customers are loaded after the listener is attached, and confirmed is reset so the
        // dialog starts unconfirmed.
        clientModel.setCustomers(customers);
        confirmed = false;
        WindowUtils.equalizeSizes(new JButton[] {selectButton, cancelButton});
        WindowUtils.equalizeSizes(new JButton[] {selectAllButton, unselectAllButton});
        // Brings the Select button in line with the current selection. It is normally disabled
        // here, because no row is selected yet.
        updateSelectButton();
    }

private void selectAllButtonActionPerformed(java.awt.event.ActionEvent evt) {
    // selectAll fires a selection event, which enables Select through the listener.
    table.selectAll();
}

private void unselectAllButtonActionPerformed(java.awt.event.ActionEvent evt) {
    table.clearSelection();
}

private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
    setVisible(false);
}

private void selectButtonActionPerformed(java.awt.event.ActionEvent evt) {
    // confirmed must be set before hiding. Hiding a modal dialog returns control to the caller,
    // which may call collectSelected straight away.
    confirmed = true;
    setVisible(false);
}

private void closeDialog(java.awt.event.WindowEvent evt) {
    setVisible(false);
}

    final void updateSelectButton() {
        // Because of this check, Select can only be pressed while at least one row is selected, so
        // a confirmed dialog normally yields at least one customer.
        selectButton.setEnabled(table.getSelectedRowCount() > 0);
    }
    
    /**
     * Appends the chosen customers to results without clearing it and returns true. When the
     * dialog was not confirmed, it returns false and leaves results alone. Example: sorted view
     * rows 0 and 2 that map to model rows 3 and 1 add customer 3 and then customer 1, in view
     * order.
     */
    public final boolean collectSelected(ArrayList results) {
        if (confirmed) {
            int[] selrows = table.getSelectedRows();
            for (int i = 0; i < selrows.length; i++) {
                final int vr = selrows[i];
                // The selection is in view order, so each index is translated before the model is
                // read.
                final int mr = sorter.toModelRow(vr);
                results.add(clientModel.getCustomer(mr));
            }
            return true;
        } else {
            return false;
        }
    }
    
    // Variables declaration - do not modify
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel buttonPanel;
    private ds.beans.IconButton selectAllButton;
    javax.swing.JTable table;
    private javax.swing.JButton selectButton;
    private ds.beans.IconButton unselectAllButton;
    private javax.swing.JPanel actionPanel;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JPanel selectionButtonsPanel;
    // End of variables declaration
    
}
