/*
 * Edits the scan choices of a system-admin schedule, two check boxes and a two-item combo, and
 * packs them into schedule.options. The two-argument constructor unpacks options into the controls
 * and clears the modified flag. commit requires at least one scan box to be ticked and packs the
 * controls back, while apply and confirm call commit only when something changed. No requests are
 * sent; only the in-memory schedule is updated.
 */
package ds.operator.schedule.panel;

import ds.api.Schedule;
import ds.errmsg.Dialogs;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.util.dlg.EditableDialogPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public final class SysAdminPanel extends EditableDialogPanel {

    private Schedule schedule;
    private JCheckBox fullScanCheckBox;
    JCheckBox regularScanCheckBox;
    JComboBox forceAdminCombo;
    private JPanel scanPanel;

    public SysAdminPanel() {

        scanPanel = new JPanel();
        regularScanCheckBox = new JCheckBox();
        fullScanCheckBox = new JCheckBox();
        forceAdminCombo = new JComboBox<String>();

        this.setLayout(new GridBagLayout());

        scanPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("schedule.details.scanoptions")));
        scanPanel.setLayout(new GridBagLayout());

        regularScanCheckBox.setSelected(true);
        regularScanCheckBox.setText(Messages.getString("systemadminoptions.regularscan"));
        regularScanCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The combo is usable only while regular scan is ticked, but commit still stores
                // its index when the box is unticked.
                forceAdminCombo.setEnabled(regularScanCheckBox.isSelected());
                setModified(true);
            }
        });

        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(3, 3, 3, 3);
            scanPanel.add(regularScanCheckBox, gridBagConstraints);
        }

        fullScanCheckBox.setText(Messages.getString("systemadminoptions.fullscan"));

        fullScanCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setModified(true);
            }
        });

        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 3;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(3, 3, 3, 3);
            scanPanel.add(fullScanCheckBox, gridBagConstraints);
        }

        forceAdminCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setModified(true);
            }
        });

        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new Insets(3, 3, 3, 3);
            scanPanel.add(forceAdminCombo, gridBagConstraints);
        }

        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            this.add(scanPanel, gridBagConstraints);
        }

        forceAdminCombo.addItem(Messages.getString("systemadminoptions.forceadmin.regular"));
        forceAdminCombo.addItem(Messages.getString("systemadminoptions.forceadmin.full"));
        // The items are added after the combo's listener is attached, so selecting index 0 can
        // already mark the panel modified.
        forceAdminCombo.setSelectedIndex(0);

    }

    public SysAdminPanel(Schedule scheduleItem) {
        this();

        schedule = scheduleItem;

        // options: low four bits hold the combo index, 0x40 = regular scan, 0x80 = full scan
        regularScanCheckBox.setSelected((schedule.options & 0x40L) != 0);
        forceAdminCombo.setEnabled(regularScanCheckBox.isSelected());
        // For example, options 0x81 restores regular unticked, the combo disabled at index 1, and
        // full ticked. The combo has two items, and setSelectedIndex throws
        // IllegalArgumentException for a masked value of 2 or more.
        forceAdminCombo.setSelectedIndex((int) (schedule.options & 0xfL));
        fullScanCheckBox.setSelected((schedule.options & 0x80L) != 0);

        // This is needed because setSelectedIndex fires the combo's action listener, which sets
        // modified.
        setModified(false);
    }

    @Override
    public boolean commit() {

        // With neither box ticked, an error is shown and false is returned before options is
        // touched.
        if (!fullScanCheckBox.isSelected() && !regularScanCheckBox.isSelected()) {
            Dialogs.showError(this, Messages.getString("schedule.details.selectOption"));

            return (false);
        }

        // For example, index 1 with regular ticked and full unticked gives 1 | 0x40 = 0x41 (65);
        // with both ticked the result is 0xC1 (193).
        schedule.options = 0;
        schedule.options += forceAdminCombo.getSelectedIndex();

        if (regularScanCheckBox.isSelected()) {
            schedule.options |= 0x40L;
        }

        if (fullScanCheckBox.isSelected()) {
            schedule.options |= 0x80L;
        }

        return (true);
    }

    @Override
    public boolean apply() {
        // An unchanged panel returns true without running commit's check or rewriting options;
        // confirm below behaves the same way.
        if (!modified) {
            return (true);
        }

        return commit();
    }

    @Override
    public boolean confirm() {
        if (!modified) {
            return (true);
        }

        return commit();
    }

    @Override
    public String getHelpTopic() {
        return (HelpTopics.SYS_ADMIN);
    }

    @Override
    public String getTitle() {
        return Messages.getString("schedule.page.sysadmin.title");
    }

}
