/*
 * Builds a dialog that loads rolling-upgrade settings and a client tree over an ApiConnection. It
 * lets the user mark clients and edit the priority, default flag, time window and period, then
 * sends them back. The constructor lays out the controls, installs the tree model, column widths
 * and priority choices, and ends by calling loadData, which fills every control from a LOAD
 * request. Mouse clicks in the tree column and the space key change a client's mark through
 * setRowSelected, which also refreshes the marked-client count. Apply sends the priority, default
 * flag and tree entries, and Save sends the priority, default flag, times and period. Each of them
 * calls loadData again when checkResult returns anything other than 1.
 */
package ds.operator.dialogs.rollingupgrade;

import ds.api.RollingUpgradeRequest;
import ds.api.abstractapi.ApiConnection;
import ds.beans.DateField;
import ds.beans.IconButton;
import ds.beans.NumberField;
import ds.beans.ToolBar;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.multiconn.findservice.FindService;
import ds.pictures.Icons;
import ds.util.ComboItem;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import org.jdesktop.swing.JXTreeTable;

public final class RollingUpgradeDialog extends BaseDialog {
  /**
   * Every request goes through this connection: LOAD in loadData, APPLY in the apply handler and
   * SAVE in the save handler.
   */
  ApiConnection connection;

  /**
   * Created in initComponents after the first pack(). loadData refills it through buildTree, apply
   * reads it through collectEntries, and setRowSelected asks it for the marked count.
   */
  RollingUpgradeModel treeModel;

  private JButton closeButton;

  private JButton applyButton;

  private JButton saveButton;

  JCheckBox defaultCheckBox;

  /**
   * Holds ComboItem entries with value 0 for the manual choice and 1 to 9 for levels. loadData
   * selects an entry by value, and apply and save cast the selected entry back to ComboItem.
   */
  JComboBox priorityCombo;

  DateField endTimePicker;

  DateField startTimePicker;

  private JPanel bottomPanel;

  private JPanel centerPanel;

  private JPanel spacerPanel;

  private javax.swing.JLabel selectedLabel;

  private javax.swing.JLabel daysLabel;

  private javax.swing.JLabel endTimeLabel;

  private javax.swing.JLabel periodLabel;

  private javax.swing.JLabel priorityLabel;

  private javax.swing.JLabel startTimeLabel;

  /**
   * Capped at 999 with an initial text of 3. Save turns its double value into a whole number for
   * the request.
   */
  NumberField periodField;

    private JPanel buttonPanel;

    private JPanel timePanel;

    private JPanel optionsPanel;

    private JScrollPane tableScrollPane;

  private ToolBar toolbar;

  JXTreeTable treeTable;

  @Override
  public final String getDialogName() {
    return "Rolling_Upgrade";
  }

  /**
   * @param frame Frame
   * @param connection ApiConnection
   */

  public RollingUpgradeDialog(Frame frame, ApiConnection connection) {
    super(frame, true);
    this.connection = connection;

    // initComponents ends with loadData, so constructing the dialog already performs a LOAD
    // request on the given connection.
    initComponents();
  }

