package app.operator.dialogs;

import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.windows.BaseDialog;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks for one role assignment: user or group, its name, the domain it is from (one of the
 * server's domain choices) and its roles (viewing logs always, data operator, account manager,
 * export client registration). In edit mode only the roles can change, since the user or group
 * and its domain name the assignment.
 */
public final class RoleChooseDialog extends BaseDialog {

  /**
   * True when the dialog was closed with OK.
   */
  public boolean accepted;

  private JRadioButton userRadio;
  private JRadioButton groupRadio;
  private JTextField nameField;
  private JComboBox domainCombo;
  private JCheckBox dataOperatorCheck;
  private JCheckBox accountManagerCheck;
  private JCheckBox exportCheck;

  /**
   * @param parent  the role assignment dialog
   * @param modal   whether the dialog is modal
   * @param api     the server connection
   * @param flags   1 for a group, 0 for a user
   * @param name    the user or group name
   * @param choices the domains to choose from
   * @param domain  the domain shown first
   * @param roleId  the role flag bits
   * @param mode    0 to add an assignment, 1 to edit the roles of one
   */
  public RoleChooseDialog(Dialog parent, boolean modal, ApiConnection api, int flags, String name,
                          Vector choices, String domain, int roleId, int mode) {
    // Components are built before the fields below are filled in, and pack() runs last so the size
    // fits the filled-in values.
    super(parent, modal);
    initComponents(choices);

    // Any flags value other than 1 selects user.
    groupRadio.setSelected(flags == 1);
    userRadio.setSelected(flags != 1);
    nameField.setText(name);
    // A domain that is not among the choices leaves the combo on its first choice, since the list
    // is not editable.
    domainCombo.setSelectedItem(domain);
    // Only bits 1, 2 and 0x10 have checkboxes. getRoleValue rebuilds the value from these three
    // alone, so a roleId of 0x17 comes back as 0x13.
    dataOperatorCheck.setSelected((roleId & 1) != 0);
    accountManagerCheck.setSelected((roleId & 2) != 0);
    exportCheck.setSelected((roleId & 0x10) != 0);

    // Any mode other than 0 locks the user or group choice, the name and the domain.
    boolean adding = mode == 0;
    userRadio.setEnabled(adding);
    groupRadio.setEnabled(adding);
    nameField.setEditable(adding);
    domainCombo.setEnabled(adding);

    pack();
  }

  private void initComponents(Vector choices) {
    getContentPane().setLayout(new GridBagLayout());
    setResizable(false);

    JPanel who = new JPanel(new GridBagLayout());
    userRadio = new JRadioButton(Messages.get("rolechoose.user"));
    groupRadio = new JRadioButton(Messages.get("rolechoose.group"));
    ButtonGroup type = new ButtonGroup();
    type.add(userRadio);
    type.add(groupRadio);
    nameField = new JTextField(20);
    domainCombo = new JComboBox(choices);

    who.add(userRadio, at(0, 0, 1));
    who.add(groupRadio, at(1, 0, 1));
    who.add(new JLabel(Messages.get("tables.roleAssign.groupUserName")), at(0, 1, 1));
    GridBagConstraints c = at(1, 1, 2);
    c.fill = GridBagConstraints.HORIZONTAL;
    who.add(nameField, c);
    who.add(new JLabel(Messages.get("tables.roleAssign.from")), at(0, 2, 1));
    c = at(1, 2, 2);
    c.fill = GridBagConstraints.HORIZONTAL;
    who.add(domainCombo, c);
    c = at(0, 0, 2);
    c.fill = GridBagConstraints.BOTH;
    getContentPane().add(who, c);

    JPanel roles = new JPanel(new GridBagLayout());
    roles.setBorder(BorderFactory.createTitledBorder(Messages.get("tables.roleAssign.roles")));
    // Always checked and disabled; it adds no bit to getRoleValue.
    JCheckBox viewLogsCheck = new JCheckBox(Messages.get("tables.roleAssign.viewlogs"), true);
    viewLogsCheck.setEnabled(false);
    dataOperatorCheck = new JCheckBox(Messages.get("tables.roleAssign.dataOperator"));
    accountManagerCheck = new JCheckBox(Messages.get("tables.roleAssign.accountManager"));
    exportCheck = new JCheckBox(Messages.get("tables.roleAssign.exportCRI"));
    JCheckBox all [] = {viewLogsCheck, dataOperatorCheck, accountManagerCheck, exportCheck};
    for (int i = 0; i < all.length; i++) {
      c = at(0, i, 1);
      c.anchor = GridBagConstraints.WEST;
      c.weightx = 1.0;
      c.insets = new Insets(0, 5, 0, 5);
      roles.add(all[i], c);
    }
    c = at(0, 1, 2);
    c.fill = GridBagConstraints.BOTH;
    getContentPane().add(roles, c);

    JButton okButton = new IconButton();
    okButton.setIcon(Icons.OK);
    okButton.setText(Messages.get("button.ok"));
    okButton.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        // Only OK sets accepted; Cancel and the close box leave it false.
        accepted = true;
        setVisible(false);
        dispose();
      }
    });
    c = at(0, 2, 1);
    c.weightx = 1.0;
    c.anchor = GridBagConstraints.EAST;
    getContentPane().add(okButton, c);

    JButton cancelButton = new IconButton();
    cancelButton.setIcon(Icons.CANCEL);
    cancelButton.setText(Messages.get("button.cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
      }
    });
    getContentPane().add(cancelButton, at(1, 2, 1));
    // Pressing Enter triggers OK.
    getRootPane().setDefaultButton(okButton);
  }

  /**
   * Builds the constraints for one grid cell at x, y, spanning width columns, with 5-pixel insets
   * on every side.
   */
  private static GridBagConstraints at(int x, int y, int width) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = x;
    c.gridy = y;
    c.gridwidth = width;
    c.insets = new Insets(5, 5, 5, 5);
    return c;
  }

  /**
   * @return 1 for a group, 0 for a user
   */
  public int getFlagValue() {
    return groupRadio.isSelected() ? 1 : 0;
  }

  /**
   * @return the user or group name as entered
   */
  @Override
  public String getName() {
    // This replaces Component.getName, so any caller asking for this dialog's name gets the
    // trimmed entry: " bob " gives "bob".
    return nameField.getText().trim();
  }

  /**
   * @return the chosen domain
   */
  public String getDomain() {
    // Null when the choices list is empty.
    return (String)domainCombo.getSelectedItem();
  }

  /**
   * @return the role flag bits of the checked roles
   */
  public int getRoleValue() {
    // For example, data operator plus export gives 1 | 0x10 = 0x11, which is 17.
    return (dataOperatorCheck.isSelected() ? 1 : 0)
      | (accountManagerCheck.isSelected() ? 2 : 0)
      | (exportCheck.isSelected() ? 0x10 : 0);
  }
}
