/*
 * Collects and checks the details for a new client profile: account number, company, contact,
 * e-mail, storage group, a stored-size option and an optional backup policy. The API constructor
 * takes the first client record of an AccountListResponse, adding an empty one if there is none,
 * fills the group list from the server through loadGroups and selects the record's group.
 * validateAndSave checks the fields in screen order and stops at the first failure with an error
 * message and focus on that field. It then sends a save request for the chosen group, copies the
 * field values into the shared record and asks the server whether the account number is already
 * taken. The browse and edit buttons open dialogs that are registered with dialogTracker while
 * shown; the e-mail and backup policy are never written into the record and are read through the
 * getters.
 */
package app.operator.dialogs.panels;

import ds.api.AccountListResponse;
import ds.api.ApiMessage;
import ds.api.ClientRecord;
import ds.api.GroupEntry;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.TextField;
import ds.chart.gantt.Task;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.pictures.Icons;
import ds.util.ComboItem;
import ds.util.EmailValidator;
import ds.util.dlg.BaseDialogPanel;
import ds.util.windows.WindowHelper;
import app.operator.dialogs.BackupPolicyDialog;
import ds.operator.dialogs.extendfs.ExtendFsDialog2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel for new client dialog.
 */
public final class NewCustomerPanel extends BaseDialogPanel {

  @Override
  public final String getHelpTopic() {
    return HelpTopics.NEW_CUSTOMER_PROFILE;
  }

