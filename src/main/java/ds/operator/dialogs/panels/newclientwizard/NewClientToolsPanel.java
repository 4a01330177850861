/*
 * Builds a wizard page where the operator chooses which tools a new client gets and how much
 * capacity of each kind it may use, then writes those choices into a ProtectionSettings object.
 * The constructor lays out three nested grid-bag panels, uses the license bit set to enable tool
 * check boxes, and shows only the licensed capacity rows. applySettings first calls
 * validateCapacities, which can query local and VDR capacity over the API connection and warn when
 * the entered amounts do not fit. Only after that passes does applySettings encode the selected
 * boxes and non-zero amounts into a flag word and hand the settings on. The visibility flags set
 * once in the constructor are the shared state both methods read later to decide which fields
 * count.
 */
package ds.operator.dialogs.panels.newclientwizard;

import ds.api.LocalCapacityInfo;
import ds.api.ProtectionSettings;
import ds.api.VdrCapacityInfo;
import ds.api.abstractapi.ApiConnection;
import ds.beans.NumberField;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.operator.DSOperator;
import ds.util.ComboItem;
import ds.util.WindowUtils;
import ds.util.dlg.BaseDialogPanel;
import ds.util.windows.WindowHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A dialog panel which is used to enter client's tool settings.
 * The panel uses local capacity information in order to generate an
 * alert if the user tries to assign more capacity than it is
 * currently available.
 * 
 * It requires an API connection to run.
 */
@SuppressWarnings("serial")
public final class NewClientToolsPanel extends BaseDialogPanel {

    /**
     * {@code WindowHelper} for dialog operations.
     */
    private final WindowHelper dialogHelper = new WindowHelper();

    /**
     * The API connection this panel is using to retrieve information
     */
    private ApiConnection api;

    private JCheckBox blmCheckBox;
    private JCheckBox cyberScanCheckBox;
    private JCheckBox discTapeCheckBox;
    private JCheckBox mlrCheckBox;
    private JCheckBox localStorageCheckBox;
    private JCheckBox noCommonFilesCheckBox;
    private JCheckBox snapManagerCheckBox;
    /**
     * Holds three ComboItem entries whose long values 0, 1 and 2 become ps.sizeType when the
     * local-only row is visible.
     */
    private JComboBox sizeComboBox;
    /**
     * Empty panel placed below capacityPanel in contentPanel; it carries vertical weight only.
     */
    private JPanel bottomPanel;
    /**
     * Placed in the last row of capacityPanel with weight in both directions so leftover space
     * collects there and the capacity rows stay packed at the top.
     */
    private JPanel spacerPanel;
    private JSeparator nativeSeparator;
    private JSeparator topSeparator;
    private JSeparator localVdrSeparator;
    private JSeparator vmSeparator;
    private JLabel cpuSocketCountLabel;
    private JLabel localGbLabel;
    private JLabel localOnlyLabel;
    private JLabel machineCountLabel;
    private JLabel mailboxCountLabel;
    private JLabel nativeLabel;
    private JLabel nativeGbLabel;
    private JLabel localVdrLabel;
    private JLabel remoteVdrLabel;
    private JLabel vmReplicationLabel;
    private JLabel vmGbLabel;
    private JLabel vmReplicationCountLabel;
    private JPanel localToolsPanel;
    private JPanel capacityPanel;
    private JPanel commonFilesPanel;
    private JPanel contentPanel;
    private NumberField cpuSocketCountField;
    /**
     * Amount in GB that validateCapacities checks against local used and capacity before it is
     * written to ps.protectedSize.
     */
    private NumberField localCapacityField;
    private NumberField machineCountField;
    private NumberField mailboxCountField;
    private NumberField nativeField;
    /**
     * Local VDR amount, checked against the local part of the VDR capacity query.
     */
    private NumberField localVdrField;
    /**
     * Remote VDR amount, checked against the remote part of the same VDR capacity query.
     */
    private NumberField remoteVdrField;
    private NumberField vmReplicationField;
    private NumberField vmReplicationCountField;

