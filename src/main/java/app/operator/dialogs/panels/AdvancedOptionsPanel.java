/*
 * Swing panel for a client's advanced options: report display, storage history interval, storage
 * group, two-factor email and description, mass deployment, and backup policy. The three-argument
 * constructor builds the widgets, then loads state from the server in this order: history
 * intervals, the report flag, the storage group list with the account's current group, and the
 * backup policy. The host reads the user's choices through the public getters. validateInput
 * checks the backup policy and email rules, and only if they pass does it send the chosen storage
 * group to the server. The field policyText is filled from the server and replaced by
 * BackupPolicyDialog, and accountPanel must be assigned before apply or validateInput runs.
 */
package app.operator.dialogs.panels;

import ds.api.AccountListResponse;
import ds.api.ApiMessage;
import ds.api.BackupPolicyRequest;
import ds.api.ClientRecord;
import ds.api.GroupEntry;
import ds.api.HistoryInterval;
import ds.api.HistoryIntervalRequest;
import ds.api.PolicyEntry;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.NumberField;
import ds.beans.TextField;
import ds.chart.gantt.Task;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import app.operator.dialogs.BackupPolicyDialog;
import ds.operator.dialogs.extendfs.StorageGroupsDialog;
import ds.pictures.Icons;
import ds.util.ComboItem;
import ds.util.EmailValidator;
import ds.util.dlg.BaseDialogPanel;
import ds.util.windows.WindowHelper;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Overrides the BaseDialogPanel hooks for title, help topic, apply and validation. The widget
 * fields are package-private so code in the same package can reach them.
 */
public final class AdvancedOptionsPanel extends BaseDialogPanel
{
  @Override public final String getHelpTopic()
  {
    return HelpTopics.ADVANCED_OPTIONS;
  }


  @Override public final String getTitle()
  {
    return Messages.get("newclient.advanced.title");
  }


  public final boolean isShowStoredSize()
  {
    return showStoredSizeCheckBox.isSelected();
  }


  /**
   * Returns 0 whenever auto-registration is unchecked, whatever the field holds. Otherwise it
   * returns the number field's model value as an int.
   */
  public final int getMassDeploymentCount()
  {
    int result = 0;
    if(autoRegistrationCheckBox.isSelected())
    {
      result = (int)massDeploymentField.model.getValue();
    }
    return result;
  }


  public final boolean isAutoRegistration()
  {
    return autoRegistrationCheckBox.isSelected();
  }


  /**
   * True only when both auto-registration and fill-up are checked. Unchecking auto-registration
   * also clears fill-up through its handler.
   */
  public final boolean isFillUpEnabled()
  {
    boolean result = false;
    if(autoRegistrationCheckBox.isSelected() && fillUpCheckBox.isSelected())
    {
      result = true;
    }
    return result;
  }


  /**
   * Either box counts as enabled. The two boxes' handlers clear each other, so at most one of them
   * is selected after a user click.
   */
  public final boolean isBackupPolicyEnabled()
  {
    return useAccountBackupPolicyCheckBox.isSelected() || enableBackupPolicyCheckBox.isSelected();
  }


  /**
   * Returns the text only for the client's own policy. When the account policy box is the one
   * checked, this returns "", even though the constructor may have loaded the account policy text
   * into policyText.
   */
  public final String getBackupPolicyText()
  {
    String result = "";
    if(enableBackupPolicyCheckBox.isSelected())
    {
      result = policyText;
    }
    return result;
  }


  /**
   * Creates a new instance of AdvancedOptionsPanel
   */
  public AdvancedOptionsPanel()
  {
    initComponents();
    Task.applyMnemonics(this);
  }


