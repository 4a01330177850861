package app.operator.dialogs;

import ds.api.AccountInfo;
import ds.api.AccountLookup;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.windows.BaseDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Modal dialog that looks up one customer or client on the server by its number or by its name.
 * OK asks the server: when it knows the number or name, the dialog closes with result 1 and
 * getSelected gives the match; otherwise it says so and stays open. Cancel or closing the window
 * gives result 0.
 */
public abstract class LookupDialog extends BaseDialog {

    private final ApiConnection api;
    private final int lookupCode;
    private final String keyPrefix;
    /**
     * Stays null until a lookup finds a match.
     */
    private AccountInfo selected;

    private final JRadioButton numberRadio = new JRadioButton();
    private final JRadioButton nameRadio = new JRadioButton();
    private final JTextField textField = new JTextField(24);

    /**
     * Creates a lookup dialog owned by a frame.
     *
     * @param lookupCode operation code of the AccountLookup to send
     * @param keyPrefix prefix of the message keys: .title, .number and .notfound
     */
    protected LookupDialog(Frame owner, boolean modal, ApiConnection api, int lookupCode, String keyPrefix) {
        super(owner, modal);
        this.api = api;
        this.lookupCode = lookupCode;
        this.keyPrefix = keyPrefix;
        initComponents();
    }

    /**
     * Creates a lookup dialog owned by another dialog.
     *
     * @param lookupCode operation code of the AccountLookup to send
     * @param keyPrefix prefix of the message keys: .title, .number and .notfound
     */
    protected LookupDialog(Dialog owner, boolean modal, ApiConnection api, int lookupCode, String keyPrefix) {
        super(owner, modal);
        this.api = api;
        this.lookupCode = lookupCode;
        this.keyPrefix = keyPrefix;
        initComponents();
    }

    /**
     * Reads keyPrefix, so both constructors assign the fields before calling this.
     */
    private void initComponents() {
        setTitle(Messages.getString(keyPrefix + ".title"));
        // Closing the window disposes the dialog without setting result; only OK and Cancel set
        // it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        numberRadio.setText(Messages.getString(keyPrefix + ".number"));
        nameRadio.setText(Messages.getString("common.name"));
        ButtonGroup group = new ButtonGroup();
        group.add(numberRadio);
        group.add(nameRadio);
        // Lookup by number is the default until setByNumber says otherwise.
        numberRadio.setSelected(true);
        // The text field comes first, so that it has the focus when the dialog opens.
        getContentPane().add(textField, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(numberRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(nameRadio, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton(Messages.getString("button.ok"), Icons.OK);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                lookup();
            }
        });
        JButton cancelButton = new JButton(Messages.getString("button.cancel"), Icons.CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = 0;
                dispose();
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        // Enter runs lookup, the same as clicking OK.
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /**
     * Chooses whether the text is taken as a number (true) or as a name (false).
     */
    public void setByNumber(boolean byNumber) {
        numberRadio.setSelected(byNumber);
        nameRadio.setSelected(!byNumber);
    }

    /**
     * @return the customer or client found, or null when none was
     */
    public AccountInfo getSelected() {
        return selected;
    }

    /**
     * Asks the server for the number or name typed; closes with the first match, or says that
     * there is none.
     */
    void lookup() {
        // A fresh message on each try, so no earlier answer carries over.
        AccountLookup msg = new AccountLookup();
        // Only one of number or name is filled, as the selected radio button decides.
        if (numberRadio.isSelected()) {
            msg.number = textField.getText().trim();
        } else {
            msg.name = textField.getText().trim();
        }
        try {
            api.send(msg, lookupCode);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return;
        }
        // Errors the server reports are shown, and the dialog stays open.
        if (Dialogs.showErrors(this, msg) != 0) {
            return;
        }
        // No match keeps the dialog open for another try, after the .notfound message.
        if (msg.entries.size() == 0) {
            Dialogs.showMessage(this, Messages.getString(keyPrefix + ".notfound"));
            return;
        }
        // When several records match, only the first is kept.
        selected = (AccountInfo) msg.entries.get(0);
        // Result is set before dispose so the modal caller sees 1 when it resumes.
        result = 1;
        dispose();
    }
}
