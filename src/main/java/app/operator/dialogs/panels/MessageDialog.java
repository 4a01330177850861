package app.operator.dialogs.panels;

import ds.util.windows.BaseDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Modal dialog that displays a message with a cancel button
 */
public final class MessageDialog extends BaseDialog {

    private JLabel messageLabel;
    private JButton cancelButton;

    /**
     * Creates a new message dialog with the specified title
     * @param parent Parent dialog window
     * @param title  Title of the dialog window
     */
    public MessageDialog(JDialog parent, String title) {
        super(parent, true);
        this.initComponents();
        this.setTitle(title);
        this.setLocationRelativeTo(parent);
        // result becomes 0 when the dialog is cancelled or closed
        this.result = 1;
    }

    /**
     * Sets the message that is displayed
     * @param message Text to be displayed
     */
    public final void setMessage(String message) {
        this.messageLabel.setText(message);
    }

    /** Initializes the dialog, must be called in the constructor */
    private void initComponents() {
        this.messageLabel = new JLabel();
        this.cancelButton = new JButton();
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setMinimumSize(new Dimension(550, 120));
        // Closing by the window frame has to count as a cancel too, so it sets result to 0 the
        // same way the cancel button does.
        this.addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent e) {
                result = 0;
                setVisible(false);
                dispose();
            }
        });
        getContentPane().setLayout(new GridBagLayout());

        // messageLabel
        messageLabel.setMinimumSize(new Dimension(300, 35));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(10, 30, 10, 10);
        getContentPane().add(messageLabel, gridBagConstraints);

        // cancelButton
        ResourceBundle res = ResourceBundle.getBundle("ds/errmsg/OperatorMsg");
        cancelButton.setText(res.getString("button.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                result = 0;
                setVisible(false);
                dispose();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(cancelButton, gridBagConstraints);

        // pack takes at least the 550 by 120 minimum size set above.
        pack();
    }
}