  /**
   * Stores the connection, the parent and the client before initComponents. The loaders called
   * later use all three.
   */
  public AdvancedOptionsPanel(Container parent, ApiConnection api, ClientRecord client)
  {
    this.api = api;
    this.parent = parent;
    this.client = client;
    initComponents();
    // The 'auto registration' label has been split into two parts,
    // the first part is placed in a checkbox and the second part in a label.
    // This is ensures that the dialog can be displayed even if the text cannot be displayed completely.

    // determine if the text could contain a part "x:", in which it will be split.
    String[] tmp = autoRegistrationCheckBox.getText().split(":", 2);
    // The split happens only when the text contains a colon; the checkbox keeps everything up to
    // and including the first colon, and the label gets the rest.
    if(tmp.length == 2)
    {
      int checkBoxWidth = autoRegistrationCheckBox.getPreferredSize().width;
      Dimension labelSize = autoRegistrationLabel.getPreferredSize();
      autoRegistrationCheckBox.setText(tmp[0] + ":");
      autoRegistrationLabel.setText(tmp[1]);
      int newCheckBoxWidth = autoRegistrationCheckBox.getPreferredSize().width;
      // The label's preferred width is pinned at 120 by initComponents, so it grows by exactly the
      // width the checkbox lost. For example, a checkbox shrinking from 300 to 130 gives a label
      // width of 120 + 300 - 130 = 290, and the row keeps its total width.
      int labelWidth = autoRegistrationLabel.getPreferredSize().width + checkBoxWidth - newCheckBoxWidth;
      autoRegistrationLabel.setPreferredSize(new Dimension(labelWidth, labelSize.height));
    }

    // Fills and selects the history combo; on failure the error is logged and construction
    // continues.
    loadHistoryInterval(client);    

    // load the report configuration
    if((client.flags & 0x100000L) != 0L)
    {
      showStoredSizeCheckBox.setSelected(true);
      showStoredSizeCheckBox.setEnabled(false);
    }

    // Must run before the selection loop below, which searches the combo items this call adds.
    loadStorageGroups();

    try
    {
      // Asks the server for the account's client list and uses the first entry's storageGroupId to
      // pick the matching combo item. If nothing matches, the combo keeps its first item, the
      // default group with value 0. An empty list or a failed call lands in the catch, is logged,
      // and leaves the selection as it was.
      AccountListResponse alr = new AccountListResponse();
      alr.accountId = client.accountId;
      this.api.send(alr, AccountListResponse.REQUEST_CODE);
      Dialogs.handleResponse(this.parent, alr);
      ClientRecord cl = (ClientRecord)alr.clients.get(0);
      // get the correct storage group 
      for(int i = 0; i < storageGroupComboBox.getItemCount(); i++)
      {
        ComboItem item = (ComboItem)storageGroupComboBox.getItemAt(i);
        if(cl.storageGroupId == item.getValue())
        {
          storageGroupComboBox.setSelectedIndex(i);
          break;
        }
      }
    }
    catch(Exception exc)
    {
      ErrorLogger.log(exc);
    }

    // get the current backup policy
    try
    {
      BackupPolicyRequest bpr = new BackupPolicyRequest();
      bpr.clientId = client.id;
      bpr.since = 0;
      api.send(bpr, BackupPolicyRequest.REQUEST_CODE);
      // since = 0 requests the policy without a lower bound. Only a result of 0 from
      // handleResponse is used.
      int rc = Dialogs.handleResponse(this, bpr);
      if(rc == 0)
      {
        // A non-zero policyId enables and checks the account-policy box. Otherwise that box stays
        // disabled as initComponents left it, and only the client's own policy can be chosen.
        if(bpr.policyId != 0)
        {
          // set the apply policy checkbox
          useAccountBackupPolicyCheckBox.setEnabled(true);
          useAccountBackupPolicyCheckBox.setSelected(true);
          
          // set the policy text
          for(int i = 0; i < bpr.entries.size(); i++)
          {
            PolicyEntry entry = (PolicyEntry)bpr.entries.get(i);
            // Entry texts are joined in list order with no separator added between them.
            policyText += entry.text;
          }
        }
      }
    }
    catch(Exception exc)
    {
      ErrorLogger.log(exc);
    }


  }