  private void initComponents() {
    this.tableScrollPane = new javax.swing.JScrollPane();
    this.treeTable = new JXTreeTable();
    this.optionsPanel = new javax.swing.JPanel();
    this.selectedLabel = new javax.swing.JLabel();
    this.defaultCheckBox = new javax.swing.JCheckBox();
    this.priorityLabel = new javax.swing.JLabel();
    this.priorityCombo = new javax.swing.JComboBox();
    this.applyButton = new IconButton();
    this.spacerPanel = new javax.swing.JPanel();
    this.timePanel = new javax.swing.JPanel();
    this.startTimeLabel = new javax.swing.JLabel();
    this.startTimePicker = new DateField();
    this.endTimeLabel = new javax.swing.JLabel();
    this.endTimePicker = new DateField();
    this.periodLabel = new javax.swing.JLabel();
    this.periodField = new NumberField();
    this.daysLabel = new javax.swing.JLabel();
    this.saveButton = new IconButton();
    this.bottomPanel = new javax.swing.JPanel();
    this.buttonPanel = new javax.swing.JPanel();
    this.closeButton = new IconButton();
    this.centerPanel = new javax.swing.JPanel();
    this.toolbar = new ds.beans.ToolBar();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle(Messages.getString("dialogs.rollingupgrade.title")); // NOI18N
    getContentPane().setLayout(new java.awt.GridBagLayout());

    this.tableScrollPane.setOpaque(false);
    this.tableScrollPane.setPreferredSize(new java.awt.Dimension(870, 400));
    // With auto-resize off, the fixed widths set in initColumns are kept and the scroll pane
    // scrolls sideways instead of squeezing the columns.
    this.treeTable.setAutoResizeMode(treeTable.AUTO_RESIZE_OFF);

    this.treeTable.setShowHorizontalLines(true);
    this.treeTable.setShowVerticalLines(true);
    this.treeTable.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseClicked(java.awt.event.MouseEvent event) {
        if (event == null) return;

        int row =
          treeTable.rowAtPoint(new java.awt.Point(event.getX(), event.getY()));
        // rowAtPoint gives -1 for a click below the last row, so clicks on empty table space
        // change nothing.
        if (row < 0) return;
        java.awt.Rectangle cellRect =
          treeTable.getCellRect(row, 0, false /* include spacing */);
        // Only clicks inside column 0, the tree column, are handled; clicks in any other column
        // leave every mark unchanged.
        if (!cellRect.contains(event.getX(), event.getY())) return;
        // The offset is measured from the left edge of the tree cell. For example, a click at
        // x=120 in a cell starting at x=100 gives 20, which passes the 13-pixel test below.
        int offset = event.getX() - cellRect.x;
        // only clicks past a fixed offset into the tree cell toggle a client
        if (offset > 13)
        {
          // with one row selected (or a control-click) toggle only the clicked
          // row; otherwise toggle every selected row whose state differs from
          // the state opposite to the clicked row
          int[] selectedRows = treeTable.getSelectedRows();
          // Because && binds tighter than ||, the third test reads as control down with shift up.
          // A control-shift click with several rows selected therefore falls through to the bulk
          // branch.
          if (selectedRows == null || selectedRows.length == 1 || event.isControlDown()
            && !event.isShiftDown()) {
            setRowSelected(row, false);
            return;
          }

          // If the clicked row is not a ClientNode there is no state to compare against, so the
          // bulk change is skipped entirely.
          ClientNode clickedNode = getNodeForRow(row);
          if (clickedNode == null) return;
          // Example: if the clicked node is in state 1, the target is 2, and every selected client
          // node not already in state 2 is passed to setRowSelected with toggle true. Any clicked
          // state other than 1 gives target 1.
          int targetState = clickedNode.getSelectState() == 1 ? 2
            : 1;

          // setRowSelected recounts the marks and repaints on every call, so a bulk change of n
          // rows does that n times.
          for (int index = 0; index < selectedRows.length; index++) {
            ClientNode node = getNodeForRow(selectedRows[index]);
            if (node != null && node.getSelectState() != targetState) {
              setRowSelected(selectedRows[index], true);
            }
          }
        }
      }
    });
    this.treeTable.addKeyListener(new java.awt.event.KeyAdapter() {
      @Override
      public void keyPressed(java.awt.event.KeyEvent event) {
        // getSelectedRow returns the lowest selected index, so with several rows selected only
        // that first row is changed. A null event also takes this branch.
        if (event == null || event.getKeyCode() == KeyEvent.VK_SPACE) {
          int selectedRow = treeTable.getSelectedRow();
          if (selectedRow >= 0) {
            setRowSelected(selectedRow, false);
          }
        }

      }
    });
    this.tableScrollPane.setViewportView(treeTable);

    GridBagConstraints scrollConstraints = new GridBagConstraints();
    scrollConstraints.gridx = 0;
    scrollConstraints.gridy = 0;
    scrollConstraints.fill = GridBagConstraints.BOTH;
    scrollConstraints.weightx = 1.0;
    scrollConstraints.weighty = 1.0;
    scrollConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    // Only the table row has vertical weight, so it takes all extra height when the dialog grows.
    // The three panels below keep their preferred height.
    getContentPane().add(tableScrollPane, scrollConstraints);
    this.optionsPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    this.optionsPanel.setLayout(new java.awt.GridBagLayout());

    // The blank text gives the label a non-zero preferred height at the first pack(), before
    // loadData replaces it with the marked count.
    this.selectedLabel.setText("     "); // NOI18N
    GridBagConstraints selectedLabelConstraints = new GridBagConstraints();
    selectedLabelConstraints.gridx = 0;
    selectedLabelConstraints.gridy = 0;
    selectedLabelConstraints.gridwidth = 3;
    selectedLabelConstraints.anchor = GridBagConstraints.WEST;
    selectedLabelConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    this.optionsPanel.add(selectedLabel, selectedLabelConstraints);

    ResourceBundle bundle = ResourceBundle.getBundle("ds/errmsg/OperatorMsg");

    this.defaultCheckBox.setText(bundle
      .getString("rollingupgrade.client.default.checkbox")); // NOI18N
    this.defaultCheckBox.setMinimumSize(new java.awt.Dimension(200, 22));
    GridBagConstraints checkBoxConstraints = new GridBagConstraints();
    checkBoxConstraints.gridx = 0;
    checkBoxConstraints.gridy = 1;
    checkBoxConstraints.gridwidth = 3;
    checkBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
    checkBoxConstraints.anchor = GridBagConstraints.WEST;
    checkBoxConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    this.optionsPanel.add(defaultCheckBox, checkBoxConstraints);

    this.priorityLabel.setLabelFor(priorityCombo);
    this.priorityLabel.setText(bundle
      .getString("rollingupgrade.priority.level.lable")); // NOI18N
    this.priorityLabel.setMaximumSize(new java.awt.Dimension(200, 17));
    this.priorityLabel.setMinimumSize(new java.awt.Dimension(100, 17));
    this.priorityLabel.setPreferredSize(new java.awt.Dimension(140, 17));
    GridBagConstraints priorityLabelConstraints = new GridBagConstraints();
    priorityLabelConstraints.gridx = 0;
    priorityLabelConstraints.gridy = 2;
    priorityLabelConstraints.anchor = GridBagConstraints.WEST;
    priorityLabelConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    this.optionsPanel.add(priorityLabel, priorityLabelConstraints);

    this.priorityCombo.setPreferredSize(new java.awt.Dimension(100, 27));
    GridBagConstraints priorityComboConstraints = new GridBagConstraints();
    priorityComboConstraints.gridx = 1;
    priorityComboConstraints.gridy = 2;
    priorityComboConstraints.anchor = GridBagConstraints.WEST;
    priorityComboConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    this.optionsPanel.add(priorityCombo, priorityComboConstraints);

    this.applyButton.setIcon(Icons.APPLY);
    this.applyButton.setText(Messages.getString("rollingupgrade.button.apply")); // NOI18N
    this.applyButton
      .addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent event) {
          applyActionPerformed(event);
        }
      });
    GridBagConstraints applyConstraints = new GridBagConstraints();
    applyConstraints.gridx = 2;
    applyConstraints.gridy = 2;
    applyConstraints.anchor = GridBagConstraints.WEST;
    applyConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    this.optionsPanel.add(applyButton, applyConstraints);

    GridBagConstraints spacerConstraints = new GridBagConstraints();
    spacerConstraints.gridx = 0;
    spacerConstraints.gridy = 4;
    spacerConstraints.gridwidth = 3;
    spacerConstraints.fill = GridBagConstraints.HORIZONTAL;
    spacerConstraints.anchor = GridBagConstraints.WEST;
    spacerConstraints.weightx = 1.0;
    spacerConstraints.weighty = 1.0;
    // The spacer sits in row 4 with weighty 1 and absorbs leftover height in the options panel,
    // keeping rows 0 to 2 at the top.
    this.optionsPanel.add(spacerPanel, spacerConstraints);

    GridBagConstraints optionsConstraints = new GridBagConstraints();
    optionsConstraints.gridx = 0;
    optionsConstraints.gridy = 1;
    optionsConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    optionsConstraints.weightx = 1.0;
    optionsConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    getContentPane().add(optionsPanel, optionsConstraints);

    this.timePanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    this.timePanel.setLayout(new java.awt.GridBagLayout());

    this.startTimeLabel.setLabelFor(startTimePicker);
    this.startTimeLabel.setText(bundle
      .getString("rollingupgrade.starttime.label")); // NOI18N
    GridBagConstraints startLabelConstraints = new GridBagConstraints();
    startLabelConstraints.gridx = 0;
    startLabelConstraints.gridy = 0;
    startLabelConstraints.anchor = GridBagConstraints.WEST;
    startLabelConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    this.timePanel.add(startTimeLabel, startLabelConstraints);

    this.startTimePicker.setParentWindow(this);
    GridBagConstraints startPickerConstraints = new GridBagConstraints();
    startPickerConstraints.gridx = 1;
    startPickerConstraints.gridy = 0;
    startPickerConstraints.anchor = java.awt.GridBagConstraints.WEST;
    startPickerConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    this.timePanel.add(startTimePicker, startPickerConstraints);

    this.endTimeLabel.setLabelFor(endTimePicker);
    this.endTimeLabel.setText(bundle
      .getString("rollingupgrade.endtime.label")); // NOI18N
    GridBagConstraints endLabelConstraints = new GridBagConstraints();
    endLabelConstraints.gridx = 2;
    endLabelConstraints.gridy = 0;
    endLabelConstraints.anchor = GridBagConstraints.EAST;
    endLabelConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    this.timePanel.add(endTimeLabel, endLabelConstraints);

    this.endTimePicker.setParentWindow(this);
    GridBagConstraints endPickerConstraints = new GridBagConstraints();
    endPickerConstraints.gridx = 3;
    endPickerConstraints.gridy = 0;
    endPickerConstraints.anchor = java.awt.GridBagConstraints.WEST;
    endPickerConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    this.timePanel.add(endTimePicker, endPickerConstraints);

    this.periodLabel.setLabelFor(periodField);
    this.periodLabel.setText(bundle
      .getString("rollingupgrade.priority.level.period.label")); // NOI18N
    GridBagConstraints periodLabelConstraints = new GridBagConstraints();
    periodLabelConstraints.gridx = 0;
    periodLabelConstraints.gridy = 1;
    periodLabelConstraints.anchor = GridBagConstraints.WEST;
    periodLabelConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    this.timePanel.add(periodLabel, periodLabelConstraints);

    // The settings below allow 10 visible columns, a maximum value of 999, at most 10 characters
    // and an initial text of 3.
    this.periodField.setColumnCount(10);
    this.periodField.setMaximum(999.0);
    this.periodField.setName("");
    this.periodField.setInitialText("3");
    this.periodField.setMaxLength(10);
    GridBagConstraints periodFieldConstraints = new GridBagConstraints();
    periodFieldConstraints.gridx = 1;
    periodFieldConstraints.gridy = 1;
    periodFieldConstraints.anchor = GridBagConstraints.WEST;
    periodFieldConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    this.timePanel.add(periodField, periodFieldConstraints);

    this.daysLabel.setText(bundle
      .getString("rollingupgrade.days.label")); // NOI18N
    GridBagConstraints daysLabelConstraints = new GridBagConstraints();
    daysLabelConstraints.gridx = 2;
    daysLabelConstraints.gridy = 1;
    daysLabelConstraints.anchor = GridBagConstraints.WEST;
    daysLabelConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
    this.timePanel.add(daysLabel, daysLabelConstraints);

    this.saveButton.setIcon(Icons.SAVE);
    this.saveButton.setText(Messages.getString("button.save")); // NOI18N
    this.saveButton
      .addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent event) {
          saveActionPerformed(event);
        }
      });
    java.awt.GridBagConstraints saveConstraints = new java.awt.GridBagConstraints();
    saveConstraints.gridx = 3;
    saveConstraints.gridy = 1;
    saveConstraints.anchor = java.awt.GridBagConstraints.WEST;
    saveConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    this.timePanel.add(saveButton, saveConstraints);

    java.awt.GridBagConstraints bottomConstraints = new java.awt.GridBagConstraints();
    bottomConstraints.gridx = 0;
    bottomConstraints.gridy = 2;
    bottomConstraints.gridwidth = 4;
    bottomConstraints.weightx = 1.0;
    bottomConstraints.weighty = 1.0;
    // bottomPanel spans all four columns of the time panel and takes its spare space, so the
    // label, picker and button rows stay packed at the top left.
    timePanel.add(bottomPanel, bottomConstraints);

    java.awt.GridBagConstraints timeConstraints = new java.awt.GridBagConstraints();
    timeConstraints.gridx = 0;
    timeConstraints.gridy = 2;
    timeConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    timeConstraints.weightx = 1.0;
    timeConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    getContentPane().add(timePanel, timeConstraints);

    this.buttonPanel.setLayout(new java.awt.GridBagLayout());

    this.closeButton.setIcon(Icons.CLOSE);
    this.closeButton.setText(Messages
      .getString("rolling_upgrade.button.close")); // NOI18N
    this.closeButton
      .addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent event) {
          closeActionPerformed(event);
        }
      });
    java.awt.GridBagConstraints closeConstraints = new java.awt.GridBagConstraints();
    // The close button sits in column 4, and the centre panel in column 1 has weightx 1 and takes
    // the free width. This pushes the close button to the right edge, with the toolbar in column 0
    // on the left.
    closeConstraints.gridx = 4;
    closeConstraints.gridy = 0;
    buttonPanel.add(closeButton, closeConstraints);

    java.awt.GridBagConstraints centerConstraints = new java.awt.GridBagConstraints();
    centerConstraints.gridx = 1;
    centerConstraints.gridy = 0;
    centerConstraints.fill = java.awt.GridBagConstraints.BOTH;
    centerConstraints.weightx = 1.0;
    buttonPanel.add(centerPanel, centerConstraints);
    java.awt.GridBagConstraints toolbarConstraints = new java.awt.GridBagConstraints();
    toolbarConstraints.gridx = 0;
    toolbarConstraints.gridy = 0;
    buttonPanel.add(toolbar, toolbarConstraints);

    java.awt.GridBagConstraints buttonPanelConstraints = new java.awt.GridBagConstraints();
    buttonPanelConstraints.gridx = 0;
    buttonPanelConstraints.gridy = 3;
    buttonPanelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    buttonPanelConstraints.weightx = 1.0;
    buttonPanelConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    getContentPane().add(buttonPanel, buttonPanelConstraints);

    // The first pack() sizes the layout before any tree model exists. The model is then created
    // and installed, and initColumns can only find its columns after setTreeTableModel.
    pack();
    treeModel = new RollingUpgradeModel(treeTable);
    treeTable.setTreeTableModel(treeModel);
    initColumns();
    priorityCombo.removeAllItems();
    // Index 0 is the manual choice with value 0 and indexes 1 to 9 carry levels 1 to 9. The
    // default combo model selects the first item added, so the manual choice stays selected until
    // loadData finds a matching priority.
    priorityCombo.addItem(new ds.util.ComboItem(Messages
      .getString("rollingupgrade.priority.manual"), 0L));
    for (int level = 1; level < 10; level++) {
      priorityCombo.addItem(new ds.util.ComboItem(Integer
        .toString(level), level));
    }

    treeTable.setCellRenderer(new UpgradeTreeCellRenderer(treeTable));
    treeTable.getSelectionModel().setSelectionMode(
      ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    treeTable.getSelectionModel().addListSelectionListener(
      new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent event) {
          updateSelection();
        }
      });
    updateSelection();

          FindService.register(this,
                                   treeTable, "rolling_upgrade.txt",
                                   "Rolling Upgrade", "");

          // The second pack() recomputes the size now that the model, renderer and combo items are
          // in place. Centering uses that size, and loadData runs last so the controls exist
          // before they are filled.
          pack();
    WindowUtils.center(this);
    loadData();
  }

  final void updateSelection() {
    treeTable.getSelectedRow();
  }

  private void initColumns() {
    // Preferred pixel widths for the first seven columns, with 220 for the tree column. getColumn
    // throws if the model supplies fewer columns than there are entries here.
    int[] widths = { 220, 160, 100, 100, 100, 100, 80 };
    for (int column = 0; column < widths.length; column++) {
      TableColumn tableColumn = treeTable.getColumnModel()
        .getColumn(column);
      tableColumn.setPreferredWidth(widths[column]);
    }
  }

  /**
   * Sends a LOAD request. Unless checkResult returns 1, it copies the stored priority, period,
   * start and end times and client list into the controls. Any exception, including one from the
   * connection, is only logged and the controls keep their previous contents.
   */
  final void loadData() {
    try {
      RollingUpgradeRequest request = new RollingUpgradeRequest();
      connection.execute(request, RollingUpgradeRequest.LOAD);
      int result = Dialogs.checkResult(this, request);
      if (result != 1) {
        // Linear search over the combo entries by value. If no entry matches the stored priority,
        // the current selection is left as it was.
        for (int index = 0; index < priorityCombo.getItemCount(); index++) {
          ComboItem item = (ComboItem) priorityCombo
            .getItemAt(index);
          // Values are compared with ==. For example, a stored priority of 3 selects the entry "3"
          // at index 3, and 0 selects the manual entry at index 0.
          if (item.getValue() == request.currentPriority) {
            priorityCombo.setSelectedIndex(index);
            break;
          }
        }
        this.periodField.setValue(new Double(request.currentPeriod).doubleValue());
        // The start and end dates are set without checking their order; that check happens only in
        // save.
        this.startTimePicker.setDate(request.currentStartTime);
        this.endTimePicker.setDate(request.currentEndTime);
        treeModel.buildTree(request.clients);
        // The tree is expanded after buildTree so every client has a visible row. Both the click
        // and key handlers map view rows back to nodes through getPathForRow.
        treeTable.expandAll();
        // countMarked returns the number shown as the selected-client count.
        selectedLabel.setText(Messages
          .format("rollingupgrade.client.selected.label", Integer.toString(treeModel.countMarked())));
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Closes without sending a request, so any edits not yet applied or saved are dropped.
   */
  private void closeActionPerformed(java.awt.event.ActionEvent event) {
    setVisible(false);
    dispose();
  }

  /**
   * @param event ActionEvent
   */
  private void applyActionPerformed(java.awt.event.ActionEvent event) {
    // Sends the chosen priority, the default flag as 1 or 0, and the entries collected from the
    // tree. The time window and period are not part of this request; only save sends them.
    try {
      RollingUpgradeRequest request = new RollingUpgradeRequest();
      // If no entry is selected, getSelectedItem returns null, and the resulting exception is
      // caught below and only logged.
      request.priority = ((ds.util.ComboItem) priorityCombo
        .getSelectedItem()).getValue();
      request.isDefault = (defaultCheckBox.isSelected() ? 1L : 0L);
      // The model writes its entries into the request's own entries collection before the request
      // is executed.
      treeModel.collectEntries(request.entries);
      connection.execute(request, RollingUpgradeRequest.APPLY);
      int result = Dialogs.checkResult(this, request);
      // On success the dialog reloads, so the tree and count show what the server now holds rather
      // than the local edits.
      if (result != 1) loadData();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }

  }

  /**
   * @param event ActionEvent
   */
  private void saveActionPerformed(java.awt.event.ActionEvent event) {
    try {
      // Input checks run first; if checkInput rejects the dialog's input, nothing is sent.
      if (!WindowUtils.checkInput(this)) return;
      RollingUpgradeRequest request = new RollingUpgradeRequest();
      request.priority = ((ds.util.ComboItem) priorityCombo
        .getSelectedItem()).getValue();
      request.isDefault = (defaultCheckBox.isSelected() ? 1L : 0L);
      request.startTime = startTimePicker.getDate();
      request.endTime = endTimePicker.getDate();
      // The field's double is cut to a long, not rounded. For example, 2.9 days becomes 2 and 0.5
      // becomes 0.
      request.period = (new Double(periodField.getValue())
        .longValue());
      // before is strict, so equal start and end times pass. An end time earlier than the start
      // time shows a warning and sends nothing.
      if (request.endTime.before(request.startTime)) {
        Dialogs.showWarning(this, Messages
          .getString("rollingupgrade.endtime"
            + ".before.starttime.warning"));
        return;
      }
      connection.execute(request, RollingUpgradeRequest.SAVE);
      int result = Dialogs.checkResult(this, request);
      // As with apply, the dialog reloads only when checkResult returns something other than 1.
      if (result != 1) loadData();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Returns null when the row has no tree path, such as an out-of-range index, or when the last
   * path component is not a ClientNode. Every caller checks for null before using the node.
   */
  private ClientNode getNodeForRow(int row) {
    ClientNode node = null;
    TreePath path = treeTable.getPathForRow(row);
    if (path != null) {
      Object lastComponent = path.getLastPathComponent();
      if (lastComponent instanceof ClientNode) {
        node = (ClientNode) lastComponent;
      }
    }
    return node;
  }

  /**
   * @param row int
   * @param toggle boolean
   */
  final void setRowSelected(int row, boolean toggle) {
    ClientNode node = getNodeForRow(row);
    if (node != null) {
      node.toggleSelect(toggle);
      // The count is taken from the model after each change rather than adjusted by one, so it
      // stays right whatever toggleSelect did.
      selectedLabel.setText(Messages.format("rollingupgrade.client.selected.label", Integer.toString(treeModel.countMarked())));
      treeTable.repaint();
    }
  }
}
