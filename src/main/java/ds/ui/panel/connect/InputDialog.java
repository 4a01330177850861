package ds.ui.panel.connect;

import ds.beans.IconButton;
import ds.errmsg.Messages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for one or more texts, each under its label; OK keeps them, Cancel drops them. The connect
 * dialog asks this way for the server, the user and the password.
 */
public class InputDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JTextField[] fields;
    private boolean accepted;

    /**
     * One text under a label.
     */
    public InputDialog(Dialog owner, boolean modal, String label, String title, String helpTopic) {
        // A hiddenField of -1 matches no index, so no field hides its text.
        this((Window) owner, modal, new String[] {label}, -1, title);
    }

    /**
     * One text for each label; the field at hiddenField (-1 for none) hides its text.
     */
    public InputDialog(Window owner, boolean modal, String[] labels, int hiddenField, String title) {
        // Application-modal blocks every window of the program, and setVisible(true) returns only
        // after close, so read getText afterwards.
        super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        fields = new JTextField[labels.length];
        JPanel form = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(5, 5, 5, 5);
        gc.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < labels.length; i++) {
            // Twenty columns sets only the preferred width; longer text scrolls inside the field.
            fields[i] = i == hiddenField ? new JPasswordField(20) : new JTextField(20);
            gc.gridy = i;
            gc.gridx = 0;
            form.add(new JLabel(labels[i]), gc);
            gc.gridx = 1;
            form.add(fields[i], gc);
            // Enter in any field accepts the dialog, the same as OK.
            fields[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    close(true);
                }
            });
        }
        IconButton ok = new IconButton();
        ok.setText(Messages.getString("button.ok"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(true);
            }
        });
        IconButton cancel = new IconButton();
        cancel.setText(Messages.getString("button.cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter pressed elsewhere in the dialog also triggers OK.
        getRootPane().setDefaultButton(ok);
        pack();
    }

    private void close(boolean ok) {
        // Set before hiding, so a modal caller resumes with the answer already stored. Closing by
        // the title bar leaves it false.
        accepted = ok;
        setVisible(false);
        dispose();
    }

    /**
     * @return the first text, or null when the dialog was cancelled
     */
    public String getText() {
        return getText(0);
    }

    /**
     * @return the text of one field, or null when the dialog was cancelled
     */
    public String getText(int field) {
        // The fields keep their text after dispose, so this still works once the dialog is gone.
        return accepted ? fields[field].getText() : null;
    }

    /**
     * Fill in the first text.
     */
    public void setText(String text) {
        // Fills in the text before showing; with no labels there is no field 0 and this throws.
        fields[0].setText(text);
    }
}