  /**
   * Clears the combo and always adds the default group (value 0) first, so the combo is never
   * empty even when the request fails. It is called by the constructor and again after
   * StorageGroupsDialog closes.
   */
  final void loadStorageGroups()
  {
    storageGroupComboBox.removeAllItems();
    storageGroupComboBox.addItem(new ComboItem(Messages.get("storagegroup.default.name"), 0));
    try
    {
      ApiMessage msg = new ApiMessage();
      api.send(msg, ApiMessage.GET_STORAGE_GROUPS);
      int rc = Dialogs.handleResponse(this, msg);

      // A result of 1 leaves only the default entry in the list.
      if(rc == 1)
      {
        return;
      }

      for(int i = 0; i < msg.results.size(); i++)
      {
        GroupEntry group = (GroupEntry)msg.results.get(i);
        // Each item is labelled "name (id)" and carries the id as its value; a group named Archive
        // with id 7 shows as "Archive (7)" with value 7.
        ComboItem item = new ComboItem(MessageFormat.format("{0} ({1})", group.name, group.id), group.id);
        storageGroupComboBox.addItem(item);
      }
    }
    catch(Exception e)
    {
      ErrorLogger.log(e);
    }
  }


  /**
   * loads data for storage history interval combo box and sets the default from server
   * @param client the client whose interval is selected
   */
  private void loadHistoryInterval(ClientRecord client)
  {
    // Item values are minutes: 1440 for one day down to 5. The first item added, one day, becomes
    // the combo's initial selection.
    ComboItem item;

    item = new ComboItem(Messages.get("common.oneday"), 1440);
    historyIntervalComboBox.addItem(item);

    item = new ComboItem(Messages.get("common.onehour"), 60);
    historyIntervalComboBox.addItem(item);

    item = new ComboItem(Messages.get("common.30minutes"), 30);
    historyIntervalComboBox.addItem(item);

    item = new ComboItem(Messages.get("common.15minutes"), 15);
    historyIntervalComboBox.addItem(item);

    item = new ComboItem(Messages.get("common.10minutes"), 10);
    historyIntervalComboBox.addItem(item);

    item = new ComboItem(Messages.get("common.5minutes"), 5);
    historyIntervalComboBox.addItem(item);

    try
    {
      HistoryIntervalRequest hir = new HistoryIntervalRequest();
      hir.clientId = client.id;
      hir.since = 0;
      api.send(hir, HistoryIntervalRequest.REQUEST_CODE);
      int rc = Dialogs.handleResponse(this, hir);

      // The server's interval is matched against these values. An interval not in the list, such
      // as 120, changes nothing and one day stays selected. An empty intervals list throws inside
      // the try and is only logged.
      if(rc == 0)
      {
        HistoryInterval hi = (HistoryInterval)hir.intervals.get(0);
        // find the current interval
        for(int i = 0; i < historyIntervalComboBox.getItemCount(); i++)
        {
          item = (ComboItem)historyIntervalComboBox.getItemAt(i);
          long val = item.getValue();
          if(val == hi.interval)
          {
            historyIntervalComboBox.setSelectedIndex(i);
            break;
          }
        }
      }
    }
    catch(Exception e)
    {
      ErrorLogger.log(e);
    }
  }


  /**
   * Packs the client id and the selected minutes; choosing the 15-minute entry yields interval 15.
   * Needs client, which only the three-argument constructor sets.
   */
  public final HistoryInterval getSelectedHistoryInterval()
  {
    HistoryInterval hi = new HistoryInterval();
    hi.clientId = client.id;
    ComboItem item = (ComboItem)historyIntervalComboBox.getSelectedItem();
    hi.interval = (int)item.getValue();
    return hi;
  }


  /**
   * Makes the email field required exactly when accountPanel's checkbox is selected. accountPanel
   * must already be assigned. It never rejects input, so it always returns true.
   */
  @Override public final boolean apply()
  {
    emailField.setRequired(accountPanel.checkBox.isSelected());
    return true;
  }


