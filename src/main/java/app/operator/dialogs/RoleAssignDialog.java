/*
 * Shows the role assignments held by the server behind an ApiConnection and lets the operator add,
 * edit and remove them. The constructor builds the widgets, picks the notes text from the
 * session's platform flag, wires selection and sorting, then calls reloadRoles to fill the table
 * model and the domain list in choices. Add, double-click, Edit and Remove all feed
 * applyRoleChange, which sends one change and then patches the local table model instead of
 * refetching. The table is sortable, so every selected view row is mapped to a model row with
 * toModelRow before the model is read.
 */
package app.operator.dialogs;

import ds.api.ListResponse;
import ds.api.ResultEntry;
import ds.api.RoleAssignment;
import ds.api.RoleRequest;
import ds.api.abstractapi.ApiConnection;
import ds.api.abstractapi.ApiOperation;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.multiconn.findservice.FindService;
import ds.operator.tables.RoleAssignTableModel;
import ds.pictures.Icons;
import ds.util.BusyGuard;
import ds.util.WindowUtils;
import ds.util.table.allsorter.SortableTableModel;
import ds.util.windows.BaseDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class RoleAssignDialog extends BaseDialog {

  @Override
  public final String getHelpId() {
    return HelpTopics.ROLE_ASSIGN;
  }

  RoleAssignTableModel roleTableModel;
  SortableTableModel sortedModel;

  ApiConnection api;

  Vector choices;

  private JButton addButton;
  private JButton closeButton;
  private JButton editButton;
  private JButton refreshButton;
  private JButton removeButton;
  private JPanel filler;
  private JPanel buttonPanel;
  private JPanel notesPanel;
  private JScrollPane tableScroll;
  private JScrollPane notesScroll;
  JTable roleTable;
  private JTextPane notesPane;


  /**
   * Builds the widgets only: api stays null, no selection listener is attached and no roles are
   * loaded.
   */
  public RoleAssignDialog() {
    new BusyGuard();
    roleTableModel = new RoleAssignTableModel();
    sortedModel = new SortableTableModel(roleTableModel);
    choices = new Vector();

    initComponents();
  }


  private void sizeColumns() {
    // Minimum widths 16, maximum 3000, preferred 50+120+120+345 = 635 pixels, which fits in the
    // 640-wide scroll pane; with auto-resize off, these preferred widths are what the user sees
    // first. The loop assumes the model has at least four columns.
    int  w [] = { 16,   16,   16,   16};
    int wp [] = {3000, 3000, 3000, 3000};
    int wa [] = {  50,  120,  120,  345};

    for (int i = 0; i < 4; i++) {
      TableColumnModel columnModel;
      TableColumn column = (columnModel = roleTable.getColumnModel()).getColumn(i);
      column.setMaxWidth(wp[i]);
      column.setMinWidth(w[i]);
      column.setPreferredWidth(wa[i]);
    }
  }


  /**
   * Both buttons stay disabled unless the model row is at least 0 and its flags have bit 8 clear.
   * For example, flags 9 gives 9 & 8 = 8, so the row is locked; flags 1 gives 0, so it is
   * editable.
   */
  public final void updateButtonState() {
    int rowSelect;
    boolean enable = false;

    // rows with flag bit 8 set cannot be edited or removed
    if ((rowSelect = sortedModel.toModelRow(roleTable.getSelectedRow())) >= 0) {
      enable = (roleTableModel.getRoleFlags(rowSelect).intValue() & 8) == 0;
    }
    editButton.setEnabled(enable);
    removeButton.setEnabled(enable);
  }


  public RoleAssignDialog(Frame parent, boolean modal, ApiConnection api0) {
    super(parent, true);
    new BusyGuard();
    roleTableModel = new RoleAssignTableModel();
    sortedModel = new SortableTableModel(roleTableModel);
    choices = new Vector();

    api = api0;
    initComponents();

    // When there is no connected session, the Windows notes text is kept as the default.
    boolean isWindows = true;
    if (api != null && api.isConnected()) {
      // PlatformFlag equal to 1 selects the Windows notes; any other value selects the Unix notes.
      isWindows = (Integer)api.getSessionInfo().get("PlatformFlag") == 1;
    }

    if (isWindows) {
      notesPane.setText(Messages.get("roleassign.notes.windows"));
    } else {
      notesPane.setText(Messages.get("roleassign.notes.unix"));
    }

    pack();

    sizeColumns();
    // refreshButton is not in this array, so it keeps its own size while the other four are made
    // equal.
    JButton all [] = {addButton, closeButton, editButton, removeButton};
    WindowUtils.sameSize(all);

    roleTable.getSelectionModel().addListSelectionListener(
      new ListSelectionListener() {
      public final void valueChanged(ListSelectionEvent e) {
        // Adjusting events are skipped so the button state is recomputed once, when the selection
        // settles.
        if (!e.getValueIsAdjusting()) {
          updateButtonState();
        }
      }
    } );

    roleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    roleTable.setShowVerticalLines(false);
    roleTable.setShowHorizontalLines(false);
    // Clicking a header re-sorts the view. From then on, view row numbers differ from model rows,
    // which is why every handler calls toModelRow.
    sortedModel.installHeaderListener(roleTable);

    String title = Messages.get("roleassigndialog.title");
    String mn = "(" + (String)api.getSessionInfo().get("MachineName") + ")";
    FindService.install(this, roleTable, "user_roles.txt", title, mn);

    reloadRoles();
  }


  /**
   * Clears the table and choices first, so a failed fetch leaves both empty. A failure in the
   * domain fetch also returns before pack.
   */
  final void reloadRoles() {

    roleTableModel.clearRoles();
    choices.clear();

    // get role assignments
    try {
      RoleRequest request = new RoleRequest();
      api.send(request, RoleRequest.FETCH_ROLES);

      // A result of 1 from showErrors means errors were shown, and the load stops with the table
      // left empty.
      if (Dialogs.showErrors(this, request) == 1) return;

      for (RoleAssignment role : (ArrayList<RoleAssignment>)request.roles) {
        roleTableModel.addRole(role, true);
      }
    } catch (Exception e) {
      return;
    }

    // get role domains
    try {
      ListResponse response = new ListResponse();
      api.send(response, ListResponse.LIST_ROLES);

      if (Dialogs.showErrors(this, response) == 1) return;

      ResultEntry entry;
      // Only the first entry is read. A leading '#' gives the single choice "", a leading '@'
      // gives ".", and otherwise the text is split on commas and trimmed, so "D1, D2" becomes
      // ["D1", "D2"]. An empty entry list or empty text throws and is caught by the return below.
      if ((entry = (ResultEntry)response.entries.get(0)).text.charAt(0) == '#') {
        choices.add("");
      } else if (entry.text.charAt(0) == '@') {
        choices.add(".");
      } else {
        StringTokenizer tokens = new StringTokenizer(entry.text, ",");
        while (tokens.hasMoreTokens()) {
          choices.add(tokens.nextToken().trim());
        }
      }
    } catch (Exception e) { return; }

    pack();
  }


  private void initComponents() {//GEN-BEGIN:initComponents
    GridBagConstraints gridBagConstraints;

    tableScroll = new JScrollPane();
    roleTable = new JTable();
    buttonPanel = new JPanel();
    addButton = new ds.beans.IconButton();
    editButton = new ds.beans.IconButton();
    removeButton = new ds.beans.IconButton();
    refreshButton = new ds.beans.IconButton();
    closeButton = new ds.beans.IconButton();
    filler = new JPanel();
    notesPanel = new JPanel();
    notesScroll = new JScrollPane();
    notesPane = new JTextPane();


    // Layout runs down one grid column: notes at row 0, table at row 1 taking the extra height,
    // buttons at row 2.
    setMinimumSize(new java.awt.Dimension(650, 560));
    getContentPane().setLayout(new GridBagLayout());

    tableScroll.setPreferredSize(new java.awt.Dimension(640, 400));
    roleTable.setModel(sortedModel);
    roleTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);


    // A double-click bypasses the Edit button's enabled state, so editSelectedRole repeats the
    // locked-row check itself.
    roleTable.addMouseListener(new MouseAdapter() {
	@Override
      public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() >= 2) {
          editSelectedRole();
        }
      }
    } );


    tableScroll.setViewportView(roleTable);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    getContentPane().add(tableScroll, gridBagConstraints);

    buttonPanel.setLayout(new GridBagLayout());

    addButton.setIcon(Icons.ADD);
    // The bundle is loaded once here and also used later by the Remove listener for its warning
    // title.
    ResourceBundle  bRes = ResourceBundle.getBundle("ds/errmsg/OperatorMsg");
    addButton.setText(bRes.getString("button.add"));
    addButton.addActionListener(new ActionListener() {
	@Override
      public final void actionPerformed(ActionEvent e) {
        // choices is empty if the domain list failed to load or came back empty, since
        // reloadRoles returns early on error without filling choices; the default domain is then "".
        RoleChooseDialog dlg =
          new RoleChooseDialog(
          RoleAssignDialog.this,
          true, api, 0, "", choices, choices.isEmpty() ? "" : (String)choices.get(0),
          0, 0);

        // accepted is read right after show, which relies on the modal chooser blocking until it
        // closes. The register and unregister calls bracket its lifetime.
        dlg.setLocation(WindowUtils.locationFor(RoleAssignDialog.this, dlg));
        dlg.setTitle(Messages.get("rolechoose.titleadd"));
        childDialogs.register(dlg);

        dlg.show();

        if (dlg.accepted) {
          // -1 is passed as the row because an add has no existing model row.
          applyRoleChange(-1, dlg.getFlagValue(), dlg.getName(), dlg.getDomain(), dlg.getRoleValue(), RoleRequest.ADD_ROLE);
        }

        childDialogs.unregister(dlg);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(addButton, gridBagConstraints);

    editButton.setIcon(Icons.EDIT);
    editButton.setText(bRes.getString("button.edit"));
    editButton.setEnabled(false);
    editButton.addActionListener(new ActionListener() {
	@Override
      public final void actionPerformed(ActionEvent e) {
        editSelectedRole();
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(editButton, gridBagConstraints);

    removeButton.setIcon(Icons.REMOVE);
    removeButton.setText(bRes.getString("button.remove"));
    removeButton.setEnabled(false);
    removeButton.addActionListener(new ActionListener() {
    @Override
      public final void actionPerformed(ActionEvent e) {
        int  rowSelected;

        if ((rowSelected = sortedModel.toModelRow(roleTable.getSelectedRow())) >= 0) {
          // The raw model row is read: index 0 is the group Boolean, 1 the name, 2 the domain, 3
          // the role id. The Boolean becomes 1 or 0 to match the flags == 1 test in
          // applyRoleChange.
          Object row [] = (Object [])roleTableModel.rows.get(rowSelected);

          int flags = ((Boolean)row[0]).booleanValue() ? 1 : 0;
          String name = (String)row[1];
          String domain = (String)row[2];
          int roleId = (Integer)row[3];

          String title = bRes.getString("common.warning");
          // The removal goes ahead only when confirm returns 0.
          if (Dialogs.confirm(RoleAssignDialog.this, Messages.get("ConfirmDelItem"), title) == 0) {
            applyRoleChange(rowSelected, flags, name, domain, roleId, RoleRequest.REMOVE_ROLE);
          }
        }
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(removeButton, gridBagConstraints);

    refreshButton.setIcon(Icons.REFRESH);
    refreshButton.setText(bRes.getString("button.refresh"));
    refreshButton.addActionListener(new ActionListener() {
	@Override
      public final void actionPerformed(ActionEvent e) {
        reloadRoles();
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 0;
    // Spare width is split between the filler in column 0 and Refresh's column 4 (weight 0.5
    // each). Add, Edit and Remove sit between the two gaps, and Refresh is pushed right against
    // Close.
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(refreshButton, gridBagConstraints);

    closeButton.setIcon(Icons.CLOSE);
    closeButton.setText(bRes.getString("button.close"));
    closeButton.addActionListener(new ActionListener() {
	@Override
      public final void actionPerformed(ActionEvent e) {
        // The dialog is hidden before it is disposed.
        setVisible(false);
        dispose();
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 5;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(closeButton, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    buttonPanel.add(filler, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    getContentPane().add(buttonPanel, gridBagConstraints);

    notesPanel.setLayout(new GridBagLayout());

    notesScroll.setMinimumSize(new java.awt.Dimension(495, 96));
    notesPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    notesPane.setEditable(false);
    notesPane.setForeground(java.awt.Color.red);
    // This Windows text is replaced by the platform-specific text in the full constructor.
    notesPane.setText(Messages.get("roleassign.notes.windows"));
    notesPane.setDisabledTextColor(java.awt.Color.red);
    // The pane is disabled so the notes cannot be interacted with. The red disabled-text color
    // keeps the notes red.
    notesPane.setEnabled(false);
    notesPane.setMinimumSize(new java.awt.Dimension(493, 94));
    notesScroll.setViewportView(notesPane);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    notesPanel.add(notesScroll, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    getContentPane().add(notesPanel, gridBagConstraints);

  }//GEN-END:initComponents


  // change existing role
  final void editSelectedRole() {
    // Edits the selected row through a RoleChooseDialog seeded with that row's current values and
    // the loaded domain choices. Locked rows (flag bit 8) and an empty selection return without
    // opening it.
    int rowSelected;

    if ((rowSelected = sortedModel.toModelRow(roleTable.getSelectedRow())) < 0) return;

    if ((roleTableModel.getRoleFlags(rowSelected).intValue() & 8) != 0) return;

    Object row [] = (Object [])roleTableModel.rows.get(rowSelected);
    int flags = ((Boolean)row[0]).booleanValue() ? 1 : 0;
    String name = (String)row[1];
    String domain = (String)row[2];
    int roleId = (Integer)row[3];

    RoleChooseDialog dlg = new RoleChooseDialog(
      this,
      true,
      api, flags,
      name, choices, domain,
      roleId, 1);
    dlg.setLocation(WindowUtils.locationFor(this, dlg));
    childDialogs.register(dlg);
    // The title shows the role being edited as domain/name.
    dlg.setTitle(Messages.get("rolechoose.titleedit") + " " + domain + "/" + name);
    dlg.show();

    if (dlg.accepted) {
      // rowSelected is a model row, so applyRoleChange compares against and updates the same row
      // that was read above.
      applyRoleChange(rowSelected, dlg.getFlagValue(), dlg.getName(), dlg.getDomain(), dlg.getRoleValue(), RoleRequest.UPDATE_ROLE);
    }
    childDialogs.unregister(dlg);
  }


  /**
   * rowSelected must be a model row for update and remove; add passes -1. Update returns early
   * when isRoleChanged reports no difference. Add rejects an empty name and checks a fresh server
   * fetch for duplicates. Remove has no pre-check. The local model is changed only after the send
   * succeeds.
   */
  final void applyRoleChange(int rowSelected, int flags, String name, String domain, int roleId, ApiOperation mode) {

    RoleAssignment rf = new RoleAssignment();

    rf.userName = name;
    rf.domain = domain;
    rf.role = roleId;
    // Only flags == 1 marks a group; any other value is treated as a user.
    rf.group = flags == 1;

    if (mode == RoleRequest.UPDATE_ROLE) {
      if (!roleTableModel.isRoleChanged(rowSelected, rf)) return;
    } else if (mode == RoleRequest.ADD_ROLE) {

      if (name.equals("")) {
        String title = ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString("common.error");
        Dialogs.showError(this, ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString("roleassigndialog.errusername"), title);
        return;
      }

      // check if domain/group+user is duplicated
      try {
        RoleRequest request = new RoleRequest();
        api.send(request, RoleRequest.FETCH_ROLES);

        for (int i = 0; i < request.roles.size(); i++) {
          RoleAssignment role = (RoleAssignment)request.roles.get(i);
          // A duplicate needs all three of the same group flag, domain and user name. For example,
          // adding user bob in D1 when the server already has user bob in D1 shows errdupl and
          // reloads the table from the server.
          if (role.group == rf.group && role.domain.equals(rf.domain) && role.userName.equals(rf.userName)) {
            String title = Messages.get("common.error");
            Dialogs.showError(this, Messages.get("roleassigndialog.errdupl"), title);
            reloadRoles();  // update user rights list from server
            return;
          }
        }
      } catch (Exception e) {
        // If the duplicate check itself fails, the error is logged and the add is still sent.
        ErrorLogger.log(e);
      }
    }

    try {
      RoleRequest request = new RoleRequest();
      request.changes.add(rf);
      api.send(request, mode);

      // As in reloadRoles, a result of 1 from showErrors stops the change, and the local model is
      // left untouched.
      if (Dialogs.showErrors(this, request) == 1) return;
    } catch (Exception e) {
      return;
    }

    // The table is patched to match what was sent rather than refetched, so it shows the values
    // sent in rf.
    if (mode == RoleRequest.ADD_ROLE) {
      roleTableModel.addRole(rf, false);
    } else if (mode == RoleRequest.REMOVE_ROLE) {
      roleTableModel.removeRole(rowSelected);
    } else if (mode == RoleRequest.UPDATE_ROLE) {
      roleTableModel.updateRole(rowSelected, rf);
    }
  }

}
