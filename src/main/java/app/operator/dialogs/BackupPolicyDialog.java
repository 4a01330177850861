/*
 * Modal editor for the text of a backup policy. The caller fills the area with setPolicy, shows
 * the dialog, then checks the inherited result and, when it is 1, reads the text back with
 * getPolicy. Both buttons set result before disposing the window, so the value is in place when
 * the modal show returns.
 */
package app.operator.dialogs;

import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.windows.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog in which the operator writes the text of a backup policy. OK closes with result 1,
 * Cancel or closing the window with result 0.
 */
public final class BackupPolicyDialog extends BaseDialog {

    /**
     * Twelve rows by fifty columns sets the preferred size that pack() uses. The scroll pane lets
     * longer text scroll instead of growing the window.
     */
    private final JTextArea policyArea = new JTextArea(12, 50);

    /**
     * @param api the session of the owner dialog
     */
    public BackupPolicyDialog(Dialog owner, ApiConnection api) {
        // The dialog is always modal, so showing it blocks the caller until a button or the close
        // box disposes it.
        super(owner, true);
        setTitle(Messages.get("dialogs.panels.advancedoptions.EditBackupPolicy"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Word wrapping keeps long policy lines within the fifty columns, so no horizontal
        // scrolling is needed.
        policyArea.setLineWrap(true);
        policyArea.setWrapStyleWord(true);
        JButton okButton = new JButton(Messages.get("button.ok"), Icons.OK);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = 1;
                dispose();
            }
        });
        JButton cancelButton = new JButton(Messages.get("button.cancel"), Icons.CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = 0;
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(new JScrollPane(policyArea), BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    public void setPolicy(String policy) {
        policyArea.setText(policy);
    }

    /**
     * This returns the text as it stands, after Cancel as well; only result tells OK from Cancel.
     */
    public String getPolicy() {
        return policyArea.getText();
    }

    /** Same as {@link #setPolicy(String)}. */
    public void setPolicyText(String policy) {
        setPolicy(policy);
    }

    /** Same as {@link #getPolicy()}. */
    public String getPolicyText() {
        return getPolicy();
    }
}
