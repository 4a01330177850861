/*
 * Builds a Swing panel for editing one client's protection settings: option check boxes plus a
 * grid of size and count limit fields. The constructor's subsystemIds bitmask decides which check
 * boxes are enabled and which limit rows are shown. After layout, the constructor calls
 * loadSettings, which asks the server for the client's settings and copies the returned option
 * bits and values into the controls. Each control's listener marks the panel changed, and apply
 * calls saveSettings only while that flag is set. saveSettings rebuilds the option bitmask from
 * selected enabled boxes and visible nonzero fields, packs it into bytes and sends it back. The
 * options field carries the bitmask between load and save.
 */
package app.operator.dialogs.panels;

import ds.api.ApiRequest;
import ds.api.ClientRecord2;
import ds.api.ProtectionSettings;
import ds.api.abstractapi.ApiConnection;
import ds.beans.NumberField;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.operator.DSOperator;
import ds.util.ComboItem;
import ds.util.dlg.BasePanel;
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
 * Panel hosted through the BasePanel contract: getHelpId, dispose and apply are its overrides, and
 * apply relies on the inherited changed flag that the listeners set.
 */
public final class ClientToolsPanel extends BasePanel {
  /**
   * Option bitmask in the same bit positions as subsystemIds, e.g. bit 7 for mlr and bit 8 for
   * local storage; loadSettings adds into it, so it must be 0 when that runs, and saveSettings
   * resets it before rebuilding.
   */
  private long            options         = 0L;
  /**
   * Set by the constructor before loadSettings runs, and sent with both the load and the save
   * request.
   */
  private long            clientId;
  /**
   * Used for the load and save round trips; it must be assigned before loadSettings, which the
   * constructor's order guarantees.
   */
  private ApiConnection         connection;
  /**
   * Closed in dispose when the panel is torn down.
   */
  private WindowHelper    windowHelper    = new WindowHelper();

  private JCheckBox       blmCheckBox;
  private JCheckBox       cyberScanCheckBox;
  private JCheckBox       discTapeCheckBox;
  private JCheckBox       mlrCheckBox;
  private JCheckBox       localStorageCheckBox;
  private JCheckBox       noCommonFilesCheckBox;
  private JCheckBox       snapManagerCheckBox;
  private JComboBox       sizeCombo;
  private JPanel          spacerPanel;
  private JPanel          footerPanel;
  private JSeparator      separator;
  private JSeparator      topSeparator;
  private JSeparator      middleSeparator;
  private JSeparator      lowerSeparator;
  private JLabel          cpuSocketLabel;
  private JLabel          gbLabel;
  private JLabel          localOnlyLabel;
  private JLabel          machineCountLabel;
  private JLabel          mailboxCountLabel;
  private JLabel          nativeLabel;
  private JLabel          nativeGbLabel;
  private JLabel          vdrLocalLabel;
  private JLabel          vdrRemoteLabel;
  private JLabel          vmReplicationLabel;
  private JLabel          vmReplicationGbLabel;
  private JLabel          vmReplicationCountLabel;
  private JPanel          toolsPanel;
  private JPanel          settingsPanel;
  private JPanel          snapPanel;
  private JPanel          mainPanel;
  private NumberField     cpuSocketField;
  private NumberField     protectedSizeField;
  private NumberField     machineCountField;
  private NumberField     mailboxCountField;
  private NumberField     nativeField;
  private NumberField     vdrLocalField;
  private NumberField     vdrRemoteField;
  private NumberField     vmReplicationField;
  private NumberField     vmReplicationCountField;

  // ************************************************************************
  // Constructors
  // ************************************************************************

