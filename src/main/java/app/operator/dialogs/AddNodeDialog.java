/*
 * Dialog that collects a host address and port and submits them as a one-record ActivityQuery
 * through the ApiConnection given at construction. Pressing OK checks the trimmed address, fills
 * one ActivityRecord, calls execute in submit mode, and then passes the query to Dialogs.runQuery.
 * The value runQuery returns decides whether the dialog stays open or is disposed. Cancel and the
 * window close button dispose the dialog without building a query.
 */
package app.operator.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ds.api.ActivityQuery;
import ds.api.ActivityRecord;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.NumberField;
import ds.beans.TextField;
import ds.chart.gantt.Task;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.pictures.Icons;
import ds.util.windows.BaseDialog;

/**
 * This dialog sends an addnode request to the server
 */
public final class AddNodeDialog extends BaseDialog {

    /**
     * Connection that the OK listener submits through; it is read only after the address checks
     * pass.
     */
    ApiConnection callback;

    private JButton cancelButton;
    private JButton okButton;
    private JPanel formPanel;
    private JPanel emptyPanel;
    private JLabel ipLabel;
    private JLabel portLabel;

    /**
     * Port input bounded to 1..65535 and preset to 3009 in initComponents; on submit its double
     * value is truncated to an int.
     */
    NumberField portField;
    /**
     * Host input capped at 256 characters; its trimmed text becomes the record address.
     */
    TextField addressField;

    /**
     * Constructs the add node dialog
     *
     * @param parent
     * @param callback
     */
    public AddNodeDialog(Dialog parent, ApiConnection callback) {
        super(parent, true);
        this.callback = callback;
        initComponents();
    }


    @Override
    public final String getHelpTopic() {
        return HelpTopics.ADD_NODE;
    }

    /**
     * Initialize the components.
     */
    private void initComponents() {
        formPanel = new JPanel();
        ipLabel = new JLabel();
        addressField = new TextField();
        portLabel = new JLabel();
        portField = new NumberField();    // NumberField
        emptyPanel = new JPanel();
        okButton = new IconButton();
        cancelButton = new IconButton();

        // Closing through the window frame disposes the dialog directly, the same end state as
        // Cancel, and never reaches the submit path in the OK listener.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(Messages.getMessage("addnode.title"));
        setName("addnode");

        getContentPane().setLayout(new GridBagLayout());

        formPanel.setBorder(BorderFactory.createEtchedBorder());
        formPanel.setLayout(new GridBagLayout());

        ipLabel.setText(Messages.getMessage("bmlregstatus.ipdns"));
        ipLabel.setMaximumSize(new Dimension(59, 29));
        ipLabel.setMinimumSize(new Dimension(59, 29));
        ipLabel.setPreferredSize(new Dimension(59, 29));
        // Form grid: row 0 holds the address label and field, row 1 the port label and field, and
        // row 2 an empty panel whose weighty of 1.0 takes any extra height, so the two input rows
        // stay packed at the top.
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        formPanel.add(ipLabel, gridBagConstraints);

        addressField.setMaxLength(256);
        addressField.setMinimumSize(new Dimension(300, 29));
        addressField.setPreferredSize(new Dimension(300, 29));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // weightx 1.0 gives column 1 the spare width, so the fields stay left-aligned beside the
        // fixed-width labels.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        formPanel.add(addressField, gridBagConstraints);

        portLabel.setText(Messages.getMessage("blmregstatus.port"));// NOI18N
        portLabel.setMaximumSize(new Dimension(41, 29));
        portLabel.setMinimumSize(new Dimension(41, 29));
        portLabel.setPreferredSize(new Dimension(41, 29));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        formPanel.add(portLabel, gridBagConstraints);

        // The 1..65535 bounds match the TCP/UDP port range; 3009 is the value shown when the
        // dialog opens.
        portField.setMaximum(65535.0);
        portField.setMaximumSize(new Dimension(100, 29));
        portField.setMinimum(1.0);
        portField.setMinimumSize(new Dimension(100, 29));
        portField.setPreferredSize(new Dimension(100, 29));
        portField.setValue(3009.0);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        formPanel.add(portField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        formPanel.add(emptyPanel, gridBagConstraints);

        // gridx and gridy are left at RELATIVE, so the form panel lands in the first row of the
        // content pane, spans both button columns and, with fill BOTH, grows with the dialog.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        getContentPane().add(formPanel, gridBagConstraints);

        okButton.setIcon(Icons.OK_ICON);
        okButton.setText(Messages.getMessage("button.ok"));
        // Captures the dialog for the anonymous listeners; it is the same reference as
        // AddNodeDialog.this.
        final AddNodeDialog self = this;
        okButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent updateEvent) {
                try {

                    // Check for a valid address
                    if (self.addressField.getText().trim().length() == 0) {
                        // An address that is blank after trimming, for example three spaces, only
                        // moves focus back to the field and shows no message.
                        self.addressField.requestFocus();
                        return;
                    }
                    // The text is trimmed first, so a space can only appear inside the address;
                    // indexOf greater than 0 therefore catches input such as "host a", while
                    // leading and trailing spaces are ignored.
                    if (self.addressField.getText().trim().indexOf(" ") > 0) {
                        Dialogs.showMessage(self, Messages.getMessage("addnode.error.nospaces"));
                        self.addressField.requestFocus();
                        return;
                    }

                    // Create the query holding the node's address and port
                    ActivityQuery query = new ActivityQuery();
                    // Only one record is added, so each submit carries a single address and port
                    // pair.
                    ActivityRecord record = new ActivityRecord();
                    record.address = self.addressField.getText().trim();
                    // intValue truncates the double toward zero, so a field value of 3009.0 gives
                    // port 3009, and 3009.9 would also give 3009.
                    record.port = new Double(self.portField.getValue()).intValue();
                    query.records.add(record);

                    // Submit the addnode
                    self.callback.execute(query, ActivityQuery.SUBMIT_MODE);
                    // A runQuery result of 1 returns early and leaves the dialog open with the
                    // entered values; any other result falls through to the close step.
                    if (Dialogs.runQuery(self, query) == 1) {
                        return;
                    }
                } catch (Exception e) {
                    // An exception thrown while building or submitting the query is logged, and
                    // execution then continues to the close step, so the dialog still closes.
                    ErrorLogger.log(e);
                }

                // Close the dialog
                self.setVisible(false);
                self.dispose();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // OK sits in column 0 anchored east and Cancel in column 1 anchored west, with equal
        // weightx, so the two buttons meet at the centre of the row beneath the form.
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        getContentPane().add(okButton, gridBagConstraints);

        cancelButton.setIcon(Icons.CANCEL_ICON);
        cancelButton.setText(Messages.getMessage("button.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent updateEvent) {

                // Close the dialog
                self.setVisible(false);
                self.dispose();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        getContentPane().add(cancelButton, gridBagConstraints);

        // pack is called again after Task.applyMnemonics so that the final size reflects any
        // change that call makes to the components.
        pack();
        Task.applyMnemonics(this);
        pack();
    }
}
