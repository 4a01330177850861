package ds.operator.dialogs.extendfs;

import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.windows.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal note shown after a new extension location is added: the server's account must be able to
 * write to the new path. Once the user ticks "do not show again", isSuppressed is true for the
 * rest of the session.
 */
public class FollowUpDialog extends BaseDialog {

    /** Whether the user asked not to see the note again. */
    static boolean suppressed;

    public FollowUpDialog(Dialog owner, ApiConnection api) {
        // Modal, so showing it blocks the caller until OK or the window closes.
        super(owner, true);
        setTitle(Messages.get("editextendloc.followup.title"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel text = new JLabel(Messages.get("editextendloc.followup"));
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        final JCheckBox suppressBox = new JCheckBox(Messages.get("editextendloc.followup.suppress"));
        JButton okButton = new JButton(Messages.get("button.ok"), Icons.OK);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only OK writes the flag, and it always writes the box's state. OK with the box
                // clear turns the note back on, and closing the window keeps the earlier value.
                suppressed = suppressBox.isSelected();
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(suppressBox);
        buttonPanel.add(okButton);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    /**
     * @return whether the user asked not to see the note again
     */
    public boolean isSuppressed() {
        // The flag is static, so every instance reports the last choice made in any of them.
        return suppressed;
    }
}
