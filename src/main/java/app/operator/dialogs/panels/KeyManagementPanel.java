/*
 * Loads key settings through an ApiConnection when the panel is built and shows four bits of
 * keyFlags as check boxes. apply() packs the boxes back into newKeyFlags and saves them.
 * updateControls() enforces the dependencies between the boxes: the mandatory and forwarding boxes
 * are enabled only while the key management box is selected, and the clear-key box is cleared and
 * locked in that case. Each user click marks the panel modified, and the constructor clears that
 * flag at the end so the initial load does not count as a change.
 */
package app.operator.dialogs.panels;

import ds.api.KeySettings;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.help.HelpTopics;
import ds.operator.DSOperator;
import ds.util.dlg.BasePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Panel for the key management settings
 */
public final class KeyManagementPanel extends BasePanel {

    /** Connection used to load and save the key settings */
    private ApiConnection api;

    // list of controls
    private JCheckBox clearKeyBox;
    private JCheckBox keyManagementBox;
    private JCheckBox forwardingBox;
    private JCheckBox mandatoryBox;
    private JPanel groupPanel;
    private JPanel spacerPanel;

    /**
     * Initializes the panel
     * @param owner Parent dialog window
     * @param api Connection used to load and save the settings
     */
    public KeyManagementPanel(JDialog owner, ApiConnection api) {
        super();
        ButtonGroup buttonGroup1 = new ButtonGroup();
        this.groupPanel = new JPanel();
        this.keyManagementBox = new JCheckBox();
        this.mandatoryBox = new JCheckBox();
        this.forwardingBox = new JCheckBox();
        this.spacerPanel = new JPanel();
        this.clearKeyBox = new JCheckBox();
        setLayout(new GridBagLayout());

        // groupPanel
        groupPanel.setLayout(new GridBagLayout());
        groupPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString("configuration.key.management.grouptitle")));

        // keyManagementBox
        keyManagementBox.setText(ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString("configuration.key.management.keymanagement"));
        keyManagementBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        keyManagementBox.setMargin(new Insets(0, 0, 0, 0));
        // The key management box calls updateControls instead of setModified directly, because
        // toggling it also changes which other boxes are usable; updateControls sets the modified
        // flag itself.
        keyManagementBox.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                updateControls();
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Spanning both columns lets the sub-options in column 1 sit indented beneath this box,
        // with spacerPanel in column 0 giving the 50-pixel indent.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        groupPanel.add(keyManagementBox, gridBagConstraints);

        // mandatoryBox
        mandatoryBox.setText(ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString("configuration.key.management.mandatory"));
        mandatoryBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        mandatoryBox.setMargin(new Insets(0, 0, 0, 0));
        mandatoryBox.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                setModified(true);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Only column 1 gets horizontal weight, so extra width goes to the options and column 0
        // stays at the spacer's width.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        groupPanel.add(mandatoryBox, gridBagConstraints);

        // forwardingBox
        forwardingBox.setText(ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString("configuration.key.management.forwardingtoblm"));
        forwardingBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        forwardingBox.setMargin(new Insets(0, 0, 0, 0));
        forwardingBox.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                setModified(true);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        groupPanel.add(forwardingBox, gridBagConstraints);

        // spacerPanel
        spacerPanel.setPreferredSize(new Dimension(50, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        groupPanel.add(spacerPanel, gridBagConstraints);

        // clearKeyBox
        clearKeyBox.setText(ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString("configuration.key.management.clearkey"));
        clearKeyBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        clearKeyBox.setMargin(new Insets(0, 0, 0, 0));
        clearKeyBox.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                setModified(true);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The last row takes all extra vertical space and anchors north, which keeps the rows
        // packed at the top of the group.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        groupPanel.add(clearKeyBox, gridBagConstraints);

        // hide the forwarding option unless feature 13 is enabled
        if (!DSOperator.isFeatureEnabled(13))
        {
            // Even when hidden, the box is still set from bit 4 on load and, while key management
            // is selected, its state is written on apply.
            forwardingBox.setVisible(false);
        }

        // groupPanel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(groupPanel, gridBagConstraints);

        // load settings
        this.api = api;
        try
        {
            // fetch data
            KeySettings eki = new KeySettings();
            api.transfer(eki, KeySettings.OP_LOAD);
            // A return of 1 leaves the constructor early, so updateControls and setModified(false)
            // are skipped and all boxes stay unselected.
            if (1 == Dialogs.confirm(owner, eki)) return;
            long flg = eki.keyFlags;
            // Each box maps to one bit. For example, keyFlags 0x43 (1 + 2 + 0x40) selects key
            // management, mandatory and clear-key but not forwarding. updateControls then
            // deselects clear-key because key management is on.
            keyManagementBox.setSelected((flg & 1L) != 0L);
            mandatoryBox.setSelected((flg & 2L) != 0L);
            forwardingBox.setSelected((flg & 4L) != 0L);
            clearKeyBox.setSelected((flg & 0x40L) != 0L);
        }
        catch (Exception e)
        {
            // Load errors are only logged, and construction continues with all boxes unselected.
            ErrorLogger.log(e);
        }

        // update the sub-controls
        this.updateControls();
        this.setModified(false);
    }

    /** Marks the panel modified and enables or disables the sub-controls depending on key management */
    final void updateControls() {
        // Runs on every click of the key management box, so any toggle counts as a change.
        setModified(true);
        boolean kme = keyManagementBox.isSelected();
        mandatoryBox.setEnabled(kme);
        forwardingBox.setEnabled(kme);
        if (kme) {
            // Key management and clear-key are mutually exclusive. Turning key management off only
            // re-enables clear-key and does not restore its earlier selection.
            clearKeyBox.setSelected(false);
            clearKeyBox.setEnabled(false);
        } else {
            clearKeyBox.setEnabled(true);
        }
    }

    /**
     * Saves the changed key settings
     */
    @Override
    public final boolean apply() {
        try {
            KeySettings eki = new KeySettings();
            // Bits are taken only from boxes that are valid in the current mode, so a checked but
            // disabled box adds nothing. Key management with mandatory and forwarding gives 1|2|4
            // = 7; without key management, clear-key gives 0x40.
            long flg = 0L;
            if (keyManagementBox.isSelected()) {
                flg |= 1L;
                if (mandatoryBox.isSelected()) flg |= 2L;
                if (forwardingBox.isSelected()) flg |= 4L;
            } else {
                if (clearKeyBox.isSelected()) flg |= 0x40L;
            }
            // The value goes into newKeyFlags, while loading reads keyFlags.
            eki.newKeyFlags = flg;
            api.transfer(eki, KeySettings.OP_SAVE);
            // A confirm result of 1 makes the save count as failed, and the panel stays marked
            // modified.
            if (1 == Dialogs.confirm(this, eki)) return false;
            setModified(false);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            // Any exception during the save is logged and reported as failure, and the modified
            // flag is left unchanged.
            return false;
        }
        return true;
    }

    /**
     * Not needed for this panel
     */
    @Override
    public final void reset() {
    }

    /**
     * Supplies the help topic shown for this panel.
     */
    @Override
    public final String getHelpId() {
        return HelpTopics.KEY_MANAGEMENT;
    }
}
