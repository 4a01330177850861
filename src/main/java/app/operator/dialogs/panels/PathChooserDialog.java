package app.operator.dialogs.panels;

import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;
import ds.util.windows.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that asks for a folder on the backup server; result is 1 after OK, and getPath
 * gives the folder typed.
 */
public class PathChooserDialog extends BaseDialog {

    private final JTextField pathField = new JTextField(30);

    /**
     * Creates the dialog owned by another dialog, for a folder of the server of the connection.
     */
    public PathChooserDialog(Dialog owner, ApiConnection api) {
        super(owner, true);
        setTitle(Messages.getString("pathchooser.title"));
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JLabel label = new JLabel(Messages.getString("schedule.reports.settings.path"));
        label.setLabelFor(pathField);
        panel.add(label, BorderLayout.WEST);
        panel.add(pathField, BorderLayout.CENTER);
        JButton ok = new JButton(Messages.getString("button.ok"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = 1;
                dispose();
            }
        });
        JButton cancel = new JButton(Messages.getString("button.cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = 0;
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        panel.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(panel);
        getRootPane().setDefaultButton(ok);
        pack();
    }

    /** Returns the folder typed. */
    public String getPath() {
        return pathField.getText().trim();
    }
}
