/*
 * Lists and edits the disk report settings, detail type 9, that belong to one schedule item, as a
 * page of a larger dialog. The two-argument constructor fetches existing settings into
 * ReportSettingsModel. Add and Edit open a ReportSettingsDialog and change the model only when it
 * returns result 1; Delete removes the selected row; each of these marks the page dirty. save
 * sends the model's removed, updated and added settings as three batches in that order, copies
 * server ids onto new settings, and stores each changed row's Selection data. Only then does it
 * clear the change tracking. A checkResponse result of 1 is treated as failure and ends the
 * operation.
 */
package ds.operator.schedule.panel;

import ds.api.ReportSettings;
import ds.api.ScheduleItem;
import ds.api.ScheduleSettingsRequest;
import ds.api.Selection;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.operator.schedule.ReportSettingsDialog;
import ds.operator.schedule.model.ReportSettingsModel;
import ds.pictures.Icons;
import ds.util.WindowUtils;
import ds.util.dlg.DialogPage;
import ds.util.table.allsorter.SortableTableModel;
import ds.util.windows.WindowHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for the disk report schedule settings.
 */
public final class SchedulePanel
        extends DialogPage {

    /**
     * Keeps track of open windows.
     */
    WindowHelper windowManager = new WindowHelper();
    /**
     * Diskreport schedule model
     */
    ReportSettingsModel scheduleModel = new ReportSettingsModel();
    /**
     * Sorts columns
     */
    SortableTableModel sorter = new SortableTableModel(scheduleModel);
    /**
     * store away our schedule item here
     */
    ScheduleItem scheduleItem;

    /**
     * Builds only the user interface. api and scheduleItem stay null until the two-argument
     * constructor sets them, and the Add button reads scheduleItem.id, so that constructor is
     * needed.
     */
    public SchedulePanel() {
        settingsPanel = new JPanel();
        tableScrollPane = new JScrollPane();
        table = new JTable();
        addButton = new IconButton();
        deleteButton = new IconButton();
        editButton = new IconButton();
        addAncestorListener(new AncestorListener() {
            public final void ancestorMoved(AncestorEvent event) {
            }

            // Runs each time the panel is added to a container hierarchy and gives the three
            // buttons equal sizes there.
            public final void ancestorAdded(AncestorEvent event) {
                WindowUtils.equalizeSizes(
                        new JButton[]{
                            addButton, deleteButton, editButton});
            }

            public final void ancestorRemoved(AncestorEvent event) {
            }
        });

        setLayout(new GridBagLayout());
        settingsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("schedule.reports.settings")));
        settingsPanel.setLayout(new GridBagLayout());
        tableScrollPane.setMinimumSize(new Dimension(250, 200));
        tableScrollPane.setPreferredSize(new Dimension(350, 200));
        table.setModel(sorter);
        // Column widths set below are kept as given, and the table scrolls sideways instead of
        // squeezing them.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableScrollPane.setViewportView(table);
        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // The table spans four grid rows in column 0. The buttons sit in column 1: Add in row 0,
        // Edit in row 1 and Delete in row 2.
        gridBagConstraints1.gridheight = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(tableScrollPane, gridBagConstraints1);
        addButton.setIcon(Icons.ADD);
        addButton.setText(Messages.getString("button.add.d"));
        addButton.setMargin(new Insets(2, 5, 2, 5));
        addButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                ReportSettings newSetting = new ReportSettings();
                // Detail type 9 matches the type the constructor requests, so added rows are the
                // same kind as loaded ones. scheduleItemId is copied now; saveDetails overwrites
                // it with the id current at that time before inserting.
                newSetting.detailType = 9L;
                newSetting.mode = 1;
                newSetting.scheduleItemId = scheduleItem.id;
                newSetting.interval = 1L;
                Selection newData = new Selection();
                // The window ancestor is cast to JDialog, so this panel must sit inside a JDialog
                // or the cast throws ClassCastException.
                ReportSettingsDialog diskConfig = new ReportSettingsDialog((JDialog) javax.swing.SwingUtilities.getWindowAncestor(SchedulePanel.this), true, api, newSetting, newData);
                // The dialog is registered only while shown, so closeOpenWindows can close it
                // during that time.
                windowManager.register(diskConfig);
                diskConfig.setLocationRelativeTo(SchedulePanel.this);
                diskConfig.show();
                windowManager.unregister(diskConfig);
                // Only result 1 keeps the new setting. Any other result discards it, and the page
                // stays as it was.
                if (diskConfig.getResult() == 1) {
                    scheduleModel.addRow(newSetting, newData);
                    SchedulePanel.this.setDirty(true);
                }
            }
        });
        GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(addButton, gridBagConstraints2);
        deleteButton.setIcon(Icons.DELETE);
        deleteButton.setText(Messages.getString("schedule.details.button.delete"));
        deleteButton.setMargin(new Insets(2, 5, 2, 5));
        deleteButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                int selectedRow;
                // The selected row is a view index under the sorter and is converted before the
                // model is touched. The deletion reaches the server only when save runs.
                if ((selectedRow = table.getSelectedRow()) >= 0) {
                    int modRow = sorter.toModelRow(selectedRow);
                    scheduleModel.removeRow(modRow);
                    SchedulePanel.this.setDirty(true);
                }
            }
        });
        GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(deleteButton, gridBagConstraints3);
        editButton.setIcon(Icons.EDIT);
        editButton.setText(Messages.getString("button.edit"));
        editButton.setMargin(new Insets(2, 5, 2, 5));
        editButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                int selectedRow;
                if ((selectedRow = table.getSelectedRow()) >= 0) {
                    int modRow = sorter.toModelRow(selectedRow);
                    ReportSettings setting = scheduleModel.getSetting(modRow);
                    Selection origData = scheduleModel.getSettingData(modRow);
                    // Edits go into a copy whose lists are new but hold the same entry objects, so
                    // a cancelled dialog leaves the row's original lists unchanged. The setting
                    // object itself is passed as is.
                    Selection localData = new Selection();
                    localData.scheduleEntryId = origData.scheduleEntryId;
                    localData.entries.addAll(origData.entries);
                    localData.secondaryEntries.addAll(origData.secondaryEntries);
                    ReportSettingsDialog diskConfig = new ReportSettingsDialog((JDialog) javax.swing.SwingUtilities.getWindowAncestor(SchedulePanel.this), true, api, setting, localData);
                    windowManager.register(diskConfig);
                    diskConfig.setLocationRelativeTo(SchedulePanel.this);
                    diskConfig.show();
                    windowManager.unregister(diskConfig);
                    if (diskConfig.getResult() == 1) {
                        // On acceptance the edited lists replace the originals, and a row-updated
                        // event for the model row makes the table repaint it.
                        scheduleModel.markUpdated(modRow);
                        origData.entries = localData.entries;
                        origData.secondaryEntries = localData.secondaryEntries;
                        scheduleModel.fireTableRowsUpdated(modRow, modRow);
                        SchedulePanel.this.setDirty(true);
                    }
                }
            }
        });
        GridBagConstraints gridBagConstraints4;
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(editButton, gridBagConstraints4);
        GridBagConstraints gridBagConstraints5;
        gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.anchor = GridBagConstraints.NORTH;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
        add(settingsPanel, gridBagConstraints5);
        // Single selection keeps Edit and Delete working on exactly one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getColumnModel().getColumn(0).setPreferredWidth(20);
        table.getColumnModel().getColumn(1).setPreferredWidth(120);
        table.getColumnModel().getColumn(2).setPreferredWidth(120);
        table.getColumnModel().getColumn(3).setPreferredWidth(200);
        // Both buttons start disabled, and the listener below enables them only while a row is
        // selected.
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        sorter.installHeaderListener(table);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(ListSelectionEvent event) {
                int selectedRow;
                if ((selectedRow = table.getSelectedRow()) >= 0) {
                    editButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                } else {
                    editButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Calls this() to build the interface first, then loads existing settings only when the
     * schedule item's id is positive. setDirty(false) is reached only when that load succeeds or
     * is skipped; a failed response or an exception returns before it.
     */
    public SchedulePanel(ScheduleItem scheduleItem, ApiConnection connection) {
        this();
        this.scheduleItem = scheduleItem;
        this.api = connection;

        if (scheduleItem.id > 0) {
            ScheduleSettingsRequest request = new ScheduleSettingsRequest();
            request.scheduleId = scheduleItem.id;
            request.detailType = 9L;
            try {
                api.execute(request, ScheduleSettingsRequest.GET);
                if (Dialogs.checkResponse(this, request) == 1) {
                    return;
                }
                scheduleModel.loadSettings(request.results, api);
            } catch (Exception error) {
                return;
            }
        }
        setDirty(false);
    }

    /**
     * @see DialogPage#isPageValid()
     */
    @Override
    public final boolean isPageValid() {
        return true;
    }

    /**
     * @see DialogPage#save()
     */
    @Override
    public final boolean save() {
        // An unchanged page sends nothing and counts as saved.
        if (!dirty)
            return true;
        ScheduleSettingsRequest deleteRequest = new ScheduleSettingsRequest();
        ScheduleSettingsRequest updateRequest = new ScheduleSettingsRequest();
        ScheduleSettingsRequest newRequest = new ScheduleSettingsRequest();
        // Three batches are built from the model's change tracking, and each one is sent only if
        // it is non-empty.
        deleteRequest.requests.addAll(scheduleModel.getRemovedSettings());
        newRequest.requests.addAll(scheduleModel.getAddedSettings());
        updateRequest.requests.addAll(scheduleModel.getUpdatedSettings());
        // we got our bulk delete, update, and new requests
        // so now perform the calls.
        try {
            // Deletes run first, then updates, then inserts. A failure at any step returns false
            // at once, so later steps are not sent, and the model's change tracking and the dirty
            // flag stay as they were.
            if (deleteRequest.requests.size() > 0) {
                api.execute(deleteRequest, ScheduleSettingsRequest.DELETE);
                if (Dialogs.checkResponse(this, deleteRequest) == 1) {
                    return false;
                }
            }
            if (updateRequest.requests.size() > 0) {
                api.execute(updateRequest, ScheduleSettingsRequest.UPDATE);
                if (Dialogs.checkResponse(this, updateRequest) == 1) {
                    return false;
                }
            }
            if (newRequest.requests.size() > 0) {
                api.execute(newRequest, ScheduleSettingsRequest.INSERT);
                // again, check the response to verify all went OK.
                if (Dialogs.checkResponse(this, newRequest) == 1) {
                    return false;
                }
                // now that the save is done, record away the schedule IDs
                for (int i = 0; i < newRequest.results.size(); i++) {
                    ReportSettings remoteSet = (ReportSettings) newRequest.results.get(i);
                    ReportSettings localSet = (ReportSettings) newRequest.requests.get(i);
                    localSet.id = remoteSet.id;
                }
            }
            // now store away all of the selection schedule data.
            for (int i = 0; i < scheduleModel.getRowCount(); i++) {
                int nRowStatus = scheduleModel.getRowState(i);
                if ((nRowStatus == 2) || (nRowStatus == 1)) {
                    Selection currSel = scheduleModel.getSettingData(i);
                    // make sure the schedule entry ID is the same.
                    currSel.scheduleEntryId = scheduleModel.getSetting(i).id;
                    // autoset the schedule entry ID for all children.
                    for (int idx = 0; idx < currSel.entries.size(); idx++) {
                        currSel.getEntry(idx).scheduleEntryId = currSel.scheduleEntryId;
                    }
                    // Each changed row is stored with its own call. A failed response stops the
                    // loop and leaves later rows unsaved.
                    api.execute(currSel, Selection.STORE);
                    // again, check the response to verify all went OK.
                    if (Dialogs.checkResponse(this, currSel) == 1) {
                        return false;
                    }
                }
            }
            // Tracking is cleared only after every request has succeeded, so a later save does not
            // send the same changes again.
            scheduleModel.markAllUnchanged();
            setDirty(false);
        } catch (Exception e) {
            // Any exception from the calls above is logged and reported as a failed save.
            ErrorLogger.log(e);
            return false;
        }
        return true;
    }

    @Override
    public final boolean apply() {
        // Apply and save are the same operation.
        return save();
    }

    /**
     * Allows the upper level to save only the details of the schedule
     * entries, and not the schedule entry configuration.
     */
    public final boolean saveDetails() {
        // Sends only the added settings. Removals, updates and Selection data are not sent here,
        // and neither the model's change tracking nor the dirty flag is cleared.
        ScheduleSettingsRequest newRequest = new ScheduleSettingsRequest();
        newRequest.requests.addAll(scheduleModel.getAddedSettings());
        try {
            // do the new requests if necessary
            if (newRequest.requests.size() > 0) {
                for (int i = 0; i < newRequest.requests.size(); i++) {
                    ReportSettings setting = (ReportSettings) newRequest.requests.get(i);
                    // Each new setting still holds the schedule item id from the moment Add was
                    // pressed, so it is refreshed from the current scheduleItem before the insert.
                    setting.scheduleItemId = scheduleItem.id;
                }
                api.execute(newRequest, ScheduleSettingsRequest.INSERT);
                if (Dialogs.checkResponse(this, newRequest) == 1) {
                    return false;
                }
            }
        } catch (Exception error) {
            ErrorLogger.log(error);
            return false;
        }
        return true;
    }

    /**
     * @see DialogPage#getPageTitle()
     */
    @Override
    public final String getPageTitle() {
        return Messages.getString("schedule.page.diskreport.title");
    }

    /**
     * @see DialogPage#getHelpId()
     */
    @Override
    public final String getHelpId() {
        return HelpTopics.DISK_REPORT_SCHEDULE;
    }

    /**
     * Closes all open dialogs.
     *
     * @see DialogPage#closeOpenWindows()
     */
    @Override
    public final void closeOpenWindows() {
        // Closes any ReportSettingsDialog opened by Add or Edit that is still registered.
        windowManager.closeAll();
    }

    /**
     * Set by the two-argument constructor and used by the dialogs and by every server call in this
     * class.
     */
    ApiConnection api;
    JButton addButton, deleteButton, editButton;
    private JScrollPane tableScrollPane;
    private JPanel settingsPanel;
    JTable table;
}
