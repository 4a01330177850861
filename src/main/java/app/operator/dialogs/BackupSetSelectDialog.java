/*
 * Shows the backup sets reported by an ApiConnection in a sortable single-selection table and lets
 * the user pick one. The constructor lays out the table above a row that holds a footer toolbar
 * and the Select and Close buttons, packs, then hands off to loadBackupSets. loadBackupSets wires
 * selection, sorting, find support and column widths, records the packed size, and fills the table
 * from a BACKUP_SETS query. Listener classes in the package share the package-private fields: the
 * Select and Close handlers set result to 1 or 0 and dispose, SelectionChangeListener toggles
 * selectButton, and ResizeListener uses savedSize as a size floor.
 */
package app.operator.dialogs;

import ds.api.EventQuery;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.ToolBar;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.help.HelpTopics;
import ds.multiconn.findservice.FindService;
import ds.operator.tables.BackupSetTableModel;
import ds.pictures.Icons;
import ds.util.BusyGuard;
import ds.util.table.allsorter.SortableTableModel;
import ds.util.windows.BaseDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class BackupSetSelectDialog extends BaseDialog {
  /**
   * Select and Close handlers call enter before acting and exit in finally; if enter throws
   * CancelException the handler does nothing else.
   */
  BusyGuard guard = new BusyGuard();
  /**
   * Rows are fed in here through setRows, while the table displays the sortedModel wrapper around
   * it.
   */
  BackupSetTableModel setTableModel = new BackupSetTableModel();
  SortableTableModel sortedModel = new SortableTableModel(setTableModel);

  private ApiConnection backupSetSource;

  /**
   * Stays 0 unless Select is clicked, which sets 1; Close sets it back to 0.
   */
  int result = 0;
  // Size after the initial pack; the dialog is not allowed to shrink below it
  Dimension savedSize;

  private JScrollPane tableScroll = new JScrollPane();
  JTable table = new JTable();

  private JPanel buttonPanel = new JPanel();

  private JPanel spacerPanel = new JPanel();
  JButton selectButton = new IconButton();
  private JButton closeButton = new IconButton();
  private ToolBar footer = new ToolBar();

  @Override
  public final String getHelpId() {
    return HelpTopics.SELECT_BACKUP_SET;
  }

  /**
   * Layout must be packed before loadBackupSets runs, because savedSize is read from the packed
   * size.
   */
  public BackupSetSelectDialog(Dialog parent, boolean modal, ApiConnection backupSetSource) {
    super(parent, true);
    ResourceBundle messages =
        ResourceBundle.getBundle("ds/errmsg/OperatorMsg");

    this.getContentPane().setLayout(new GridBagLayout());
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.setTitle(messages.getString("selectSet.title"));
    // The listener reads savedSize, which is only assigned later in loadBackupSets.
    this.addComponentListener(new ResizeListener(this));

    tableScroll.setMinimumSize(new Dimension(400, 300));
    tableScroll.setPreferredSize(new Dimension(620, 300));
    table.setModel(sortedModel);
    // With auto-resize off, the widths set in loadBackupSets are kept as given and the scroll pane
    // scrolls sideways when the columns are wider than the view.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    tableScroll.setViewportView(table);
    // Spans both grid columns with weight 1.0 in each direction, so the table takes all extra
    // space when the dialog grows.
    this.getContentPane().add(tableScroll, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            , GridBagConstraints.NORTH, GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5), 0, 0));

    buttonPanel.setLayout(new GridBagLayout());
    buttonPanel.setMinimumSize(new Dimension(400, 26));
    buttonPanel.setPreferredSize(new Dimension(620, 26));
    // The weighted spacer in column 0 absorbs the panel's free width and pushes the two buttons to
    // the right.
    buttonPanel.add(spacerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

    selectButton.setIcon(Icons.OK);
    selectButton.setText(messages.getString("button.select"));
    selectButton.setMargin(new Insets(2, 2, 2, 2));
    selectButton.addActionListener(new SelectButtonListener(this));
    buttonPanel.add(selectButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));

    closeButton.setIcon(Icons.CLOSE);
    closeButton.setText(messages.getString("button.close"));
    closeButton.setMargin(new Insets(2, 2, 2, 2));
    closeButton.addActionListener(new CloseButtonListener(this));
    buttonPanel.add(closeButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));

    // Button panel goes in row 1, column 1, beside the footer toolbar placed in column 0.
    this.getContentPane().add(buttonPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5), 0, 0));

    this.getContentPane().add(footer, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));

    this.pack();

    loadBackupSets(backupSetSource);
  }

  private void loadBackupSets(ApiConnection backupSetSource) {
    this.backupSetSource = backupSetSource;
    pack();

    table.getSelectionModel().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    // Single selection with row 0 preselected.
    table.getSelectionModel().setSelectionInterval(0, 0);
    sortedModel.installHeaderListener(table);
    FindService.attachTable(this, table, "backupsets.txt", null);

    // Added after the preselection, so that change does not reach the listener; the final line of
    // this method sets the initial button state instead.
    table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));

    // One width per column for six columns; getColumn throws if the model has fewer columns.
    int[] widths = new int[]{200, 50, 110, 90, 80, 80};
    for (int i = 0; i < widths.length; i++) {
      table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
    }

    // Taken after pack, so the floor equals the laid-out size.
    savedSize = getSize();

    // Errors carried by the query are shown by Dialogs.showErrors before its results are loaded;
    // any thrown exception is only logged and leaves the table empty.
    try {
      EventQuery query = new EventQuery();
      this.backupSetSource.send(query, EventQuery.BACKUP_SETS);
      Dialogs.showErrors(this, query);
      setTableModel.setRows(query.results);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
    // Select starts enabled only if a row is selected once loading is done.
    selectButton.setEnabled(table.getSelectedRowCount() > 0);
  }
}
