/*
 * Edits three web portal settings on the server: upload and download bandwidth limits, a default
 * storage quota, and the current storage group. The constructor loads all three over the API
 * connection. apply validates the inputs, then saves bandwidth, the quota (only when quotaLoaded
 * is set), and the storage group in that order, stopping at the first failure. Throughout, a
 * Dialogs.handle result of 1 is treated as a failed request. The quota record is shared between
 * the load, the quota edit dialog, the read-only quota text and the save. Field changes and quota
 * edits mark the panel dirty, and only a fully successful apply clears that mark.
 */
package ds.operator.dialogs.sysconfig;

import app.operator.dialogs.QuotaEditDialog;
import ds.operator.dialogs.extendfs.ExtendFsDialog2;
import ds.api.BulkUpdateRequest;
import ds.api.BandwidthRecord;
import ds.api.ApiMessage;
import ds.api.CompanyInfo;
import ds.api.GroupEntry;
import ds.api.StorageQuotaRequest;
import ds.api.abstractapi.ApiConnection;
import ds.api.exception.ApiException;
import ds.beans.IconButton;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.operator.misc.SelectorField;
import ds.util.ComboItem;
import ds.util.WindowUtils;
import ds.util.dlg.BasePanel;
import ds.util.locale.NumberFormats;
import ds.util.windows.WindowHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class WebPortalPanel extends BasePanel
{
    /**
     * Connection used for every load and save request, and also given to the selector fields and
     * child dialogs.
     */
    ApiConnection apiConnection;
    /**
     * Child dialogs are registered here while they are shown and removed once show returns.
     */
    WindowHelper windowStack;
    /**
     * Owner for the child dialogs and for the selector fields.
     */
    JDialog dialog;

    /**
     * Replaced by the first loaded quota record if the server returns one. Otherwise this empty
     * record is what the quota dialog edits and what apply saves.
     */
    CompanyInfo storageQuota = new CompanyInfo();

    /** Set once the quota load succeeded or the quota was edited; apply saves the quota only then. */
    boolean quotaLoaded;

    public @Override String getHelpTopic() { return HelpTopics.WEB_PORTAL; }

    public WebPortalPanel(JDialog dialog, WindowHelper windowStack, ApiConnection apiConnection)
    {
        // This must run first, because it creates the fields that the next lines configure.
        initComponents();
        this.apiConnection = apiConnection;
        this.dialog = dialog;
        this.windowStack = windowStack;
        toSystemField.dialog = dialog;
        fromSystemField.dialog = dialog;
        toSystemField.apiConnection = apiConnection;
        fromSystemField.apiConnection = apiConnection;
        WindowUtils.alignLabels(new JLabel[] { toSystemLabel, fromSystemLabel, clientQuotaLabel, storageGroupLabel });

        // All three loads share one try block, so an exception during the bandwidth load also
        // skips the quota and group loads, and it is only logged.
        try
        {
            // Bandwidth limits
            BulkUpdateRequest set = new BulkUpdateRequest();
            set.fromId = -1L;
            set.toId = -1L;
            apiConnection.send(set, BulkUpdateRequest.TYPE_LOAD);
            Dialogs.handle(this, set);

            if (set.results.size() != 0)
            {
                // Only the first record is used. Download values go to the from-system field and
                // upload values to the to-system field, the same mapping that apply uses.
                BandwidthRecord bw = (BandwidthRecord)set.results.get(0);

                fromSystemField.setValues(bw.downloadGroupId, bw.downloadLimit);
                toSystemField.setValues(bw.uploadGroupId, bw.uploadLimit);
            }

            // Storage quota
            StorageQuotaRequest storageQuotaRequest = new StorageQuotaRequest();
            storageQuotaRequest.groupId = -2L;
            apiConnection.send(storageQuotaRequest, StorageQuotaRequest.TYPE_LOAD);

            // Any result other than 1 counts as loaded, even when the result list is empty. In
            // that case the initial empty record is kept.
            int result = Dialogs.handle(this, storageQuotaRequest);

            if (result != 1)
            {
                quotaLoaded = true;
                if (storageQuotaRequest.results.size() > 0)
                {
                    this.storageQuota = (CompanyInfo)storageQuotaRequest.results.get(0);
                }

                // When the load fails, this is never called and the quota text stays empty.
                updateQuotaText();
            }

            // Storage group
            selectCurrentGroup();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Rebuilds the group list, then asks the server for the current group and selects the item
     * with the same id. Only the first returned group is considered. If handling fails, no group
     * comes back, or the id is not in the list, the selection left by loadStorageGroups stays,
     * which is the default entry added first.
     */
    private void selectCurrentGroup() throws ApiException, IOException
    {
        loadStorageGroups();

        // set currently selected
        ApiMessage storageGroupInfo = new ApiMessage();
        apiConnection.send(storageGroupInfo, ApiMessage.TYPE_CURRENT);
        int result = Dialogs.handle(this, storageGroupInfo);
        if (result == 1)
        {
            return;
        }

        if (storageGroupInfo.groups.size() == 0)
        {
            return;
        }

        GroupEntry currentStorageGroup = storageGroupInfo.getGroup(0);

        // try to set current in the combo, if not found then leave the combo as-is
        for (int i = 0; i < storageGroupCombo.getItemCount(); i++)
        {
            ComboItem item = (ComboItem)storageGroupCombo.getItemAt(i);

            if (currentStorageGroup.id == item.getValue())
            {
                storageGroupCombo.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Clears the combo, then always adds the default entry with value 0 first, so the list is
     * never empty after this call. One item per server group follows. A failed request leaves only
     * the default entry, and exceptions are logged rather than thrown so callers can carry on with
     * that list.
     */
    final void loadStorageGroups()
    {
        storageGroupCombo.removeAllItems();
        storageGroupCombo.addItem(new ComboItem(Messages.get("storagegroup.default.name"), 0L));

        try
        {
            ApiMessage storageGroups = new ApiMessage();
            apiConnection.send(storageGroups, ApiMessage.TYPE_LIST);

            if (Dialogs.handle(this, storageGroups) == 1)
            {
                return;
            }

            for (int i = 0; i < storageGroups.groups.size(); i++)
            {
                GroupEntry group = (GroupEntry)storageGroups.groups.get(i);
                // MessageFormat formats the numeric id with locale grouping. For example, a group
                // "Archive" with id 1234 appears as "Archive (1,234)" in an English locale.
                storageGroupCombo.addItem(new ComboItem(MessageFormat.format("{0} ({1})", group.name, group.id), group.id));
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Renders storageQuota into the read-only quota field. A size of zero or less shows the
     * unlimited text. A positive size is formatted with the locale number format, followed by MB
     * for unit 1 or GB for any other unit. A sizeType of 0, 1 or 2 appends the protected, stored
     * or native size label in parentheses, and other values append nothing. For example, size 5,
     * unit 2, sizeType 1 gives "5 GB (" + common.storedsize + ")".
     */
    final void updateQuotaText()
    {
        String quota;
        NumberFormat format = NumberFormats.get();

        if (storageQuota.size > 0)
        {
            quota = format.format(storageQuota.size);

            if (storageQuota.unit == 1)
            {
                quota += (" " + Messages.get("common.mb"));
            }
            else
            {
                quota += (" " + Messages.get("common.gb"));
            }

            if (storageQuota.sizeType == 0L)
            {
                quota += (" (" + Messages.get("common.protectedsize") + ")");
            }
            else if (storageQuota.sizeType == 1L)
            {
                quota += (" (" + Messages.get("common.storedsize") + ")");
            }
            else if (storageQuota.sizeType == 2L)
            {
                quota += (" (" + Messages.get("common.nativesize") + ")");
            }
        }
        else
        {
            quota = Messages.get("common.unlimited");
        }

        quotaField.setText(quota);
        // Moves the caret to the start so the beginning of a long text stays visible in the narrow
        // field.
        quotaField.setCaretPosition(0);
    }

    //***    Interface methods         ***//
    public @Override boolean apply()
    {
        // Checks run in order: the generic field validation first, then each selector field. The
        // first invalid selector gets focus and apply returns false before anything is sent.
        if (WindowUtils.validateFields(this) == false)
            return false;

        if (!toSystemField.isInputValid())
        {
            toSystemField.requestFocus();
            return false;
        }

        if (!fromSystemField.isInputValid())
        {
            fromSystemField.requestFocus();
            return false;
        }

        // Saves are sent one after another. A failure returns false after the earlier saves have
        // already been sent, and the panel stays dirty.
        try
        {
            // Bandwidth limits
            BulkUpdateRequest set = new BulkUpdateRequest();
            BandwidthRecord rec = new BandwidthRecord();
            rec.id = -1L;
            rec.ownerId = -1L;
            // The to-system field supplies the upload limit and group, and the from-system field
            // supplies the download limit and group, mirroring how the constructor filled them.
            rec.uploadLimit = toSystemField.getValue();
            rec.uploadGroupId = toSystemField.getId();
            rec.downloadLimit = fromSystemField.getValue();
            rec.downloadGroupId = fromSystemField.getId();
            set.updates.add(rec);
            apiConnection.send(set, BulkUpdateRequest.TYPE_SAVE);
            int result = Dialogs.handle(this, set);

            if (result == 1)
            {
                return false;
            }

            // Storage quota
            if (quotaLoaded)
            {
                StorageQuotaRequest storageQuotaRequest = new StorageQuotaRequest();
                // Sends the storageQuota object once it was loaded or edited in the quota dialog;
                // it is still the initial empty record when the server returned no quota.
                storageQuotaRequest.quotas.add(storageQuota);
                apiConnection.send(storageQuotaRequest, StorageQuotaRequest.TYPE_SAVE);
                result = Dialogs.handle(this, storageQuotaRequest);

                if (result == 1)
                {
                    return false;
                }
            }

            // Save current storage group
            ApiMessage storageGroup = new ApiMessage();
            // Each combo item's value is a group id, with 0 for the default entry added by
            // loadStorageGroups.
            storageGroup.groupId = ((ComboItem)storageGroupCombo.getSelectedItem()).getValue();
            apiConnection.send(storageGroup, ApiMessage.TYPE_SAVE);
            result = Dialogs.handle(this, storageGroup);

            if (result == 1)
            {
                return false;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            return false;
        }

        // The dirty mark is cleared only when all requests succeed.
        setDirty(false);
        return true;
    }

    /**
     * Opens the quota editor on the shared storageQuota record, with the dialog registered in
     * windowStack while it is shown. A result of 1 from this dialog is an accepted edit, unlike
     * the failure meaning of 1 from Dialogs.handle. An accepted edit sets quotaLoaded so apply
     * saves the quota even when the initial load failed, marks the panel dirty and refreshes the
     * quota text.
     */
    private void doClientQuotaMenu()
    {
        QuotaEditDialog quotaDialog = new QuotaEditDialog(dialog, true, storageQuota, apiConnection);
        quotaDialog.setCaptions(Messages.get("configuration.defaultls.setdefaultsquota.title"),
                Messages.get("configuration.defaults.web.storagequota"));
        quotaDialog.setLocationRelativeTo(dialog);
        windowStack.addWindow(quotaDialog);
        quotaDialog.show();
        windowStack.removeWindow(quotaDialog);

        if (quotaDialog.result == 1)
        {
            quotaLoaded = true;
            setDirty(true);
            updateQuotaText();
        }
    }

    /**
     * Remembers the selected group id, using 0 when the combo is empty, and opens the group
     * dialog. After it closes, the list is rebuilt from the server and the remembered id is
     * selected again. If that group is gone, the default entry that loadStorageGroups adds first
     * stays selected.
     */
    private void doAddGroup()
    {
        long selectedId = 0L;
        if (storageGroupCombo.getItemCount() > 0)
        {
            selectedId = ((ComboItem)storageGroupCombo.getSelectedItem()).getValue();
        }

        ExtendFsDialog2 groupsDialog = new ExtendFsDialog2(dialog, apiConnection);
        groupsDialog.setLocationRelativeTo(this);
        windowStack.addWindow(groupsDialog);
        groupsDialog.show();
        windowStack.removeWindow(groupsDialog);
        loadStorageGroups();

        // reselect the previously selected group after reloading
        for (int i = 0; i < storageGroupCombo.getItemCount(); i++)
        {
            if (selectedId == ((ComboItem)storageGroupCombo.getItemAt(i)).getValue())
            {
                storageGroupCombo.setSelectedIndex(i);
                return;
            }
        }
    }

    //***    Private methods           ***//
    private void initComponents()
    {
        // Creates every component before any field is accessed. The main panel stacks the
        // bandwidth section, the quota section at row 1, the group section at row 2, and a spacer
        // at row 3 whose weighty of 1 takes the extra height, keeping the sections at the top.
        bandwidthPanel = new JPanel();
        toSystemLabel = new JLabel();
        fromSystemLabel = new JLabel();
        toSystemField = new SelectorField();
        fromSystemField = new SelectorField();
        storageQuotaPanel = new JPanel();
        clientQuotaLabel = new JLabel();
        quotaField = new JTextField();
        clientQuotaButton = new IconButton(false);
        spacerPanel = new JPanel();
        storageGroupPanel = new JPanel();
        storageGroupLabel = new JLabel();
        storageGroupCombo = new JComboBox<>();
        storageGroupButton = new IconButton(false);

        setLayout(new GridBagLayout());

        bandwidthPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("configuration.webportal.bandwidth")));
        bandwidthPanel.setLayout(new GridBagLayout());
        toSystemLabel.setLabelFor(toSystemField);
        toSystemLabel.setText(Messages.get("configuration.defaults.tosystem"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        bandwidthPanel.add(toSystemLabel, gridBagConstraints);
        fromSystemLabel.setLabelFor(fromSystemField);
        fromSystemLabel.setText(Messages.get("configuration.defaults.fromsystem"));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        bandwidthPanel.add(fromSystemLabel, gridBagConstraints1);
        toSystemField.setMinimumSize(new Dimension(120, 27));
        toSystemField.setPreferredSize(new Dimension(120, 27));
        // Changes in either selector field mark the panel dirty, so the owning dialog can tell
        // that apply has work to do.
        toSystemField.addChangeListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                setDirty(true);
            }
        });
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;
        bandwidthPanel.add(toSystemField, gridBagConstraints2);
        fromSystemField.setMinimumSize(new Dimension(120, 27));
        fromSystemField.setPreferredSize(new Dimension(120, 27));
        fromSystemField.addChangeListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                setDirty(true);
            }
        });
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(5, 0, 5, 0);
        bandwidthPanel.add(fromSystemField, gridBagConstraints3);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
        add(bandwidthPanel, gridBagConstraints4);
        storageQuotaPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("configuration.defaults.web.storagequota")));
        storageQuotaPanel.setLayout(new GridBagLayout());
        clientQuotaLabel.setLabelFor(clientQuotaButton);
        clientQuotaLabel.setText(Messages.get("configuration.defaults.web.clientquota"));
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.insets = new Insets(2, 5, 5, 5);
        storageQuotaPanel.add(clientQuotaLabel, gridBagConstraints5);
        // The quota text is read-only and changes only through the quota dialog opened by the
        // button beside it.
        quotaField.setEditable(false);
        quotaField.setMinimumSize(new Dimension(160, 27));
        quotaField.setOpaque(false);
        quotaField.setPreferredSize(new Dimension(170, 27));
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.insets = new Insets(2, 0, 5, 5);
        storageQuotaPanel.add(quotaField, gridBagConstraints6);
        clientQuotaButton.setText("...");
        clientQuotaButton.setMargin(new Insets(2, 5, 2, 5));
        clientQuotaButton.setMaximumSize(new Dimension(60, 27));
        clientQuotaButton.setMinimumSize(new Dimension(30, 27));
        clientQuotaButton.setPreferredSize(new Dimension(30, 27));
        // The "..." button opens the quota editor.
        clientQuotaButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                doClientQuotaMenu();
            }
        });
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.anchor = GridBagConstraints.EAST;
        gridBagConstraints7.insets = new Insets(2, 0, 5, 5);
        storageQuotaPanel.add(clientQuotaButton, gridBagConstraints7);
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
        add(storageQuotaPanel, gridBagConstraints8);
        spacerPanel.setPreferredSize(new Dimension(400, 10));
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 3;
        gridBagConstraints9.fill = GridBagConstraints.BOTH;
        gridBagConstraints9.weighty = 1.0;
        add(spacerPanel, gridBagConstraints9);
        storageGroupPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("configuration.webportal.storagegroup")));
        storageGroupPanel.setLayout(new GridBagLayout());
        storageGroupLabel.setLabelFor(storageGroupCombo);
        storageGroupLabel.setText(Messages.get("configuration.webportal.storagegroup.label"));
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 0;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        gridBagConstraints10.insets = new Insets(2, 5, 5, 5);
        storageGroupPanel.add(storageGroupLabel, gridBagConstraints10);
        storageGroupCombo.setMaximumSize(new Dimension(32767, 20));
        storageGroupCombo.setMinimumSize(new Dimension(200, 27));
        storageGroupCombo.setPreferredSize(new Dimension(200, 27));
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = GridBagConstraints.WEST;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.insets = new Insets(2, 5, 5, 5);
        storageGroupPanel.add(storageGroupCombo, gridBagConstraints11);
        storageGroupButton.setText("...");
        storageGroupButton.setMargin(new Insets(2, 5, 2, 5));
        storageGroupButton.setMaximumSize(new Dimension(60, 27));
        storageGroupButton.setMinimumSize(new Dimension(30, 27));
        storageGroupButton.setPreferredSize(new Dimension(30, 27));
        // The "..." button opens the group dialog and reloads the list afterwards.
        storageGroupButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                doAddGroup();
            }
        });
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 2;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.anchor = GridBagConstraints.EAST;
        gridBagConstraints12.insets = new Insets(2, 0, 5, 5);
        storageGroupPanel.add(storageGroupButton, gridBagConstraints12);
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 2;
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.insets = new Insets(5, 5, 5, 5);
        add(storageGroupPanel, gridBagConstraints13);
    }

    private JPanel bandwidthPanel;
    private JLabel toSystemLabel;
    private JLabel fromSystemLabel;
    private SelectorField toSystemField;
    private SelectorField fromSystemField;
    private JPanel storageQuotaPanel;
    private JLabel clientQuotaLabel;
    private JButton clientQuotaButton;
    private JTextField quotaField;
    private JPanel spacerPanel;
    private JPanel storageGroupPanel;
    private JLabel storageGroupLabel;
    private JButton storageGroupButton;
    /**
     * Holds ComboItem entries whose values are group ids. apply reads the selected entry's value.
     */
    JComboBox storageGroupCombo;

}