  /**
   * Checks run in order, and a missing policy text stops before any email check. A non-empty email
   * must pass EmailValidator, and an exception from it counts as invalid. An empty email is an
   * error only if accountPanel's box or two-factor is checked; for example, two-factor on with a
   * blank email fails. Saving the storage group is a side effect of successful validation.
   */
  @Override public final boolean validateInput()
  {
    boolean rc = true;

    // Own policy selected but never edited (still ""), so focus moves to the edit button.
    if(enableBackupPolicyCheckBox.isSelected() && policyText.length() == 0)
    {
      Dialogs.showError(parent, Messages.get("newcustomer.profile.emptybackuppolicy"));
      editBackupPolicyButton.requestFocus();
      rc = false;
    }
    else
    {
      boolean fEmailNeeded = accountPanel.checkBox.isSelected();

      if(twoFactorCheckBox.isSelected())
      {
        fEmailNeeded = true;
      }

      // The text is trimmed first, so an all-blank entry is treated as empty.
      if(!(emailField.getText().trim().length() == 0))
      {
        boolean emailValid = false;
        try
        {
          emailValid = EmailValidator.isValid(emailField.getText().trim());
        }
        catch(Exception e)
        {
          // treated as an invalid address
        }

        if(!emailValid)
        {
          Dialogs.showError(parent, Messages.get("InvalidEMailAddress"));
          emailField.requestFocus();
          rc = false;
        }
      }
      else if(fEmailNeeded)
      {
        Dialogs.showError(parent, Messages.get("InvalidEMailAddress"));
        emailField.requestFocus();
        rc = false;
      }

    }

    // The storage group is sent only after every input check passed, so a rejected form saves
    // nothing.
    if(rc)
    {
      // send the storage group to server
      try
      {
        ApiMessage msg = new ApiMessage();
        GroupEntry group = new GroupEntry();
        group.id = getSelectedStorageGroupId();
        msg.items.add(group);
        api.send(msg, ApiMessage.SAVE_STORAGE_GROUP);
        int rcode = Dialogs.handleResponse(this, msg);

        // A handleResponse result of 1 fails validation; any other value keeps rc true. An
        // exception is logged and also fails validation.
        if(rcode == 1)
        {
          return false;
        }
      }
      catch(Exception e)
      {
        ErrorLogger.log(e);
        rc = false;
      }
    }

    return rc;
  }


  /**
   * A value of 0 means the default entry added by loadStorageGroups.
   */
  public final long getSelectedStorageGroupId()
  {
    ComboItem item = (ComboItem)storageGroupComboBox.getSelectedItem();
    return item.getValue();
  }


  /**
   * Returns the raw text; validateInput checked the trimmed form, so surrounding spaces may remain
   * here.
   */
  public final String getEmail()
  {
    return emailField.getText();
  }


  public final String getDescription()
  {
    return descriptionField.getText();
  }