  /**
   * The method iterates over all fields and verifies if they contain appropriate
   * values. If all values are correct it fills the client profile and checks
   * that the account number is not used yet.
   * @return true if everything was successful.
   */
  @Override
  public final boolean validateAndSave() {
    // A value of only spaces counts as empty because the text is trimmed before its length is
    // tested.
    if (accountField.getText().trim().length() == 0) {
      Dialogs.showError(parent, Messages.get("EnterAccount"));
      accountField.requestFocus();
      return false;
    }

    // Check if account number contains valid characters
    String acctNo = accountField.getText().trim();
    boolean verified = true;
    // Character.isLetterOrDigit is Unicode-aware, so letters from any script pass. "AB12" passes,
    // while "AB-12" stops at '-' at index 2 and sets verified to false.
    for (int i = 0; i < acctNo.length(); i++) {
      char ch = acctNo.charAt(i);
      if (!Character.isLetterOrDigit(ch)) {
        verified = false;
        break;
      }
    }

    // When the check passes, the trimmed text is written back so the field shows exactly the value
    // that was checked and will be saved.
    if (!verified) {
      Dialogs.showError(parent, Messages.get("InvalidAccountNumber"));
      accountField.requestFocus();
      return false;
    } else
      accountField.setText(accountField.getText().trim());

    if (companyField.getText().trim().length() == 0) {
      Dialogs.showError(parent, Messages.get("common.enter.companyname"));
      companyField.requestFocus();
      return false;
    } else
      companyField.setText(companyField.getText().trim());

    if (contactField.getText().trim().length() == 0) {
      Dialogs.showError(parent, Messages.get("EnterContact"));
      contactField.requestFocus();
      return false;
    } else
      emailField.setText(emailField.getText().trim());

    // E-mail is optional, so a blank field skips validation. Any exception from the validator
    // leaves valueOk false, and the address is then rejected like an invalid one.
    if (emailField.getText().trim().length() != 0) {
      boolean valueOk = false;
      try {
        valueOk = EmailValidator.isValid(emailField.getText().trim());
      } catch (Exception ex) {
      }
      if (!valueOk) {
        Dialogs.showError(parent, Messages.get("InvalidEMailAddress"));
        emailField.requestFocus();
        return false;
      }
    }

    // Ticking the box requires a policy. backupPolicy starts empty and changes only when the edit
    // dialog returns 1, so ticking without editing fails here.
    if (backupPolicyBox.isSelected() && backupPolicy.length() == 0) {
      Dialogs.showError(parent, Messages.get("newcustomer.profile.emptybackuppolicy"));
      editBackupButton.requestFocus();
      return false;
    }

    // The selected item's value becomes the record's group id; the default entry added by
    // loadGroups carries 0.
    customer.groupId = ((ComboItem) groupCombo.getSelectedItem()).getValue();
    try {
      // Sends a one-entry group message with only the id filled in. A showResponse result of 1
      // aborts the save, and any exception is logged and also returns false.
      ApiMessage DSGroupsMsg = new ApiMessage();
      GroupEntry e = new GroupEntry();
      e.id = customer.groupId;
      DSGroupsMsg.entries.add(e);
      api.send(DSGroupsMsg, ApiMessage.SAVE_ACTION);
      if (Dialogs.showResponse(this, DSGroupsMsg) == 1) {
        return false;
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      return false;
    }

    // The checkbox toggles a single bit and leaves the other flags alone. For example, flags 0x5
    // become 0x100005 when the box is ticked and 0x5 again when it is not.
    if (showStoredSizeBox.isSelected())
      customer.flags |= 0x100000L;
    else
      customer.flags &= ~0x100000L;
    // The usage counters start at zero and lastModified at the epoch.
    customer.usedSpace = customer.freeSpace = 0;
    customer.lastModified = new Date(0);
    customer.fileCount = 0;
    customer.errorCount = 0;
    // The record is the object held in the constructor's response list, so these assignments are
    // visible to the caller. They are made before the duplicate check, so a rejected account
    // number still leaves the record updated.
    customer.accountNumber = accountField.getText().trim();
    customer.contact = contactField.getText();
    customer.companyName = companyField.getText();
    customer.status = 0;
    String accountNo = accountField.getText().trim();
    // Both id bounds are set to -1 and only the account number is filled in; the reply's
    // duplicates list decides the outcome.
    AccountListResponse checkAccntResp = new AccountListResponse();
    checkAccntResp.fromId = -1;
    checkAccntResp.toId = -1;
    checkAccntResp.accountNo = accountNo;
    try {
      api.send(checkAccntResp, AccountListResponse.REQUEST_CODE);
      Dialogs.showResponse(this, checkAccntResp);
      // An empty duplicates list means the number is free, and this is the only path that returns
      // true.
      if (checkAccntResp.duplicates.size() == 0) {
        return true;
      }
      else {
        Dialogs.showError(this, Messages.get("newcustomer.accountno.duplicated"));
        // The focus request is queued on the event thread, so it runs after the current event has
        // been processed instead of inside it.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            accountField.requestFocus();
          }
        });
        return false;
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      return false;
    }
  }

  @Override
  public final String getTitle() {
    return Messages.get("newcustomer.profile.title");
  }

  @Override
  public final void release() {
    // Hands cleanup to the tracker that holds any dialog opened from this panel.
    dialogTracker.release();
  }

  /**
   * Builds only the layout: no connection, record or group list is set, so the API-dependent
   * actions need the other constructor.
   */
  public NewCustomerPanel() {
    initComponents();
    // Only this constructor calls Task.applyMnemonics; the API constructor does not.
    Task.applyMnemonics(this);
  }

  /**
   * Creates a new NewCustomerPanel for the first client profile of the response,
   * adding a new profile if the response has none.
   */
  public NewCustomerPanel(ApiConnection api, Component component, Container parent, AccountListResponse resp) {
    initComponents();
    // prefill data
    if (resp.clients.size() == 0) {
      // Adding an empty record guarantees that get(0) succeeds, and it changes the caller's
      // response as a side effect.
      resp.clients.add(new ClientRecord());
    }
    customer = resp.clients.get(0);
    this.api = api;
    this.parent = parent;
    // api must be assigned before this call because loadGroups sends its request through it.
    loadGroups();
    // Groups are matched by id value. If none matches, the combo keeps the item Swing selected
    // automatically when the first entry was added, which is the default group.
    for (int i = 0; i < groupCombo.getItemCount(); ++i) {
      if (customer.groupId == ((ComboItem) groupCombo.getItemAt(i)).getValue()) {
        groupCombo.setSelectedIndex(i);
        break;
      }
    }
    this.api.getSettings().get("Configuration");
  }

  /**
   * Rebuilds the combo: the default entry with id 0 always comes first, followed by the server's
   * groups. On an error response or an exception, only what was added before the failure remains.
   * Labels use MessageFormat, so a group "Archive" with id 1234 shows as "Archive (1,234)" in an
   * English locale, because numbers get locale grouping.
   */
  final void loadGroups() {
    groupCombo.removeAllItems();
    groupCombo.addItem(new ComboItem(Messages.get("storagegroup.default.name"), 0));
    try {
      ApiMessage msg = new ApiMessage();
      api.send(msg, ApiMessage.LIST_ACTION);
      if (Dialogs.showResponse(this, msg) == 1) {
        return;
      }
      for (int i = 0; i < msg.groups.size(); i++) {
        GroupEntry e = msg.groups.get(i);
        groupCombo.addItem(new ComboItem(MessageFormat.format("{0} ({1})", e.name, e.id), e.id));
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Returns the field text as it currently stands, with no validation of its own.
   */
  public final String getEmail() {
    return emailField.getText();
  }

  /**
   * Reports the checkbox state only; getBackupPolicy may still hold a policy edited before the box
   * was unticked.
   */
  public final boolean isBackupPolicyEnabled() {
    return backupPolicyBox.isSelected();
  }

  public final String getBackupPolicy() {
    return backupPolicy;
  }

  private boolean ready = false;
  /**
   * Stays empty until the edit dialog returns 1, and is read by both validateAndSave and
   * getBackupPolicy.
   */
  String backupPolicy = "";
  ApiConnection api;
  Container parent;

  /**
   * Holds the browse or edit dialog while it is shown, so release can reach it.
   */
  WindowHelper dialogTracker = new WindowHelper();

  /**
   * Shared with the caller's response; validateAndSave writes into it.
   */
  private ClientRecord customer; // current client
  JButton editBackupButton;
  private JButton browseButton;
  private JCheckBox showStoredSizeBox;
  JCheckBox backupPolicyBox;
  JComboBox groupCombo;
  private JLabel groupLabel;
  private JPanel fieldsPanel;
  private JPanel spacerPanel;
  private JPanel advancedPanel;
  private JLabel accountLabel;
  private JLabel companyLabel;
  private JLabel contactLabel;
  private JLabel emailLabel;
  TextField accountField;
  TextField companyField;
  private TextField contactField;
  TextField emailField;

  /**
   * Lays out three stacked rows on the panel: the fields panel at row 0, the backup policy box at
   * row 1 and an empty spacer at row 2. Inside the fields panel, rows 0 to 4 hold account,
   * company, contact, e-mail and group, each with its label in column 0. The browse button sits in
   * column 2 beside the group combo, and the stored-size checkbox spans all three columns in row
   * 5.
   */
  private void initComponents() {
    spacerPanel = new JPanel();
    fieldsPanel = new JPanel();
    showStoredSizeBox = new JCheckBox();
    contactField = new TextField();
    contactLabel = new JLabel();
    companyField = new TextField();
    companyLabel = new JLabel();
    accountField = new TextField();
    accountLabel = new JLabel();
    emailLabel = new JLabel();
    emailField = new TextField();
    groupLabel = new JLabel();
    groupCombo = new JComboBox();
    browseButton = new IconButton(false);
    advancedPanel = new JPanel();
    backupPolicyBox = new JCheckBox();
    editBackupButton = new JButton();

    setLayout(new GridBagLayout());

    // The spacer has zero size but weighty 1.0, so it takes up all extra height and keeps the
    // other rows packed at the top.
    spacerPanel.setMinimumSize(new Dimension(0, 0));
    spacerPanel.setPreferredSize(new Dimension(0, 0));
    spacerPanel.setLayout(new GridBagLayout());

    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(spacerPanel, gridBagConstraints);

    fieldsPanel.setLayout(new GridBagLayout());

    showStoredSizeBox.setText(Messages.get("newcustomer.profile.showstoredsize"));
    showStoredSizeBox.setMargin(new Insets(0, 2, 0, 2));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    fieldsPanel.add(showStoredSizeBox, gridBagConstraints);

    contactField.setMaxLength(30);
    contactField.setRequired(true);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    fieldsPanel.add(contactField, gridBagConstraints);

    contactLabel.setLabelFor(contactField);
    contactLabel.setText(Messages.get("newcustomer.profile.contact"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    fieldsPanel.add(contactLabel, gridBagConstraints);

    companyField.setMaxLength(50);
    companyField.setRequired(true);
    // Trimming on focus gain removes leading and trailing blanks before the user starts editing.
    companyField.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent focusEvent) {
        companyFieldFocusGained(focusEvent);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    fieldsPanel.add(companyField, gridBagConstraints);

    companyLabel.setLabelFor(companyField);
    companyLabel.setText(Messages.get("newcustomer.profile.company"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    fieldsPanel.add(companyLabel, gridBagConstraints);

    // These field settings apply while typing; validateAndSave still runs its own letter-or-digit
    // check on the final text.
    accountField.setMaxLength(10);
    accountField.setNoSpaces(true);
    accountField.setRequired(true);
    accountField.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent focusEvent) {
        accountFieldFocusGained(focusEvent);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    fieldsPanel.add(accountField, gridBagConstraints);

    accountLabel.setLabelFor(accountField);
    accountLabel.setText(Messages.get("newclient.profile.account"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    fieldsPanel.add(accountLabel, gridBagConstraints);

    emailLabel.setLabelFor(emailField);
    emailLabel.setText(Messages.get("newclient.profile.email"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    fieldsPanel.add(emailLabel, gridBagConstraints);

    emailField.setMaxLength(50);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    fieldsPanel.add(emailField, gridBagConstraints);

    groupLabel.setLabelFor(groupCombo);
    groupLabel.setText(Messages.get("extendfs.group"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    fieldsPanel.add(groupLabel, gridBagConstraints);

    groupCombo.setMaximumSize(new Dimension(32767, 20));
    groupCombo.setMinimumSize(new Dimension(200, 27));
    groupCombo.setPreferredSize(new Dimension(200, 27));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    fieldsPanel.add(groupCombo, gridBagConstraints);

    browseButton.setText("...");
    browseButton.setMaximumSize(new Dimension(30, 27));
    browseButton.setMinimumSize(new Dimension(30, 27));
    browseButton.setPreferredSize(new Dimension(30, 27));
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        browseButtonActionPerformed(actionEvent);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 0, 5, 5);
    fieldsPanel.add(browseButton, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(fieldsPanel, gridBagConstraints);

    // This border title comes straight from the resource bundle, while every other label in the
    // panel goes through Messages.
    ResourceBundle resourceBundle = ResourceBundle.getBundle("ds/errmsg/OperatorMsg");
    advancedPanel.setBorder(BorderFactory.createTitledBorder(resourceBundle.getString("editclient.advancedoptions.dsclientbackuppolicy")));
    advancedPanel.setLayout(new GridBagLayout());

    backupPolicyBox.setMnemonic('k');
    backupPolicyBox.setText(Messages.get("newcustomer.profile.enablebackuppolicy"));
    backupPolicyBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        backupPolicyBoxActionPerformed(actionEvent);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    advancedPanel.add(backupPolicyBox, gridBagConstraints);

    editBackupButton.setIcon(Icons.editIcon);
    editBackupButton.setText(Messages.get("dialogs.panels.advancedoptions.EditBackupPolicy"));
    // The button starts disabled and is enabled only while the backup policy box is ticked.
    editBackupButton.setEnabled(false);
    editBackupButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        editBackupButtonActionPerformed(actionEvent);
      }
    });

    // Default constraints use relative placement, so the button lands after the check box in the
    // same row.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(5, 0, 5, 5);
    advancedPanel.add(editBackupButton, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    add(advancedPanel, gridBagConstraints);

  }

  /**
   * Same trimming as the account field, so company names never start editing with stray spaces.
   */
  private void companyFieldFocusGained(FocusEvent evt) {
    companyField.setText(companyField.getText().trim());
  }

  private void accountFieldFocusGained(FocusEvent evt) {
    accountField.setText(accountField.getText().trim());
  }

  /**
   * Remembers the current group, opens the group dialog, then reloads the list and restores the
   * remembered selection by id. If that group no longer exists, the combo stays on the default
   * entry. The parent is cast to Dialog, so this works only when the panel was built with a Dialog
   * as its parent.
   */
  private void browseButtonActionPerformed(ActionEvent evt) {
    // The group id stays 0 when the combo is empty, as with the no-argument constructor.
    long groupId = 0;
    if (groupCombo.getItemCount() > 0) {
      groupId = ((ComboItem) groupCombo.getSelectedItem()).getValue();
    }
    ExtendFsDialog2 dlg = new ExtendFsDialog2((Dialog) parent, api);
    dlg.setLocationRelativeTo(this);
    dialogTracker.register(dlg);
    dlg.show();
    dialogTracker.unregister(dlg);
    // reload the groups and restore the previous selection
    loadGroups();
    for (int i = 0; i < groupCombo.getItemCount(); i++) {
      if (groupId == ((ComboItem) groupCombo.getItemAt(i)).getValue()) {
        groupCombo.setSelectedIndex(i);
        return;
      }
    }
  }

  /**
   * Keeps the edit button's state in step with the box. Unticking the box does not clear
   * backupPolicy.
   */
  private void backupPolicyBoxActionPerformed(ActionEvent evt) {
    editBackupButton.setEnabled(backupPolicyBox.isSelected());
  }

  /**
   * The dialog starts from the current policy. A result of 1 adopts the edited policy, and any
   * other result keeps the previous one unchanged.
   */
  private void editBackupButtonActionPerformed(ActionEvent evt) {
    BackupPolicyDialog dlg = new BackupPolicyDialog((Dialog) parent, api);
    dlg.setPolicy(backupPolicy);
    dialogTracker.register(dlg);
    dlg.setLocationRelativeTo(this);
    dlg.show();
    dialogTracker.unregister(dlg);
    if (dlg.getResult() == 1) {
      backupPolicy = dlg.getPolicy();
    }
  }

}