  public ClientToolsPanel(ApiConnection conn, long clientId, long subsystemIds) {
    // All components are created first so the layout code below can refer to any of them,
    // including labels bound to fields through setLabelFor before those fields are configured.
    mainPanel = new JPanel();
    toolsPanel = new JPanel();
    mlrCheckBox = new JCheckBox();
    localStorageCheckBox = new JCheckBox();
    discTapeCheckBox = new JCheckBox();
    cyberScanCheckBox = new JCheckBox();
    snapPanel = new JPanel();
    snapManagerCheckBox = new JCheckBox();
    noCommonFilesCheckBox = new JCheckBox();
    blmCheckBox = new JCheckBox();
    settingsPanel = new JPanel();
    topSeparator = new JSeparator();
    localOnlyLabel = new JLabel();
    sizeCombo = new JComboBox();
    protectedSizeField = new NumberField();
    gbLabel = new JLabel();
    middleSeparator = new JSeparator();
    vdrLocalLabel = new JLabel();
    vdrLocalField = new NumberField();
    vdrRemoteLabel = new JLabel();
    vdrRemoteField = new NumberField();
    lowerSeparator = new JSeparator();
    vmReplicationLabel = new JLabel();
    vmReplicationField = new NumberField();
    vmReplicationGbLabel = new JLabel();
    vmReplicationCountLabel = new JLabel();
    vmReplicationCountField = new NumberField();
    separator = new JSeparator();
    nativeLabel = new JLabel();
    nativeField = new NumberField();
    nativeGbLabel = new JLabel();
    machineCountLabel = new JLabel();
    machineCountField = new NumberField();
    cpuSocketLabel = new JLabel();
    cpuSocketField = new NumberField();
    mailboxCountLabel = new JLabel();
    mailboxCountField = new NumberField();
    spacerPanel = new JPanel();
    footerPanel = new JPanel();
    
    // The outer panel holds only mainPanel; everything else is nested inside it.
    this.setLayout(new GridBagLayout());


    ///////////////////////////////////////////////////////////////////////////
    // Main panel and borders
    ///////////////////////////////////////////////////////////////////////////

    mainPanel.setBorder(BorderFactory.createTitledBorder(""));
    // Fixed minimum and preferred sizes keep the titled-border box from collapsing when many
    // settings rows are hidden.
    mainPanel.setMinimumSize(new Dimension(531, 405));
    mainPanel.setName("");
    mainPanel.setPreferredSize(new Dimension(531, 412));
    mainPanel.setLayout(new GridBagLayout());


    ///////////////////////////////////////////////////////////////////////////
    //*****   Tools Pane   *****
    ///////////////////////////////////////////////////////////////////////////

    toolsPanel.setLayout(new GridBagLayout());

    //mlr
    mlrCheckBox
        .setText(Messages.getString("editclient.tools.mlr"));
    // Every check box, the size combo and every number field get a listener like this one, so any
    // edit turns on the changed flag that apply checks before saving.
    mlrCheckBox.addActionListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
      }
    });
    // The tools check boxes stack in column 0, one grid row each (rows 0 to 3), left aligned with
    // the same insets.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    toolsPanel.add(mlrCheckBox, gridBagConstraints);

    //local storage
    localStorageCheckBox.setText(Messages.getString("editclient.tools.localstorage"));
    localStorageCheckBox.addActionListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    toolsPanel.add(localStorageCheckBox, gridBagConstraints);

    //Removable media
    discTapeCheckBox.setText(Messages.getString("editclient.tools.disctape"));
    discTapeCheckBox.addActionListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    toolsPanel.add(discTapeCheckBox, gridBagConstraints);

    //Cyber Scan
    cyberScanCheckBox.setText(Messages.getString("editclient.tools.cyber_scan"));
    cyberScanCheckBox.addActionListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    toolsPanel.add(cyberScanCheckBox, gridBagConstraints);

    // toolsPanel sits at column 0 of mainPanel's first row, sharing that row with snapPanel in
    // column 1; equal weights split extra space between them.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    mainPanel.add(toolsPanel, gridBagConstraints);



    ///////////////////////////////////////////////////////////////////////////
    // Snap Pane
    ///////////////////////////////////////////////////////////////////////////

    snapPanel.setLayout(new GridBagLayout());

    //snapManager
    snapManagerCheckBox.setText(Messages.getString("editclient.tools.snapmanager"));
    snapManagerCheckBox.addActionListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    snapPanel.add(snapManagerCheckBox, gridBagConstraints);

    //noCommonFiles
    noCommonFilesCheckBox.setText(Messages.getString("editclient.tools.nocommonfiles"));
    noCommonFilesCheckBox.addActionListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    snapPanel.add(noCommonFilesCheckBox, gridBagConstraints);

    //blm
    blmCheckBox.setText(Messages.getString("editclient.tools.blm"));
    blmCheckBox.addActionListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    snapPanel.add(blmCheckBox, gridBagConstraints);

    // Column 1 of row 0 places the snap group beside the tools group, not under it.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    mainPanel.add(snapPanel, gridBagConstraints);


    ///////////////////////////////////////////////////////////////////////////
    // Settings Pane
    ///////////////////////////////////////////////////////////////////////////

    settingsPanel.setMinimumSize(new Dimension(520, 142));
    settingsPanel.setPreferredSize(new Dimension(520, 142));
    settingsPanel.setLayout(new GridBagLayout());

    //Separator
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(2, 0, 2, 0);
    settingsPanel.add(topSeparator, gridBagConstraints);

    //localOnly
    ResourceBundle cryptMgrRes = ResourceBundle
        .getBundle("ds/errmsg/OperatorMsg");
    localOnlyLabel.setText(cryptMgrRes
        .getString("editclient.tools.localonly"));
    // Labels share one fixed 220-pixel width so the fields in column 1 line up across rows.
    localOnlyLabel.setMaximumSize(new Dimension(220, 16));
    localOnlyLabel.setMinimumSize(new Dimension(220, 16));
    localOnlyLabel.setName("");
    localOnlyLabel.setPreferredSize(new Dimension(220, 16));
    localOnlyLabel.setRequestFocusEnabled(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(2, 0, 2, 5);
    settingsPanel.add(localOnlyLabel, gridBagConstraints);
    
    // The protected row is the only one split into a combo (column 1) and a field (column 2); the
    // other rows stretch their field over both columns.
    sizeCombo.setMinimumSize(new Dimension(170, 27));
    sizeCombo.setPreferredSize(new Dimension(170, 27));
    sizeCombo.addActionListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 0, 2, 0);
    settingsPanel.add(sizeCombo, gridBagConstraints);

    // Size fields cap input at 8 characters but set no maximum value, unlike the count fields
    // below.
    protectedSizeField.setMaxLength(8);
    protectedSizeField.setMinimumSize(new Dimension(90, 27));
    protectedSizeField.setColumnCount(10);
    protectedSizeField.addValueListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 0, 2, 0);
    settingsPanel.add(protectedSizeField, gridBagConstraints);

    // Unit label goes in column 3, right of the field; rows without a unit label leave that column
    // empty.
    gbLabel.setText(cryptMgrRes.getString("common.gb"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new Insets(0, 3, 0, 0);
    settingsPanel.add(gbLabel, gridBagConstraints);

    //Separator
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(2, 0, 2, 0);
    settingsPanel.add(middleSeparator, gridBagConstraints);

    //vdrLocal
    vdrLocalLabel.setText(cryptMgrRes.getString("editclient.tools.vdrlocal"));
    vdrLocalLabel.setMaximumSize(new Dimension(220, 16));
    vdrLocalLabel.setMinimumSize(new Dimension(220, 16));
    vdrLocalLabel.setPreferredSize(new Dimension(220, 16));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(2, 0, 2, 5);
    settingsPanel.add(vdrLocalLabel, gridBagConstraints);

    // gridwidth 2 makes this field span the combo and field columns of the protected row above.
    vdrLocalField.setMaxLength(8);
    vdrLocalField.setMinimumSize(new Dimension(110, 27));
    vdrLocalField.setColumnCount(10);
    vdrLocalField.addValueListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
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
    settingsPanel.add(vdrLocalField, gridBagConstraints);

    //vdrRemote
    vdrRemoteLabel.setText(cryptMgrRes.getString("editclient.tools.vdrremote"));
    vdrRemoteLabel.setMaximumSize(new Dimension(220, 16));
    vdrRemoteLabel.setMinimumSize(new Dimension(220, 16));
    vdrRemoteLabel.setPreferredSize(new Dimension(220, 16));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(2, 0, 2, 5);
    settingsPanel.add(vdrRemoteLabel, gridBagConstraints);

    vdrRemoteField.setMaxLength(8);
    vdrRemoteField.setMinimumSize(new Dimension(110, 27));
    vdrRemoteField.setColumnCount(10);
    vdrRemoteField.addValueListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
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
    settingsPanel.add(vdrRemoteField, gridBagConstraints);
    
    //Separator
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(2, 0, 2, 0);
    settingsPanel.add(lowerSeparator, gridBagConstraints);

    //vmReplication
    vmReplicationLabel.setLabelFor(vmReplicationField);
    vmReplicationLabel.setText(cryptMgrRes.getString("editclient.tools.vmreplication"));
    vmReplicationLabel.setMaximumSize(new Dimension(220, 16));
    vmReplicationLabel.setMinimumSize(new Dimension(220, 16));
    vmReplicationLabel.setPreferredSize(new Dimension(220, 16));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(2, 0, 2, 5);
    settingsPanel.add(vmReplicationLabel, gridBagConstraints);

    vmReplicationField.setMaxLength(8);
    vmReplicationField.setMinimumSize(new Dimension(110, 27));
    vmReplicationField.setColumnCount(10);
    vmReplicationField.addValueListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
      }
    });
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 0, 2, 0);
    settingsPanel.add(vmReplicationField, gridBagConstraints);

    vmReplicationGbLabel.setText(cryptMgrRes.getString("common.gb"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.insets = new Insets(0, 3, 0, 0);
    settingsPanel.add(vmReplicationGbLabel, gridBagConstraints);

    //vmReplication count limit
    vmReplicationCountLabel.setLabelFor(vmReplicationCountField);
    vmReplicationCountLabel.setText(cryptMgrRes.getString("editclient.tools.vmreplication_count"));
    vmReplicationCountLabel.setMaximumSize(new Dimension(220, 16));
    vmReplicationCountLabel.setMinimumSize(new Dimension(220, 16));
    vmReplicationCountLabel.setPreferredSize(new Dimension(220, 16));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(2, 0, 2, 5);
    settingsPanel.add(vmReplicationCountLabel, gridBagConstraints);

    vmReplicationCountField.setMaxLength(8);
    // Count fields are capped at 9.999999E06, that is 9,999,999, on top of the 8-character length
    // limit; saveSettings truncates the value to a long.
    vmReplicationCountField.setMaximumValue(9.999999E06);
    vmReplicationCountField.setMinimumSize(new Dimension(110, 27));
    vmReplicationCountField.setColumnCount(10);
    vmReplicationCountField.addValueListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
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
    settingsPanel.add(vmReplicationCountField, gridBagConstraints);

    //Separator
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 8;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(2, 0, 2, 0);
    settingsPanel.add(separator, gridBagConstraints);

    //native
    nativeLabel.setText(cryptMgrRes.getString("editclient.tools.native"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(2, 0, 2, 5);
    settingsPanel.add(nativeLabel, gridBagConstraints);

    nativeField.setMaxLength(8);
    nativeField.setMinimumSize(new Dimension(110, 27));
    nativeField.setColumnCount(10);
    nativeField.addValueListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 0, 2, 0);
    settingsPanel.add(nativeField, gridBagConstraints);

    nativeGbLabel.setText(cryptMgrRes.getString("common.gb"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.insets = new Insets(0, 3, 0, 0);
    settingsPanel.add(nativeGbLabel, gridBagConstraints);

    //machine count limit
    machineCountLabel.setText(cryptMgrRes.getString("editclient.tools.machine_count"));
    machineCountLabel.setMaximumSize(new Dimension(220, 16));
    machineCountLabel.setMinimumSize(new Dimension(220, 16));
    machineCountLabel.setPreferredSize(new Dimension(220, 16));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 10;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(2, 0, 2, 5);
    settingsPanel.add(machineCountLabel, gridBagConstraints);

    machineCountField.setMaxLength(8);
    machineCountField.setMaximumValue(9.999999E06);
    machineCountField.setMinimumSize(new Dimension(110, 27));
    machineCountField.setColumnCount(10);
    machineCountField.addValueListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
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
    settingsPanel.add(machineCountField, gridBagConstraints);

    //CPU socket count limit
    cpuSocketLabel.setText(cryptMgrRes.getString("editclient.tools.cpu_socket_count"));
    cpuSocketLabel.setMaximumSize(new Dimension(220, 16));
    cpuSocketLabel.setMinimumSize(new Dimension(220, 16));
    cpuSocketLabel.setPreferredSize(new Dimension(220, 16));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 11;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(2, 0, 2, 5);
    settingsPanel.add(cpuSocketLabel, gridBagConstraints);

    cpuSocketField.setMaxLength(8);
    cpuSocketField.setMaximumValue(9.999999E06);
    cpuSocketField.setMinimumSize(new Dimension(110, 27));
    cpuSocketField.setColumnCount(10);
    cpuSocketField.addValueListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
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
    settingsPanel.add(cpuSocketField, gridBagConstraints);

    //mailbox count limit
    mailboxCountLabel.setText(cryptMgrRes.getString("editclient.tools.mailbox_count"));
    mailboxCountLabel.setMaximumSize(new Dimension(220, 16));
    mailboxCountLabel.setMinimumSize(new Dimension(220, 16));
    mailboxCountLabel.setPreferredSize(new Dimension(220, 16));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 12;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(2, 0, 2, 5);
    settingsPanel.add(mailboxCountLabel, gridBagConstraints);

    mailboxCountField.setMaxLength(8);
    mailboxCountField.setMaximumValue(9.999999E06);
    mailboxCountField.setMinimumSize(new Dimension(110, 27));
    mailboxCountField.setColumnCount(10);
    mailboxCountField.addValueListener(new ActionListener() {
      @Override
      public final void actionPerformed(ActionEvent e) {
        setChanged(true);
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
    settingsPanel.add(mailboxCountField, gridBagConstraints);

    //Spacer
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    settingsPanel.add(spacerPanel, gridBagConstraints);

    // Settings pane sits below both check box groups (gridwidth 2); weighty 2.0 against their 1.0
    // gives it twice their share of extra height.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 2.0;
    gridBagConstraints.insets = new Insets(2, 5, 2, 5);
    mainPanel.add(settingsPanel, gridBagConstraints);

    //.........footer panel.........
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 2.0;
    mainPanel.add(footerPanel, gridBagConstraints);


    ///////////////////////////////////////////////////////////////////////////
    // Main panel
    ///////////////////////////////////////////////////////////////////////////

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(mainPanel, gridBagConstraints);
    

    ///////////////////////////////////////////////////////////////////////////
    // Initializations
    ///////////////////////////////////////////////////////////////////////////

    this.clientId = clientId;
    connection = conn;
    
    // Size type (Protected,Stored,Native)
    sizeCombo.removeAllItems();
    sizeCombo.addItem(new ComboItem(Messages
        .getString("common.protectedsize"), 0L));
    sizeCombo
        .addItem(new ComboItem(Messages.getString("common.storedsize"), 1L));
    sizeCombo.addItem(new ComboItem(Messages.getString("common.nativesize"), 2L));

    // Each check box is enabled only if its bit in subsystemIds is set, using the same bit
    // positions as the options bitmask; e.g. subsystemIds 0x180 sets bits 7 and 8, enabling mlr
    // and local storage only.
    localStorageCheckBox.setEnabled((1 & (subsystemIds >> 8)) != 0);
    mlrCheckBox.setEnabled((1 & (subsystemIds >> 7)) != 0);
    discTapeCheckBox.setEnabled((1 & (subsystemIds >> 10)) != 0);
    snapManagerCheckBox.setEnabled((1 & (subsystemIds >> 21)) != 0);
    noCommonFilesCheckBox.setEnabled((1 & (subsystemIds >> 12)) != 0);
    blmCheckBox.setEnabled((1 & (subsystemIds >> 13)) != 0);
    cyberScanCheckBox.setEnabled((1 & (subsystemIds >> 26)) != 0);

    // Bits 16 to 18, 24, 25 and 27 to 30 each control one limit row; saveSettings sets the same
    // bits in options when that row holds a value above zero.
    boolean protectedEnabled  = (1 & (subsystemIds >> 16)) != 0;
    boolean vdrLocalSize      = (1 & (subsystemIds >> 17)) != 0;
    boolean vdrRempteSize     = (1 & (subsystemIds >> 18)) != 0;
    boolean vmReplication     = (1 & (subsystemIds >> 24)) != 0;
    boolean vmReplicationCount = (1 & (subsystemIds >> 25)) != 0;
    boolean nativeEnabled     = (1 & (subsystemIds >> 27)) != 0;
    boolean machineCount      = (1 & (subsystemIds >> 28)) != 0;
    boolean cpuSocketCount    = (1 & (subsystemIds >> 29)) != 0;
    boolean mailboxCount      = (1 & (subsystemIds >> 30)) != 0;
    
    // With none of those bits set, the whole settings pane is hidden.
    settingsPanel.setVisible(protectedEnabled | vdrLocalSize | vdrRempteSize | vmReplication | vmReplicationCount | nativeEnabled 
                              | machineCount | cpuSocketCount | mailboxCount);

    // protected size
    localOnlyLabel.setVisible(protectedEnabled);
    sizeCombo.setVisible(protectedEnabled);
    protectedSizeField.setVisible(protectedEnabled);
    gbLabel.setVisible(protectedEnabled);

    // vdr sizes
    middleSeparator.setVisible(vdrLocalSize | vdrRempteSize);
    vdrLocalLabel.setVisible(vdrLocalSize);
    vdrLocalField.setVisible(vdrLocalSize);
    vdrRemoteLabel.setVisible(vdrRempteSize);
    vdrRemoteField.setVisible(vdrRempteSize);

    // vmReplication
    lowerSeparator.setVisible(vmReplication);
    vmReplicationLabel.setVisible(vmReplication);
    vmReplicationField.setVisible(vmReplication);
    vmReplicationGbLabel.setVisible(vmReplication);
    
    // vmReplication count limit
    vmReplicationCountLabel.setVisible(vmReplicationCount);
    vmReplicationCountField.setVisible(vmReplicationCount);

    // Native
    separator.setVisible(nativeEnabled | machineCount | cpuSocketCount | mailboxCount);
    nativeLabel.setVisible(nativeEnabled);
    nativeField.setVisible(nativeEnabled);
    nativeGbLabel.setVisible(nativeEnabled);
      
    // machine count limit
    machineCountLabel.setVisible(machineCount);
    machineCountField.setVisible(machineCount);
    
    // CPU socket count limit
    cpuSocketLabel.setVisible(cpuSocketCount);
    cpuSocketField.setVisible(cpuSocketCount);
    
    // mailbox count limit
    mailboxCountLabel.setVisible(mailboxCount);
    mailboxCountField.setVisible(mailboxCount);

    // Runs last, so every control it fills already exists and the connection and client id are
    // set.
    loadSettings();
  }

  /**
   * Help topic shown for this panel by the hosting dialog's help action.
   */
  @Override
public final String getHelpId() {
    return HelpTopics.CLIENT_TOOLS;
  }
  
  /**
   * Closes the window helper created with the panel.
   */
  @Override
public final void dispose() {
    windowHelper.close();
  }


  /**
   * Loads the client's settings with one LOAD_SETTINGS request and copies them into the controls;
   * any exception is logged and the controls keep whatever values they had reached.
   */
  private void loadSettings() {
    try {
      ProtectionSettings settings;
      
      ApiRequest protReq = new ApiRequest();
      protReq.clientId = clientId;
      connection.send(protReq, ApiRequest.LOAD_SETTINGS);
      // The response is shown to the user before the results are checked; an empty result list
      // returns here and leaves every control at its default.
      Dialogs.showResponse(this, protReq);
      if(!protReq.results.isEmpty()) {
        settings = (ProtectionSettings)protReq.results.get(0);
      } else {
        return;
      }

      // afterLoad processes the settings before any field is read from them.
      DSOperator.afterLoad(settings);
      
      // Rebuilds options from four little-endian bytes; e.g. bytes 0x80, 0x01, 0x20, 0x00 give
      // 0x80 + 0x100 + 0x200000 = 0x200180, setting bits 7 (mlr), 8 (local storage) and 21 (snap
      // manager). The += depends on options being 0, which holds because the constructor is the
      // only caller.
      options += settings.optionBytes[0] & 0xFF;
      options += (settings.optionBytes[1] & 0xFF) << 8;
      options += (settings.optionBytes[2] & 0xFF) << 16;
      options += (settings.optionBytes[3] & 0xFF) << 24;

      // Selection is taken from options even for disabled boxes; saveSettings later ignores
      // disabled boxes, so such a bit is not written back.
      localStorageCheckBox      .setSelected((1 & (options >> 8))  != 0);
      mlrCheckBox               .setSelected((1 & (options >> 7))  != 0);
      discTapeCheckBox          .setSelected((1 & (options >> 10)) != 0);
      snapManagerCheckBox       .setSelected((1 & (options >> 21)) != 0);
      noCommonFilesCheckBox     .setSelected((1 & (options >> 12)) != 0);
      blmCheckBox               .setSelected((1 & (options >> 13)) != 0);
      cyberScanCheckBox         .setSelected((1 & (options >> 26)) != 0);
      // Selects the combo entry whose value equals sizeType; if none matches, the combo keeps its
      // current selection.
      for (int i = 0; i < sizeCombo.getItemCount(); ++i) {
        if(((ComboItem)sizeCombo.getItemAt(i)).getValue() == settings.sizeType) {
          sizeCombo.setSelectedIndex(i);
          break;
        }
      }
      // Limit fields are filled directly from the settings values, not from bits 16 to 30 of
      // options; those bits are recomputed on save.
      protectedSizeField.setValue(settings.protectedSize);
      vdrLocalField.setValue(settings.vdrLocalSize);
      vdrRemoteField.setValue(settings.vdrRemoteSize);
      vmReplicationField.setValue(settings.vmReplicationSize);
      vmReplicationCountField.setValue(settings.vmReplicationCountSize);
      nativeField.setValue(settings.nativeSize);
      machineCountField.setValue(settings.machineCount);
      cpuSocketField.setValue(settings.cpuSocketCount);
      mailboxCountField.setValue(settings.mailboxCount);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
  
  
  /**
   * Builds a ProtectionSettings from the controls and sends it with SAVE_SETTINGS; returns true
   * only when the send completes and the response check does not return 1, and false on any
   * exception.
   */
  public boolean saveSettings() {
    try {
      // Reset first because the bitmask is rebuilt entirely from the controls; leftover bits from
      // the load would otherwise be added again.
      options = 0;
      // A bit is added only if the box is both selected and enabled; e.g. a box loaded as selected
      // but disabled by subsystemIds contributes nothing.
      if (localStorageCheckBox.isSelected() && localStorageCheckBox.isEnabled())
        options += 1L << 8;
      if (mlrCheckBox.isSelected() && mlrCheckBox.isEnabled())
        options += 1L << 7;
      if (discTapeCheckBox.isSelected() && discTapeCheckBox.isEnabled())
        options += 1L << 10;
      if (snapManagerCheckBox.isSelected() && snapManagerCheckBox.isEnabled())
        options += 1L << 21;
      if (noCommonFilesCheckBox.isSelected() && noCommonFilesCheckBox.isEnabled())
        options += 1L << 12;
      if (blmCheckBox.isSelected() && blmCheckBox.isEnabled())
        options += 1L << 13;
      if (cyberScanCheckBox.isSelected() && cyberScanCheckBox.isEnabled())
        options += 1L << 26;
      
      ProtectionSettings settings = new ProtectionSettings();
      // Defaults used when the protected row is hidden: sizeType 1, the stored-size item, and a
      // protected size of 0.
      settings.sizeType = 1L;  // default to stored size
      settings.protectedSize = 0.0;
      if(protectedSizeField.isVisible()) {
        // The combo item's long value is narrowed to an int for sizeType.
        settings.sizeType  = new Long(((ComboItem)sizeCombo.getSelectedItem()).getValue()).intValue();
        settings.protectedSize = protectedSizeField.valueModel.getDoubleValue();
        // Bit 16 marks the protected size as set only when it is above zero; a zero field leaves
        // the bit clear.
        if(settings.protectedSize > 0.0)
          options += 1L << 16;
      }
      if(vdrLocalField.isVisible()) {
        // longValue truncates any fraction, e.g. 12.7 becomes 12; for hidden rows the settings
        // field is not assigned here.
        settings.vdrLocalSize = new Double(vdrLocalField.valueModel.getDoubleValue()).longValue();
        if(settings.vdrLocalSize > 0)
          options += 1L << 17;
      }
      if(vdrRemoteField.isVisible()) {
        settings.vdrRemoteSize = new Double(vdrRemoteField.valueModel.getDoubleValue()).longValue();
        if(settings.vdrRemoteSize > 0)
          options += 1L << 18;
      }
      if(vmReplicationField.isVisible()) {
        settings.vmReplicationSize = new Double(vmReplicationField.valueModel.getDoubleValue()).longValue();
        if(settings.vmReplicationSize > 0.0)
          options += 1L << 24;
      }
      if(vmReplicationCountField.isVisible()) {
        settings.vmReplicationCountSize = new Double(vmReplicationCountField.valueModel.getDoubleValue()).longValue();
        if(settings.vmReplicationCountSize > 0)
          options += 1L << 25;
      }
      if(nativeField.isVisible()) {
        settings.nativeSize = new Double(nativeField.valueModel.getDoubleValue()).longValue();
        if(settings.nativeSize > 0.0)
          options += 1L << 27;
      }
      if(machineCountField.isVisible()) {
        settings.machineCount = new Double(machineCountField.valueModel.getDoubleValue()).longValue();
        if(settings.machineCount > 0)
          options += 1L << 28;
      }
      if(cpuSocketField.isVisible()) {
        settings.cpuSocketCount = new Double(cpuSocketField.valueModel.getDoubleValue()).longValue();
        if(settings.cpuSocketCount > 0)
          options += 1L << 29;
      }
      if(mailboxCountField.isVisible()) {
        settings.mailboxCount = new Double(mailboxCountField.valueModel.getDoubleValue()).longValue();
        if(settings.mailboxCount > 0)
          options += 1L << 30;
      }

      // Six bytes are allocated but only four are filled, so bytes 4 and 5 stay 0 and bits above
      // 31 of options are not sent; e.g. options 0x10100 (bits 8 and 16) gives bytes 0x00, 0x01,
      // 0x01, 0x00, 0, 0.
      settings.optionBytes = new byte[6];
      settings.optionBytes[0] = (byte)( options        & 0xff);
      settings.optionBytes[1] = (byte)((options >>  8) & 0xff);
      settings.optionBytes[2] = (byte)((options >> 16) & 0xff);
      settings.optionBytes[3] = (byte)((options >> 24) & 0xff);
      
      // beforeSave is the counterpart of the afterLoad step in loadSettings and runs after all
      // values are filled in.
      DSOperator.beforeSave(settings);

      // A fresh request carries the settings in items, unlike the load, which reads them from
      // results.
      ApiRequest protReq = new ApiRequest();
      protReq.clientId = clientId;
      protReq.items.add(settings);
      connection.send(protReq, ApiRequest.SAVE_SETTINGS);
      // a response result of 1 counts as a failed save
      if(1 == Dialogs.showResponse(this, protReq)) {
        return false;
      }
      
      return true;
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }

    return false;
  }
  
  
  /**
   * Zeroes the size and count limits on the given record only; it reads no panel state, which is
   * why it can be static.
   */
  public static void resetLimits(ClientRecord2 clientRecord) {
    clientRecord.sizeLimit = 0;
    clientRecord.countLimit = 0;
  }
  

  // ************************************************************************
  // abstract method implementations
  // ************************************************************************

  @Override
public final boolean apply() {
    // With no edits since the last load or successful save, apply reports success without
    // contacting the server.
    if(!changed)
      return true;

    // A successful save clears the changed flag; a failed one leaves it set, so the next apply
    // tries the save again.
    if(saveSettings()) {
      // the apply was successful
      setChanged(false);
    }
    else {
      // the apply failed
      return false;
    }
    
    return true;
  }

}
