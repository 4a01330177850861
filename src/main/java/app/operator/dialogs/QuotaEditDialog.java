/*
 * Edits a CompanyInfo quota in place. The constructor loads the size, unit and size type into a
 * QuotaField and a combo box, and only the OK button writes them back, so Cancel leaves the object
 * untouched. The constructor sets no title and no label text, so the caller calls setCaptions,
 * shows the dialog and then checks the result given by close(1) or close(0).
 */
package app.operator.dialogs;

import ds.api.CompanyInfo;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;
import ds.operator.misc.QuotaField;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits a storage quota in place: its size and unit (no quota for size 0) and how the used size
 * is counted. OK writes them into the CompanyInfo and closes with result 1; Cancel with 0.
 */
public class QuotaEditDialog extends ds.util.windows.BaseDialog {

    /**
     * This is the caller's own object. Edits go straight into it, so the caller sees the new
     * values without copying anything back.
     */
    private final CompanyInfo quota;
    private final JLabel label = new JLabel();
    private final QuotaField quotaField = new QuotaField();
    /**
     * The item index is the stored size type: 0 protected, 1 stored, 2 native. The order of the
     * addItem calls must match these codes, because the index is written back unchanged.
     */
    private final JComboBox sizeTypeBox = new JComboBox();

    /**
     * @param quota the quota to edit; changed only when the user confirms
     */
    public QuotaEditDialog(JDialog owner, boolean modal, CompanyInfo quota, ApiConnection api) {
        super(owner, modal);
        this.quota = quota;
        sizeTypeBox.addItem(Messages.get("common.protectedsize"));
        sizeTypeBox.addItem(Messages.get("common.storedsize"));
        sizeTypeBox.addItem(Messages.get("common.nativesize"));
        // A unit of 0 is shown as unit 2. For example, a quota with size 0 and unit 0 opens as 0
        // in unit 2, and OK then stores unit 2 even if the user changed nothing.
        quotaField.setValue(quota.size, quota.unit == 0 ? 2 : quota.unit);
        // The stored size type must be 0, 1 or 2 to match an item; JComboBox throws an
        // IllegalArgumentException for any other index.
        sizeTypeBox.setSelectedIndex((int) quota.sizeType);
        JButton ok = new JButton(Messages.get("button.ok"));
        JButton cancel = new JButton(Messages.get("button.cancel"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // All three values are written together and before close(1), so a caller that sees
                // result 1 finds the object fully updated.
                QuotaEditDialog.this.quota.size = quotaField.getValue();
                QuotaEditDialog.this.quota.unit = quotaField.getUnit();
                QuotaEditDialog.this.quota.sizeType = sizeTypeBox.getSelectedIndex();
                close(1);
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(0);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        // The label and the quota field share row 0, the size-type box sits under the field in
        // column 1, and the buttons span row 2, aligned right.
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));
        getContentPane().add(quotaField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 10), 0, 0));
        getContentPane().add(sizeTypeBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
        getContentPane().add(buttons, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        getRootPane().setDefaultButton(ok);
        pack();
    }

    /**
     * Sets the title of the dialog and the label of the quota field.
     */
    public void setCaptions(String title, String text) {
        setTitle(title);
        label.setText(text);
        // The dialog is repacked because a longer title or label can change its preferred width.
        pack();
    }
}