  public final boolean isTwoFactorEnabled()
  {
    return twoFactorCheckBox.isSelected();
  }


  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  private void initComponents()
  {
    GridBagConstraints gridBagConstraints;

    reportPanel = new JPanel();
    showStoredSizeCheckBox = new JCheckBox();
    reportSpacerPanel = new JPanel();
    historyPanel = new JPanel();
    historyIntervalLabel = new JLabel();
    historyIntervalComboBox = new JComboBox();
    massDeploymentPanel = new JPanel();
    massDeploymentField = new NumberField();
    autoRegistrationCheckBox = new JCheckBox();
    fillUpCheckBox = new JCheckBox();
    autoRegistrationLabel = new JLabel();
    storageGroupPanel = new JPanel();
    storageGroupLabel = new JLabel();
    storageGroupComboBox = new JComboBox();
    storageGroupsButton = new IconButton(false);
    twoFactorPanel = new JPanel();
    twoFactorCheckBox = new JCheckBox();
    emailLabel = new JLabel();
    emailField = new TextField();
    descriptionLabel = new JLabel();
    descriptionField = new TextField();
    backupPolicyPanel = new JPanel();
    enableBackupPolicyCheckBox = new JCheckBox();
    editBackupPolicyButton = new JButton();
    useAccountBackupPolicyCheckBox = new JCheckBox();

    setLayout(new GridBagLayout());

    reportPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("editclient.profile.clientreport")));
    reportPanel.setLayout(new GridBagLayout());

    showStoredSizeCheckBox.setText(Messages.get("editclient.profile.showstoredsize"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(0, 4, 0, 4);
    reportPanel.add(showStoredSizeCheckBox, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    // The weighted spacer soaks up the spare width so the checkbox stays at the left.
    gridBagConstraints.weightx = 1.0;
    reportPanel.add(reportSpacerPanel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(reportPanel, gridBagConstraints);

    historyPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("editclient.parameters.storagehistorysettings")));
    historyPanel.setLayout(new GridBagLayout());

    historyIntervalLabel.setLabelFor(historyIntervalComboBox);
    historyIntervalLabel.setText(Messages.get("editclient.parameters.historyinterval"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(0, 5, 2, 2);
    historyPanel.add(historyIntervalLabel, gridBagConstraints);

    historyIntervalComboBox.setMinimumSize(new Dimension(31, 27));
    historyIntervalComboBox.setPreferredSize(new Dimension(90, 27));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 0, 2, 4);
    historyPanel.add(historyIntervalComboBox, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    add(historyPanel, gridBagConstraints);

    // Some texts come from this bundle and others from Messages; both key sets must exist for the
    // panel to build.
    ResourceBundle bundle = ResourceBundle.getBundle("ds/errmsg/OperatorMsg");
    massDeploymentPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("editclient.advancedoptions.massdeployment"))); // NOI18N
    massDeploymentPanel.setLayout(new GridBagLayout());

    // Stays disabled until auto-registration is checked and starts at 10.
    massDeploymentField.setEnabled(false);
    massDeploymentField.setMaximumSize(new Dimension(70, 20));
    massDeploymentField.setStep(1.0);
    massDeploymentField.setMinimumSize(new Dimension(70, 20));
    massDeploymentField.setText("10");
    massDeploymentField.setColumns(5);
    massDeploymentField.addChangeListener(new ActionListener()
    {
      @Override public void actionPerformed(ActionEvent evt)
      {
        massDeploymentFieldActionPerformed(evt);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 1.0;
    massDeploymentPanel.add(massDeploymentField, gridBagConstraints);

    autoRegistrationCheckBox.setText(Messages.get("dialogs.panels.advancedoptions.autoregistration")); // NOI18N
    autoRegistrationCheckBox.addActionListener(new ActionListener()
    {
      @Override public void actionPerformed(ActionEvent evt)
      {
        autoRegistrationCheckBoxActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 0, 0);
    massDeploymentPanel.add(autoRegistrationCheckBox, gridBagConstraints);

    fillUpCheckBox.setText(Messages.get("dialogs.panels.advancedoptions.FillUpDescription")); // NOI18N
    // Enabled only by the auto-registration handler.
    fillUpCheckBox.setEnabled(false);
    fillUpCheckBox.addActionListener(new ActionListener()
    {
      @Override public void actionPerformed(ActionEvent evt)
      {
        fillUpCheckBoxActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 0, 0);
    massDeploymentPanel.add(fillUpCheckBox, gridBagConstraints);

    autoRegistrationLabel.setMaximumSize(new Dimension(900, 16));
    autoRegistrationLabel.setMinimumSize(new Dimension(120, 16));
    // This 120 is the base width the constructor adds the checkbox's lost width to after splitting
    // the text.
    autoRegistrationLabel.setPreferredSize(new Dimension(120, 16));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    massDeploymentPanel.add(autoRegistrationLabel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    add(massDeploymentPanel, gridBagConstraints);

    storageGroupPanel.setBorder(BorderFactory.createTitledBorder(""));
    storageGroupPanel.setLayout(new GridBagLayout());

    storageGroupLabel.setLabelFor(storageGroupComboBox);
    storageGroupLabel.setText(Messages.get("extendfs.group")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 5, 0);
    storageGroupPanel.add(storageGroupLabel, gridBagConstraints);

    storageGroupComboBox.setMaximumSize(new Dimension(32767, 20));
    storageGroupComboBox.setMinimumSize(new Dimension(200, 27));
    storageGroupComboBox.setPreferredSize(new Dimension(200, 27));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    storageGroupPanel.add(storageGroupComboBox, gridBagConstraints);

    storageGroupsButton.setText("..."); // NOI18N
    storageGroupsButton.setMaximumSize(new Dimension(30, 27));
    storageGroupsButton.setMinimumSize(new Dimension(30, 27));
    storageGroupsButton.setPreferredSize(new Dimension(30, 27));
    storageGroupsButton.addActionListener(new ActionListener()
    {
      @Override public void actionPerformed(ActionEvent evt)
      {
        storageGroupsButtonActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 0, 5, 5);
    storageGroupPanel.add(storageGroupsButton, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    add(storageGroupPanel, gridBagConstraints);

    twoFactorPanel.setBorder(BorderFactory.createTitledBorder(""));
    twoFactorPanel.setMinimumSize(new Dimension(327, 100));
    twoFactorPanel.setPreferredSize(new Dimension(327, 100));
    twoFactorPanel.setLayout(new GridBagLayout());

    twoFactorCheckBox.setText(bundle.getString("label.2FA")); // NOI18N
    twoFactorCheckBox.setToolTipText(bundle.getString("tooltip.2FA")); // NOI18N
    twoFactorCheckBox.addActionListener(new ActionListener()
    {
      @Override public void actionPerformed(ActionEvent evt)
      {
        twoFactorCheckBoxActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(2, 4, 2, 4);
    twoFactorPanel.add(twoFactorCheckBox, gridBagConstraints);

    emailLabel.setLabelFor(emailField);
    emailLabel.setText(Messages.get("newclient.profile.email")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(2, 4, 2, 4);
    twoFactorPanel.add(emailLabel, gridBagConstraints);

    emailField.setMaxLength(50);
    emailField.setMaximumSize(new Dimension(200, 27));
    emailField.setMinimumSize(new Dimension(200, 27));
    emailField.setPreferredSize(new Dimension(200, 27));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(2, 4, 2, 5);
    twoFactorPanel.add(emailField, gridBagConstraints);

    descriptionLabel.setLabelFor(descriptionField);
    descriptionLabel.setText(Messages.get("newclient.profile.description")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(2, 4, 2, 4);
    twoFactorPanel.add(descriptionLabel, gridBagConstraints);

    descriptionField.setMaxLength(100);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(2, 4, 2, 5);
    twoFactorPanel.add(descriptionField, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    add(twoFactorPanel, gridBagConstraints);

    backupPolicyPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("editclient.advancedoptions.dsclientbackuppolicy"))); // NOI18N
    backupPolicyPanel.setLayout(new GridBagLayout());

    enableBackupPolicyCheckBox.setText(Messages.get("dialogs.panels.advancedoptions.enablebackuppolicy")); // NOI18N
    enableBackupPolicyCheckBox.addActionListener(new ActionListener()
    {
      @Override public void actionPerformed(ActionEvent evt)
      {
        enableBackupPolicyCheckBoxActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    backupPolicyPanel.add(enableBackupPolicyCheckBox, gridBagConstraints);

    editBackupPolicyButton.setIcon(Icons.BACKUP_POLICY);
    editBackupPolicyButton.setText(Messages.get("dialogs.panels.advancedoptions.EditBackupPolicy")); // NOI18N
    // The edit button starts disabled; only checking the own-policy box enables it.
    editBackupPolicyButton.setEnabled(false);
    editBackupPolicyButton.addActionListener(new ActionListener()
    {
      @Override public void actionPerformed(ActionEvent evt)
      {
        editBackupPolicyButtonActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new Insets(0, 0, 0, 5);
    backupPolicyPanel.add(editBackupPolicyButton, gridBagConstraints);

    useAccountBackupPolicyCheckBox.setText(Messages.get("dialogs.panels.advancedoptions.UseAccountBackupPolicy")); // NOI18N
    // The account-policy box starts disabled; the constructor enables it when the server reports a
    // policy.
    useAccountBackupPolicyCheckBox.setEnabled(false);
    useAccountBackupPolicyCheckBox.addActionListener(new ActionListener()
    {
      @Override public void actionPerformed(ActionEvent evt)
      {
        useAccountBackupPolicyCheckBoxActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    backupPolicyPanel.add(useAccountBackupPolicyCheckBox, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    add(backupPolicyPanel, gridBagConstraints);
  }


  private void massDeploymentFieldActionPerformed(ActionEvent evt)
  {
  }


  /**
   * Ties the count field and the fill-up box to auto-registration and always clears fill-up, so
   * re-enabling starts with fill-up unchecked.
   */
  private void autoRegistrationCheckBoxActionPerformed(ActionEvent evt)
  {
    massDeploymentField.setEnabled(autoRegistrationCheckBox.isSelected());
    fillUpCheckBox.setEnabled(autoRegistrationCheckBox.isSelected());
    fillUpCheckBox.setSelected(false);
  }


  private void fillUpCheckBoxActionPerformed(ActionEvent evt)
  {
  }


  /**
   * Remembers the selected group id and shows StorageGroupsDialog, which requires parent to be a
   * Dialog. It then rebuilds the list from the server and reselects the remembered id. If that id
   * is gone, the default first item stays selected.
   */
  private void storageGroupsButtonActionPerformed(ActionEvent evt)
  {
    long selectedId = 0;
    if(storageGroupComboBox.getItemCount() > 0)
    {
      selectedId = ((ComboItem)storageGroupComboBox.getSelectedItem()).getValue();
    }
    StorageGroupsDialog dialog = new StorageGroupsDialog((Dialog)parent, api);
    dialog.setLocationRelativeTo(this);
    // The dialog is pushed on dialogStack only while show() runs and popped right after it
    // returns.
    dialogStack.push(dialog);
    dialog.show();
    dialogStack.pop(dialog);
    loadStorageGroups();
    // reselect the previously selected storage group
    for(int i = 0; i < storageGroupComboBox.getItemCount(); i++)
    {
      if(selectedId == ((ComboItem)storageGroupComboBox.getItemAt(i)).getValue())
      {
        storageGroupComboBox.setSelectedIndex(i);
        return;
      }
    }
  }


  private void twoFactorCheckBoxActionPerformed(ActionEvent evt)
  {
  }


  /**
   * Checking or unchecking the own-policy box always clears the account-policy box. The edit
   * button follows this box's state.
   */
  private void enableBackupPolicyCheckBoxActionPerformed(ActionEvent evt)
  {
    useAccountBackupPolicyCheckBox.setSelected(false);
    editBackupPolicyButton.setEnabled(enableBackupPolicyCheckBox.isSelected());
  }


  /**
   * Opens the policy editor with the current text and keeps the edited text only when the dialog
   * result is 1; any other result leaves policyText unchanged.
   */
  private void editBackupPolicyButtonActionPerformed(ActionEvent evt)
  {
    BackupPolicyDialog dialog = new BackupPolicyDialog((Dialog)parent, api);
    dialog.setPolicyText(policyText);
    dialogStack.push(dialog);
    dialog.setLocationRelativeTo(this);
    dialog.show();
    dialogStack.pop(dialog);
    if(dialog.getResult() == 1)
    {
      policyText = dialog.getPolicyText();
    }
  }


  /**
   * Clears the own-policy box, which also leaves the edit button disabled, so the two policy
   * choices stay exclusive.
   */
  private void useAccountBackupPolicyCheckBoxActionPerformed(ActionEvent evt)
  {
    enableBackupPolicyCheckBox.setSelected(false);
    editBackupPolicyButton.setEnabled(enableBackupPolicyCheckBox.isSelected());
  }

  private JPanel backupPolicyPanel;
  JButton editBackupPolicyButton;
  JCheckBox enableBackupPolicyCheckBox;
  private JLabel descriptionLabel;
  private TextField descriptionField;
  private JButton storageGroupsButton;
  private JLabel storageGroupLabel;
  private JPanel storageGroupPanel;
  JCheckBox useAccountBackupPolicyCheckBox;
  private JLabel emailLabel;
  private TextField emailField;
  private JPanel twoFactorPanel;
  private JCheckBox twoFactorCheckBox;
  JComboBox storageGroupComboBox;
  private JPanel reportSpacerPanel;
  private JCheckBox showStoredSizeCheckBox;
  private JPanel massDeploymentPanel;
  private JLabel autoRegistrationLabel;
  JCheckBox fillUpCheckBox;
  JCheckBox autoRegistrationCheckBox;
  private JPanel reportPanel;
  private JLabel historyIntervalLabel;
  private JComboBox historyIntervalComboBox;
  private JPanel historyPanel;
  NumberField massDeploymentField;

  ApiConnection api;
  /**
   * Used as the parent for error messages, and cast to Dialog when the storage group and policy
   * dialogs are opened.
   */
  Container parent;
  private ClientRecord client;
  WindowHelper dialogStack = new WindowHelper();
  /**
   * Starts empty and is filled from the server's policy entries or from BackupPolicyDialog.
   * validateInput treats "" as no policy.
   */
  String policyText = "";
  /**
   * Set by the host after construction; apply and validateInput read its checkbox, so it must not
   * be null by then.
   */
  public AccountPanel accountPanel;

}
