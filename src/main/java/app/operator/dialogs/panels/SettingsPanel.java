package app.operator.dialogs.panels;

import ds.api.ClientInfo;
import ds.beans.NumberField;
import ds.errmsg.Messages;
import ds.util.ComboItem;
import ds.util.dlg.BaseDialogPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Page of the new client wizard for the storage quota of the client (the option that sets client
 * flag 0x100), the account settings (notices by e-mail) and the bandwidth limits of the client's
 * connection to and from the server.
 */
public final class SettingsPanel extends BaseDialogPanel {

    /**
     * An amount with its unit, as one row of the page holds it.
     */
    public static final class Capacity {

        private final long amount;
        private final int unit;

        Capacity(long amount, int unit) {
            this.amount = amount;
            this.unit = unit;
        }

        /** Returns the amount; 0 for none. */
        public long getAmount() {
            return amount;
        }

        /** Returns the unit as the row's unit box gives it. */
        public int getUnit() {
            return unit;
        }
    }

    private final JCheckBox quotaCheckBox = new JCheckBox(Messages.get("newclient.settings.quota"));
    private final NumberField quotaField = new NumberField();
    private final JComboBox quotaUnitBox = unitBox("common.mb", "common.gb");
    /**
     * Whether the notices of the client go by e-mail; the advanced options page requires the
     * address then.
     */
    public final AccountPanel accountPanel = new AccountPanel();
    private final NumberField firstField = new NumberField();
    private final JComboBox firstUnitBox = unitBox("newclient.settings.kbps", "newclient.settings.mbps");
    private final NumberField secondField = new NumberField();
    private final JComboBox secondUnitBox = unitBox("newclient.settings.kbps", "newclient.settings.mbps");

    /**
     * Creates the page with no quota and no bandwidth limits.
     */
    public SettingsPanel() {
        setLayout(new GridBagLayout());
        quotaField.setColumnCount(8);
        firstField.setColumnCount(8);
        secondField.setColumnCount(8);
        // Row 1 has no field, so the account panel spans the rest of its row.
        addRow(0, quotaCheckBox, quotaField, quotaUnitBox);
        addRow(1, accountPanel, null, null);
        addRow(2, new JLabel(Messages.get("newclient.settings.tosystem")), firstField, firstUnitBox);
        addRow(3, new JLabel(Messages.get("newclient.settings.fromsystem")), secondField, secondUnitBox);
        quotaCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateQuota();
            }
        });
        // Run once here so the quota amount starts disabled along with the unticked option.
        updateQuota();
    }

    private static JComboBox unitBox(String first, String second) {
        JComboBox box = new JComboBox();
        // Values 1 and 2 are the units callers receive: 1 for the first entry, 2 for the second,
        // in every unit box.
        box.addItem(new ComboItem(Messages.get(first), 1));
        box.addItem(new ComboItem(Messages.get(second), 2));
        return box;
    }

    private void addRow(int row, JComponent label, JComponent field, JComponent unit) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 5, 4, 5);
        // Without a field the label takes the rest of the row; with one, label, field and unit
        // each take one column, placed left to right as gridx stays relative.
        c.gridwidth = field == null ? GridBagConstraints.REMAINDER : 1;
        add(label, c);
        if (field != null) {
            add(field, c);
            add(unit, c);
        }
    }

    /** The quota amount follows the quota option. */
    void updateQuota() {
        quotaField.setEnabled(quotaCheckBox.isSelected());
        quotaUnitBox.setEnabled(quotaCheckBox.isSelected());
    }

    @Override
    public String getTitle() {
        return Messages.get("newclient.settings.title");
    }

    /**
     * Tells whether the client gets a storage quota.
     */
    public boolean isOptionSelected() {
        return quotaCheckBox.isSelected();
    }

    /**
     * Returns the bandwidth limit to the server: KB/s (unit 1) or MB/s (unit 2), 0 for none.
     */
    public Capacity getFirstCapacity() {
        // E.g. 512 with the second unit selected gives Capacity(512, 2).
        return new Capacity((long) firstField.getValue(), (int) ((ComboItem) firstUnitBox.getSelectedItem()).getValue());
    }

    /**
     * Returns the bandwidth limit from the server, in the form of {@link #getFirstCapacity()}.
     */
    public Capacity getSecondCapacity() {
        return new Capacity((long) secondField.getValue(), (int) ((ComboItem) secondUnitBox.getSelectedItem()).getValue());
    }

    /**
     * Returns the quota of the client, flag 0x100 when it has one and the amount in MB (unit 1)
     * or GB (unit 2); flag 0x80 when its notices go by e-mail.
     */
    public ClientInfo getClientInfo() {
        ClientInfo info = new ClientInfo();
        // Without the option, quota and unit keep the values of a new ClientInfo.
        if (quotaCheckBox.isSelected()) {
            // Flags are or-ed, so a quota together with mail notices gives 0x180.
            info.flags |= 0x100L;
            info.quota = (long) quotaField.getValue();
            info.unit = (int) ((ComboItem) quotaUnitBox.getSelectedItem()).getValue();
        }
        if (accountPanel.checkBox.isSelected()) {
            info.flags |= 0x80L;
        }
        return info;
    }
}