    /**
     * Create a {@code NewClientToolsPanel} panel.
     *
     * @param api The API connection the panel should use.
     * @param lic Bit set of the licensed options to enable or show.
     */
    public NewClientToolsPanel(ApiConnection api, long lic) {

        // Every component is created before any layout work, so later lines such as setLabelFor
        // can refer to a component that has not been added to a panel yet.
        contentPanel = new JPanel();
        localToolsPanel = new JPanel();
        mlrCheckBox = new JCheckBox();
        localStorageCheckBox = new JCheckBox();
        discTapeCheckBox = new JCheckBox();
        cyberScanCheckBox = new JCheckBox();
        commonFilesPanel = new JPanel();
        snapManagerCheckBox = new JCheckBox();
        noCommonFilesCheckBox = new JCheckBox();
        blmCheckBox = new JCheckBox();
        capacityPanel = new JPanel();
        topSeparator = new JSeparator();
        localOnlyLabel = new JLabel();
        sizeComboBox = new JComboBox<>();
        localCapacityField = new NumberField();
        localGbLabel = new JLabel();
        localVdrSeparator = new JSeparator();
        localVdrLabel = new JLabel();
        localVdrField = new NumberField();
        remoteVdrLabel = new JLabel();
        remoteVdrField = new NumberField();
        vmSeparator = new JSeparator();
        vmReplicationLabel = new JLabel();
        vmReplicationField = new NumberField();
        vmGbLabel = new JLabel();
        vmReplicationCountLabel = new JLabel();
        vmReplicationCountField = new NumberField();
        nativeSeparator = new JSeparator();
        nativeLabel = new JLabel();
        nativeField = new NumberField();
        nativeGbLabel = new JLabel();
        machineCountLabel = new JLabel();
        machineCountField = new NumberField();
        cpuSocketCountLabel = new JLabel();
        cpuSocketCountField = new NumberField();
        mailboxCountLabel = new JLabel();
        mailboxCountField = new NumberField();
        spacerPanel = new JPanel();
        bottomPanel = new JPanel();

        // The panel itself holds only contentPanel; all other components sit in panels nested
        // inside it.
        setLayout(new GridBagLayout());

        contentPanel.setBorder(BorderFactory.createTitledBorder(""));
        contentPanel.setLayout(new GridBagLayout());

        localToolsPanel.setLayout(new GridBagLayout());

        // All texts but one come from this bundle; getString throws MissingResourceException for a
        // missing key, which would abort the constructor and leave no panel.
        final ResourceBundle msgs = ResourceBundle.getBundle("ds/errmsg/OperatorMsg");

        mlrCheckBox.setText(msgs.getString("editclient.tools.mlr"));
        // Each cell gets a fresh GridBagConstraints instead of editing the previous one, so
        // settings such as fill, gridwidth or weights from one cell never carry over to the next.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        localToolsPanel.add(mlrCheckBox, gridBagConstraints);

        localStorageCheckBox.setText(msgs.getString("editclient.tools.localstorage"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        localToolsPanel.add(localStorageCheckBox, gridBagConstraints);

        discTapeCheckBox.setText(msgs.getString("editclient.tools.disctape"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        localToolsPanel.add(discTapeCheckBox, gridBagConstraints);

        cyberScanCheckBox.setText(msgs.getString("editclient.tools.cyberscan"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        localToolsPanel.add(cyberScanCheckBox, gridBagConstraints);

        // localToolsPanel takes column 0 of row 0 and commonFilesPanel column 1, both with weightx
        // 1.0, so the two check box groups split the width evenly.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        contentPanel.add(localToolsPanel, gridBagConstraints);

        commonFilesPanel.setLayout(new GridBagLayout());

        // This text is looked up through Messages.get rather than the msgs bundle used for the
        // other check boxes.
        snapManagerCheckBox.setText(Messages.get("editclient.tools.snapmanager"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        commonFilesPanel.add(snapManagerCheckBox, gridBagConstraints);

        noCommonFilesCheckBox.setText(msgs.getString("editclient.tools.nocommonfiles"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        commonFilesPanel.add(noCommonFilesCheckBox, gridBagConstraints);

        blmCheckBox.setText(msgs.getString("editclient.tools.blm"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        commonFilesPanel.add(blmCheckBox, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        contentPanel.add(commonFilesPanel, gridBagConstraints);

        // Capacity rows: 0 separator, 1 local-only size, 2 separator, 3 and 4 VDR, 5 separator, 6
        // and 7 VM replication, 8 separator, 9 to 12 native size and counts, 13 spacer.
        capacityPanel.setLayout(new GridBagLayout());

        // Separators span five columns, wider than the four columns (0 to 3) that the rows use, so
        // they run across the whole grid.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        capacityPanel.add(topSeparator, gridBagConstraints);

        // Row 1 is the only row with four cells: label, size-type combo, amount field and GB unit
        // label.
        localOnlyLabel.setLabelFor(sizeComboBox);
        localOnlyLabel.setText(msgs.getString("editclient.tools.localonly"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 0, 2, 5);
        capacityPanel.add(localOnlyLabel, gridBagConstraints);

        // Equal minimum and preferred sizes stop the grid-bag from shrinking the combo below 170
        // by 27 pixels when space is short.
        sizeComboBox.setMinimumSize(new Dimension(170, 27));
        sizeComboBox.setPreferredSize(new Dimension(170, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        capacityPanel.add(sizeComboBox, gridBagConstraints);

        // Input is limited to 8 characters while the field is sized for 10 columns.
        localCapacityField.setMaxLength(8);
        localCapacityField.setMinimumSize(new Dimension(90, 27));
        localCapacityField.setPreferredSize(new Dimension(90, 27));
        localCapacityField.setDisplayWidth(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        capacityPanel.add(localCapacityField, gridBagConstraints);

        localGbLabel.setText(msgs.getString("common.gb"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        capacityPanel.add(localGbLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        capacityPanel.add(localVdrSeparator, gridBagConstraints);

        localVdrLabel.setText(msgs.getString("editclient.tools.vdrlocal"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 0, 2, 5);
        capacityPanel.add(localVdrLabel, gridBagConstraints);

        // VDR fields span columns 1 and 2 so their width matches the combo plus field of row 1;
        // these rows have no unit label in column 3.
        localVdrField.setMaxLength(8);
        localVdrField.setMinimumSize(new Dimension(110, 27));
        localVdrField.setDisplayWidth(10);
        localVdrField.addValueListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                // Nothing to do on action
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        capacityPanel.add(localVdrField, gridBagConstraints);

        remoteVdrLabel.setText(msgs.getString("editclient.tools.vdrremote"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 0, 2, 5);
        capacityPanel.add(remoteVdrLabel, gridBagConstraints);

        remoteVdrField.setMaxLength(8);
        remoteVdrField.setMinimumSize(new Dimension(110, 27));
        remoteVdrField.setDisplayWidth(10);
        remoteVdrField.addValueListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                // Nothing to do on action
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        capacityPanel.add(remoteVdrField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        capacityPanel.add(vmSeparator, gridBagConstraints);

        // Unlike the VDR labels, this label is linked to its field with setLabelFor.
        vmReplicationLabel.setLabelFor(vmReplicationField);
        vmReplicationLabel.setText(msgs.getString("editclient.tools.vmreplication"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 0, 2, 5);
        capacityPanel.add(vmReplicationLabel, gridBagConstraints);

        vmReplicationField.setMaxLength(8);
        vmReplicationField.setMinimumSize(new Dimension(110, 27));
        vmReplicationField.setDisplayWidth(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        capacityPanel.add(vmReplicationField, gridBagConstraints);

        // Same GB unit text as row 1, placed in column 3 with a 3-pixel left inset.
        vmGbLabel.setText(msgs.getString("common.gb"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        capacityPanel.add(vmGbLabel, gridBagConstraints);

        vmReplicationCountLabel.setLabelFor(vmReplicationCountField);
        vmReplicationCountLabel.setText(msgs.getString("editclient.tools.vmreplication_count"));
        // Fixed 220-pixel width for minimum, preferred and maximum size makes column 0 at least
        // that wide whenever one of these count rows is visible, since GridBagLayout ignores
        // hidden components when sizing columns.
        vmReplicationCountLabel.setMaximumSize(new Dimension(220, 16));
        vmReplicationCountLabel.setMinimumSize(new Dimension(220, 16));
        vmReplicationCountLabel.setPreferredSize(new Dimension(220, 16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 0, 2, 5);
        capacityPanel.add(vmReplicationCountLabel, gridBagConstraints);

        vmReplicationCountField.setMaxLength(8);
        // Counts are capped at 9999999, the largest seven-digit value, which also fits within the
        // 8-character length limit.
        vmReplicationCountField.setMaxValue(9999999d);
        vmReplicationCountField.setMinimumSize(new Dimension(110, 27));
        vmReplicationCountField.setDisplayWidth(10);
        vmReplicationCountField.addValueListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                // Nothing to do on action
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        capacityPanel.add(vmReplicationCountField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        capacityPanel.add(nativeSeparator, gridBagConstraints);

        // Native size row reuses the GB-amount pattern of row 6: label, two-column field, unit
        // label.
        nativeLabel.setLabelFor(nativeField);
        nativeLabel.setText(msgs.getString("editclient.tools.native"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 0, 2, 5);
        capacityPanel.add(nativeLabel, gridBagConstraints);

        nativeField.setMaxLength(8);
        nativeField.setMinimumSize(new Dimension(110, 27));
        nativeField.setDisplayWidth(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        capacityPanel.add(nativeField, gridBagConstraints);

        nativeGbLabel.setText(msgs.getString("common.gb"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        capacityPanel.add(nativeGbLabel, gridBagConstraints);

        machineCountLabel.setLabelFor(machineCountField);
        machineCountLabel.setText(msgs.getString("editclient.tools.machine_count"));
        machineCountLabel.setMaximumSize(new Dimension(220, 16));
        machineCountLabel.setMinimumSize(new Dimension(220, 16));
        machineCountLabel.setPreferredSize(new Dimension(220, 16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 0, 2, 5);
        capacityPanel.add(machineCountLabel, gridBagConstraints);

        machineCountField.setMaxLength(8);
        // Same cap and sizing as the VM replication count field.
        machineCountField.setMaxValue(9999999d);
        machineCountField.setMinimumSize(new Dimension(110, 27));
        machineCountField.setDisplayWidth(10);
        machineCountField.addValueListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                // Nothing to do on action
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        capacityPanel.add(machineCountField, gridBagConstraints);

        cpuSocketCountLabel.setLabelFor(cpuSocketCountField);
        cpuSocketCountLabel.setText(msgs.getString("editclient.tools.cpu_socket_count"));
        cpuSocketCountLabel.setMaximumSize(new Dimension(220, 16));
        cpuSocketCountLabel.setMinimumSize(new Dimension(220, 16));
        cpuSocketCountLabel.setPreferredSize(new Dimension(220, 16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 0, 2, 5);
        capacityPanel.add(cpuSocketCountLabel, gridBagConstraints);

        cpuSocketCountField.setMaxLength(8);
        cpuSocketCountField.setMaxValue(9999999d);
        cpuSocketCountField.setMinimumSize(new Dimension(110, 27));
        cpuSocketCountField.setDisplayWidth(10);
        cpuSocketCountField.addValueListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                // Nothing to do on action
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        capacityPanel.add(cpuSocketCountField, gridBagConstraints);

        mailboxCountLabel.setLabelFor(mailboxCountField);
        mailboxCountLabel.setText(msgs.getString("editclient.tools.mailbox_count"));
        mailboxCountLabel.setMaximumSize(new Dimension(220, 16));
        mailboxCountLabel.setMinimumSize(new Dimension(220, 16));
        mailboxCountLabel.setPreferredSize(new Dimension(220, 16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 0, 2, 5);
        capacityPanel.add(mailboxCountLabel, gridBagConstraints);

        mailboxCountField.setMaxLength(8);
        mailboxCountField.setMaxValue(9999999d);
        mailboxCountField.setMinimumSize(new Dimension(110, 27));
        mailboxCountField.setDisplayWidth(10);
        mailboxCountField.addValueListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                // Nothing to do on action
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        capacityPanel.add(mailboxCountField, gridBagConstraints);

        // No fill is set, so the spacer itself stays small while its weighted row takes the spare
        // height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        capacityPanel.add(spacerPanel, gridBagConstraints);

        // capacityPanel spans both columns below the tool groups; weighty 2.0 against the 1.0 of
        // row 0 gives it twice as much of any extra height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 2.0;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        contentPanel.add(capacityPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 2.0;
        contentPanel.add(bottomPanel, gridBagConstraints);

        // No gridx or gridy is set, so contentPanel goes to the default relative cell; it fills
        // horizontally and is anchored to the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        add(contentPanel, gridBagConstraints);

        // Kept for validateCapacities, which passes it to DSOperator and uses it for capacity
        // queries.
        this.api = api;

        // Set up size combo box
        sizeComboBox.removeAllItems();
        // Values 0, 1 and 2 stand for protected, stored and native size; applySettings copies the
        // selected value into ps.sizeType.
        sizeComboBox.addItem(new ComboItem(Messages.get("common.protectedsize"), 0L));
        sizeComboBox.addItem(new ComboItem(Messages.get("common.storedsize"), 1L));
        sizeComboBox.addItem(new ComboItem(Messages.get("common.nativesize"), 2L));
        // Select stored size by default
        for (int i = 0; i < sizeComboBox.getItemCount(); i++) {
            ComboItem item = (ComboItem) sizeComboBox.getItemAt(i);
            if (item.getValue() == 1L) {
                sizeComboBox.setSelectedIndex(i);
                break;
            }
        }

        // Selectively enable all contained options
        localStorageCheckBox.setEnabled((lic & 256L) != 0);
        mlrCheckBox.setEnabled((lic & 128L) != 0);
        discTapeCheckBox.setEnabled((lic & 1024L) != 0);
        snapManagerCheckBox.setEnabled((lic & 2097152L) != 0);
        noCommonFilesCheckBox.setEnabled((lic & 4096L) != 0);
        blmCheckBox.setEnabled((lic & 8192L) != 0);
        cyberScanCheckBox.setEnabled((lic & 67108864L) != 0);

        // The nine capacity bits decide row visibility here, and applySettings adds the same bit
        // values to the flags when the matching amount is above 0; the whole capacityPanel is
        // hidden only when none of the nine bits is set.
        final boolean localonly     = (lic & 65536L) != 0;
        final boolean localvdr      = (lic & 131072L) != 0;
        final boolean remotevdr     = (lic & 262144L) != 0;
        final boolean vmreplication = (lic & 16777216L) != 0;
        final boolean vmCount       = (lic & 33554432L) != 0;
        final boolean nativecap     = (lic & 134217728L) != 0;
        final boolean machcount     = (lic & 268435456L) != 0;
        final boolean cpucount      = (lic & 536870912L) != 0;
        final boolean mailboxcount  = (lic & 1073741824L) != 0;

        // Show only the capacity fields that are licensed
        capacityPanel.setVisible(
                localonly ||
                localvdr ||
                remotevdr ||
                vmreplication ||
                vmCount ||
                nativecap ||
                machcount ||
                cpucount ||
                mailboxcount);
        // Each row is shown or hidden on its own, and these flags stay the lasting record of the
        // license: applySettings and validateCapacities test isVisible on the fields to decide
        // whether a value counts.
        localOnlyLabel.setVisible(localonly);
        sizeComboBox.setVisible(localonly);
        localCapacityField.setVisible(localonly);
        localGbLabel.setVisible(localonly);
        // The separator above the VDR rows shows if either VDR row does.
        localVdrSeparator.setVisible(localvdr || remotevdr);
        localVdrLabel.setVisible(localvdr);
        localVdrField.setVisible(localvdr);
        remoteVdrLabel.setVisible(remotevdr);
        remoteVdrField.setVisible(remotevdr);
        // The separator above the VM rows follows only the replication-size bit.
        vmSeparator.setVisible(vmreplication);
        vmReplicationLabel.setVisible(vmreplication);
        vmReplicationField.setVisible(vmreplication);
        vmGbLabel.setVisible(vmreplication);
        vmReplicationCountLabel.setVisible(vmCount);
        vmReplicationCountField.setVisible(vmCount);
        // The separator above the native and count rows shows if any of those four rows does.
        nativeSeparator.setVisible(nativecap || machcount || cpucount || mailboxcount);
        nativeLabel.setVisible(nativecap);
        nativeField.setVisible(nativecap);
        nativeGbLabel.setVisible(nativecap);
        machineCountLabel.setVisible(machcount);
        machineCountField.setVisible(machcount);
        cpuSocketCountLabel.setVisible(cpucount);
        cpuSocketCountField.setVisible(cpucount);
        mailboxCountLabel.setVisible(mailboxcount);
        mailboxCountField.setVisible(mailboxcount);
    }

    /**
     * Releases the WindowHelper this panel holds, as required by BaseDialogPanel.
     */
    @Override
    public final void releaseResources() {
        dialogHelper.release();
    }

    /**
     * Help topic shown for this wizard page.
     */
    @Override
    public final String getHelpTopic() {
        return HelpTopics.NEW_CLIENT_TOOLS;
    }

    /**
     * Page title looked up through Messages.
     */
    @Override
    public final String getTitle() {
        return Messages.get("newclient.tools.title");
    }

    /**
     * Store tool and capacity settings in a {@link ProtectionSettings}
     * object.
     * <p>
     * Returns false if the capacity settings are not satisfied with the
     * current local capacity information or another error happened
     * during storing the settings.
     *
     * @param ps
     *            {@link ProtectionSettings} instance that will have the
     *            settings stored
     * @return false if the capacity settings are not satisfied with the
     *         current local capacity information
     */
    public final boolean applySettings(final ProtectionSettings ps) {
        // success becomes true only after DSOperator.applyProtectionSettings returns; any
        // exception before that is logged and the method returns false, possibly with ps already
        // partly filled.
        boolean success = false;
        try {
            // Validate capacity settings - might return false if capacity
            // settings are not ok
            if (!validateCapacities()) {
                // Validation runs before anything is written, so on failure ps is unchanged and
                // the operator can correct the highlighted field and try again.
                return false;
            }

            // Encode toolset
            long flags = 0;
            // A box counts only when it is both selected and enabled, so a box left disabled by
            // the license adds nothing even if selected. The |= here and += below give the same
            // result because flags starts at 0 and each distinct power of two is added at most
            // once.
            if (localStorageCheckBox.isSelected() && localStorageCheckBox.isEnabled()) {
                flags |= 256L;
            }
            // MLR bit 128, matching the bit that enabled the box in the constructor.
            if (mlrCheckBox.isSelected() && mlrCheckBox.isEnabled()) {
                flags += 128L;
            }
            // Disc/tape bit 1024, again only when the box is both selected and enabled.
            if (discTapeCheckBox.isSelected() && discTapeCheckBox.isEnabled()) {
                flags += 1024L;
            }
            // The snap manager bit, 2097152, is the largest of the tool bits and still fits in the
            // low 32 bits packed below.
            if (snapManagerCheckBox.isSelected() && snapManagerCheckBox.isEnabled()) {
                flags += 2097152L;
            }
            if (noCommonFilesCheckBox.isSelected() && noCommonFilesCheckBox.isEnabled()) {
                flags += 4096L;
            }
            if (blmCheckBox.isSelected() && blmCheckBox.isEnabled()) {
                flags += 8192L;
            }
            if (cyberScanCheckBox.isSelected() && cyberScanCheckBox.isEnabled()) {
                flags += 67108864L;
            }

            // Encode capacity settings
            // Protected size
            ps.protectedSize = 0.0;
            // protectedSize and sizeType are reset before the visibility test, so a hidden
            // local-only row yields size 0 and type 1, the stored-size value the combo preselects.
            // The other size fields are only written when their field is visible and otherwise
            // keep whatever ps already held.
            ps.sizeType = 1L;
            if (localCapacityField.isVisible()) {
            	// longValue truncates toward zero, so 12.9 becomes 12 and 0.5 becomes 0; the 65536
            	// bit is added only when the truncated size is above 0.
            	ps.protectedSize = Double.valueOf(localCapacityField.valueModel.getDouble()).longValue();
            	// The selected item's long value is narrowed to int; with the three items added in
            	// the constructor this is 0, 1 or 2.
            	ps.sizeType = Long.valueOf(((ComboItem) sizeComboBox.getSelectedItem()).getValue()).intValue();
            	if (ps.protectedSize > 0) {
            		flags += 65536L;
            	}
            }
            // LocalVdr size
            if (localVdrField.isVisible()) {
            	// Same truncation as the local size; the local VDR bit 131072 is added only for a
            	// positive whole value.
            	ps.localVdrSize = Double.valueOf(localVdrField.valueModel.getDouble()).longValue();
            	if (ps.localVdrSize > 0) {
            		flags += 131072L;
            	}
            }
            // RemoteVdr size
            if (remoteVdrField.isVisible()) {
            	// Remote VDR bit 262144 is added only for a positive whole value.
            	ps.remoteVdrSize = Double.valueOf(remoteVdrField.valueModel.getDouble()).longValue();
            	if (ps.remoteVdrSize > 0) {
            		flags += 262144L;
            	}
            }
            // VmReplication size
            if (vmReplicationField.isVisible()) {
            	// VM replication bit 16777216 is added only for a positive whole value.
            	ps.vmReplicationSize = Double.valueOf(vmReplicationField.valueModel.getDouble()).longValue();
            	if (ps.vmReplicationSize > 0) {
            		flags += 16777216L;
            	}
            }
            // VmReplication number
            if (vmReplicationCountField.isVisible()) {
            	// Counts take the same double-to-long path; the field caps input at 9999999, so
            	// the result always fits.
            	ps.vmReplicationCount = Double.valueOf(vmReplicationCountField.valueModel.getDouble()).longValue();
            	if (ps.vmReplicationCount > 0) {
            		flags += 33554432L;
            	}
            }
            // Native size
            if (nativeField.isVisible()) {
            	// Native size bit 134217728 is added only for a positive whole value.
            	ps.nativeSize = Double.valueOf(nativeField.valueModel.getDouble()).longValue();
            	if (ps.nativeSize > 0) {
            		flags += 134217728L;
            	}
            }
            // Machine count
            if (machineCountField.isVisible()) {
            	// Machine count bit 268435456 is added only when at least one machine is entered.
            	ps.machineCount = Double.valueOf(machineCountField.valueModel.getDouble()).longValue();
            	if (ps.machineCount > 0) {
            		flags += 268435456L;
            	}
            }
            // CPU socket count
            if (cpuSocketCountField.isVisible()) {
            	// CPU socket bit 536870912 is added only when at least one socket is entered.
            	ps.cpuSocketCount = Double.valueOf(cpuSocketCountField.valueModel.getDouble()).longValue();
            	if (ps.cpuSocketCount > 0) {
            		flags += 536870912L;
            	}
            }
            // Mailbox count
            if (mailboxCountField.isVisible()) {
            	// Mailbox bit 1073741824 is the highest bit used here, so every flag fits in the
            	// low 32 bits.
            	ps.mailboxCount = Double.valueOf(mailboxCountField.valueModel.getDouble()).longValue();
            	if (ps.mailboxCount > 0) {
            		flags += 1073741824L;
            	}
            }

            // Encode tools
            ps.toolFlags = new byte[6];
            // Packs the low 32 bits of flags with the least significant byte first. Example: flags
            // = 256 + 65536 = 65792 (0x010100) gives bytes 0x00, 0x01, 0x01, 0x00, 0, 0. Bytes 4
            // and 5 stay 0 because a new byte array is zero-filled.
            ps.toolFlags[0] = (byte) (flags & 0xFF);
            ps.toolFlags[1] = (byte) ((flags >> 8) & 0xFF);
            ps.toolFlags[2] = (byte) ((flags >> 16) & 0xFF);
            ps.toolFlags[3] = (byte) ((flags >> 24) & 0xFF);

            // Called only after ps is fully encoded; if it throws, the exception is logged and
            // false is returned.
            DSOperator.applyProtectionSettings(ps);
            success = true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return success;
    }

    /**
     * Validates capacity fields. Checks the user input against the
     * current local capacity settings.
     *
     * @return false if a capacity setting exceeds the available capacity
     *         or an error happened
     */
    @Override
    public final boolean validateCapacities() {
        // Checks, in order, local-only, local VDR and remote VDR amounts; the first one that does
        // not fit shows a warning, moves focus to its field and returns false, and any exception
        // is logged and also yields false.
        boolean success = false;
        try {

            // Hidden fields leave their amount at 0, and an amount of 0 skips its capacity check
            // below.
            long assignedlocal = 0;
            long assignedvdr = 0;
            long assignedremote = 0;

            if (localCapacityField.isVisible()) {
                // The cast truncates toward zero, matching the value applySettings stores, so 12.9
                // is checked as 12.
                assignedlocal = (long) localCapacityField.valueModel.getDouble();
            }

            if (localVdrField.isVisible()) {
                assignedvdr = (long) localVdrField.valueModel.getDouble();
            }

            if (remoteVdrField.isVisible()) {
                assignedremote = (long) remoteVdrField.valueModel.getDouble();
            }

            // Capacity validation might be skipped
            if (DSOperator.skipCapacityValidation(api)) {
                // When DSOperator reports that validation may be skipped for this connection, the
                // amounts are accepted without any capacity query.
                success = true;
                // Exit method
                return success;
            } else {
                // Retrieve local storage information
                final LocalCapacityInfo localInfo = new LocalCapacityInfo();
                // The query fills localInfo; if it reports an error, the error is shown and
                // validation fails without checking any amount.
                api.query(localInfo, LocalCapacityInfo.REQUEST_ID);
                if (Dialogs.isError(localInfo)) {
                    Dialogs.showError(this, localInfo);
                    // We did not succeed capacity validation, we won't
                    // proceed
                    success = false;
                    // Exit method
                    return success;
                }
                // Fails only when used plus the new amount exceeds capacity. Example: used 80 and
                // capacity 100; assigning 30 gives 110 and fails, while assigning 20 gives exactly
                // 100 and passes.
                if ((assignedlocal > 0) && ((localInfo.used + assignedlocal) > localInfo.capacity)) {
                    String msg = "";

                    // We want to issue an alert
                    if (localInfo.used >= localInfo.capacity) {
                        // Complete capacity reached alert
                        msg = Messages.get("localonly.capacity.reached");
                    } else {
                        // Remaining space is capacity minus used, cast to long before formatting;
                        // with used 80 and capacity 100 the message reports 20.
                        msg = Messages.format("localonly.capacity.left.amount", String.valueOf((long) (localInfo.capacity - localInfo.used)));
                    }

                    // The warning joins the reached or remaining message with the assigned amount,
                    // then focus moves to the local field so the operator can correct it.
                    Dialogs.showWarning(this, msg + " " + Messages.format("localonly.capacity.assigned.too.many", String.valueOf(assignedlocal)));
                    WindowUtils.focusComponent(localCapacityField);

                    success = false;
                    // Exit method
                    return success;
                }

                // Retrieve VDR storage information
                final VdrCapacityInfo vdrInfo = new VdrCapacityInfo();
                // The VDR query is made only after the local check passes, and it is made even
                // when no VDR amount was entered.
                api.query(vdrInfo, VdrCapacityInfo.REQUEST_ID);
                if (Dialogs.isError(vdrInfo)) {
                    Dialogs.showError(this, vdrInfo);
                    // We did not succeed capacity validation, we won't
                    // proceed
                    success = false;
                    // Exit method
                    return success;
                }
                // Same rule against the local part of the VDR info: e.g. localUsed 50,
                // localCapacity 60 and assigned 15 gives 65, which fails with 10 reported as left.
                if ((assignedvdr > 0) && ((vdrInfo.localUsed + assignedvdr) > vdrInfo.localCapacity)) {
                    String msg = "";

                    // We want to issue an alert
                    if (vdrInfo.localUsed >= vdrInfo.localCapacity) {
                        // Complete capacity reached alert
                        msg = Messages.get("localvdr.capacity.reached");
                    } else {
                        // Remaining local VDR space is formatted without the long cast used in the
                        // local-only branch.
                        msg = Messages.format("localvdr.capacity.left.amount", String.valueOf(vdrInfo.localCapacity - vdrInfo.localUsed));
                    }

                    Dialogs.showWarning(this, msg + " " + Messages.format("localvdr.capacity.assigned.too.many", String.valueOf(assignedvdr)));
                    // Focus goes to the local VDR field, the one whose amount did not fit.
                    WindowUtils.focusComponent(localVdrField);

                    success = false;
                    // Exit method
                    return success;
                }
                // The remote check reuses the same vdrInfo result, so no second query is made.
                if ((assignedremote > 0) && ((vdrInfo.remoteUsed + assignedremote) > vdrInfo.remoteCapacity)) {
                    String msg = "";

                    // We want to issue an alert
                    if (vdrInfo.remoteUsed >= vdrInfo.remoteCapacity) {
                        // Complete capacity reached alert
                        msg = Messages.get("remotevdr.capacity.reached");
                    } else {
                        msg = Messages.format("remotevdr.capacity.left.amount", String.valueOf(vdrInfo.remoteCapacity - vdrInfo.remoteUsed));
                    }

                    // Warning text and focus target are the remote VDR counterparts of the local
                    // VDR branch above.
                    Dialogs.showWarning(this, msg + " " + Messages.format("remotevdr.capacity.assigned.too.many", String.valueOf(assignedremote)));
                    WindowUtils.focusComponent(remoteVdrField);

                    success = false;
                    // Exit method
                    return success;
                }
            }

            // Reached only when all three checks pass, or are skipped because their amount is 0.
            success = true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return success;
    }

}
