/*
 * Lists the e-mail report settings (type 6) of one report in a sortable table, lets the user add,
 * edit and delete them through ReportSettingsDialog, and writes the changes back to the server.
 * The two-argument constructor loads the existing settings into EmailSettingsModel. The button
 * handlers change that model and set the modified flag. save() then sends the inserts, deletes and
 * updates as ReportSettingsQuery batches, followed by one Selection save per added or updated row.
 * The table shows rows through SortableTableModel, so every selected view row is mapped with
 * modelIndex before the model is touched.
 */
package ds.operator.schedule.panel;

import ds.api.Selection;
import ds.api.ReportSettings;
import ds.api.ReportSettingsQuery;
import ds.api.Report;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.operator.schedule.model.EmailSettingsModel;
import ds.pictures.Icons;
import ds.util.WindowUtils;
import ds.util.table.allsorter.SortableTableModel;
import ds.util.windows.WindowHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

public final class ScheduleEmailReportPanel extends ds.util.dlg.DialogPage {
    
    /**
     * Each settings dialog is registered here only while it is open, so closeWindows can close any
     * that is still showing.
     */
    WindowHelper dialogs = new WindowHelper();
    
    EmailSettingsModel scheduleModel = new EmailSettingsModel();
    
    /**
     * The table sees rows in sorted order; a view row index must pass through modelIndex before it
     * is used with scheduleModel.
     */
    SortableTableModel tableSorter = new SortableTableModel(scheduleModel); // sorter object
    /**
     * Set only by the two-argument constructor; the add handler, the load and both save paths read
     * report and serverApi.
     */
    Report report;
    ApiConnection serverApi;
    JButton addButton;
    JButton deleteButton;
    JButton editButton;
    private JScrollPane tableScroll;
    private JPanel settingsPanel;
    JTable table;
    
    public ScheduleEmailReportPanel() {
        settingsPanel = new JPanel();
        tableScroll = new JScrollPane();
        table = new JTable();
        addButton = new IconButton();
        deleteButton = new IconButton();
        editButton = new IconButton();
        // Makes the three buttons the same size once the panel is placed in a displayed hierarchy,
        // after their labels and icons are set.
        addAncestorListener(new javax.swing.event.AncestorListener() {
            public void ancestorAdded(javax.swing.event.AncestorEvent event) {
                WindowUtils.equalizeSizes(new JButton[]{addButton, deleteButton, editButton});
            }
            
            public void ancestorRemoved(javax.swing.event.AncestorEvent event) { }
            
            public void ancestorMoved(javax.swing.event.AncestorEvent event) { }
            
        });
        
        setLayout(new GridBagLayout());
        
        settingsPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("schedule.reports.settings")));
        settingsPanel.setLayout(new GridBagLayout());
        
        tableScroll.setMinimumSize(new Dimension(250, 200));
        tableScroll.setPreferredSize(new Dimension(350, 200));
        table.setModel(tableSorter);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableScroll.setViewportView(table);
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 0;
        // Spans four grid rows so the table runs alongside the three buttons stacked in column 1.
        gridBagConstraints11.gridheight = 4;
        gridBagConstraints11.fill = GridBagConstraints.BOTH;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.weighty = 1.0;
        gridBagConstraints11.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(tableScroll, gridBagConstraints11);
        
        addButton.setIcon(Icons.addIcon);
        addButton.setText(Messages.get("button.add.d"));
        addButton.setMargin(new Insets(2, 5, 2, 5));
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // A new setting gets type 6, the same type the constructor's load query asks for,
                // and is tied to the current report id.
                Report rep = report;
                ReportSettings settings = new ReportSettings();
                settings.type = 6;
                settings.status = 1;
                settings.reportId = rep.id;
                Selection sel = new Selection();
                // The window ancestor is cast to JDialog, so this panel must sit inside a JDialog
                // or the cast throws ClassCastException.
                ds.operator.schedule.ReportSettingsDialog dlg = new ds.operator.schedule.ReportSettingsDialog((JDialog) SwingUtilities.getWindowAncestor(ScheduleEmailReportPanel.this), true, serverApi, settings, sel);
                dialogs.register(dlg);
                dlg.setLocationRelativeTo(ScheduleEmailReportPanel.this);
                // For a modal dialog show blocks until it closes, so getResult below reads the
                // final choice and unregister runs after closing.
                dlg.show();
                dialogs.unregister(dlg);
                // Only result 1 adds a row; settings and sel are the objects handed to the dialog,
                // so whatever it set on them goes into the model.
                if (dlg.getResult() == 1) {
                    //add new object
                    scheduleModel.addRow(settings, sel);
                    setModified(true);
                }
            }
            
        });
        
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(addButton, gridBagConstraints12);
        
        deleteButton.setIcon(Icons.deleteIcon);
        deleteButton.setText(Messages.get("schedule.details.button.delete"));
        deleteButton.setMargin(new Insets(2, 5, 2, 5));
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // This is a view index, and -1 when nothing is selected.
                int row = table.getSelectedRow();
                if (row >= 0) { //remove item
                    //retrieve object
                    int selId = tableSorter.modelIndex(row);
                    //remove object from list
                    scheduleModel.removeRow(selId);
                    setModified(true); //update
                }
            }
            
        });
        
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 2;
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(deleteButton, gridBagConstraints13);
        
        editButton.setIcon(Icons.editIcon);
        editButton.setText(Messages.get("button.edit"));
        editButton.setMargin(new Insets(2, 5, 2, 5));
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                //check selection
                int row = table.getSelectedRow();
                if (row >= 0) { //edit
                    // After sorting, view row 0 may be model row 3, so the model index is used for
                    // every model call below.
                    int selId = tableSorter.modelIndex(row); //actual index
                    ReportSettings settings = scheduleModel.getSetting(selId); //obtain the object
                    Selection oldSel = scheduleModel.getSettingData(selId); //obtain the selection
                    //clone selection
                    Selection newSel = new Selection();
                    newSel.reportId = oldSel.reportId;
                    newSel.items.addAll(oldSel.items);
                    newSel.extraItems.addAll(oldSel.extraItems);
                    //start dialog window
                    ds.operator.schedule.ReportSettingsDialog dlg = new ds.operator.schedule.ReportSettingsDialog((JDialog) SwingUtilities.getWindowAncestor(ScheduleEmailReportPanel.this), true, serverApi, settings, newSel);
                    dialogs.register(dlg);
                    dlg.setLocationRelativeTo(ScheduleEmailReportPanel.this);
                    dlg.show();
                    dialogs.unregister(dlg);
                    if (dlg.getResult() == 1) { //update table
                        scheduleModel.markUpdated(selId);
                        // oldSel stays the same object inside the model; only its two lists are
                        // swapped for the edited ones.
                        oldSel.items = newSel.items; //replace arrays
                        oldSel.extraItems = newSel.extraItems;
                        // Repaints just the edited row, using the model index that the sorter maps
                        // back to a view row.
                        scheduleModel.fireTableRowsUpdated(selId, selId); //fire update
                        setModified(true); //update
                    }
                }
            }
            
        });
        
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        // Edit is grid row 1 and delete is grid row 2, so the buttons read add, edit, delete from
        // top to bottom.
        gridBagConstraints14.gridy = 1;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.insets = new Insets(3, 3, 3, 3);
        settingsPanel.add(editButton, gridBagConstraints14);
        
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(settingsPanel, gridBagConstraints1);
        // Single selection makes getSelectedRow name the only row that edit and delete act on.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //general columns layout
        table.getColumnModel().getColumn(0).setPreferredWidth(20);
        table.getColumnModel().getColumn(1).setPreferredWidth(120);
        table.getColumnModel().getColumn(2).setPreferredWidth(120);
        table.getColumnModel().getColumn(3).setPreferredWidth(120);
        // Both start disabled and are enabled only by the selection listener below.
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        tableSorter.installHeaderListener(table);
        
        table.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                // enable edit and delete buttons if a row is selected
                int row = table.getSelectedRow();
                if (row >= 0) {
                    editButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                } else {
                    editButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                }
            }
        });
        
    }//end constr
    
    /**
     * Builds the widgets first, then loads the report's type 6 settings from the server into the
     * model.
     */
    public ScheduleEmailReportPanel(Report rep, ApiConnection conn) {
        this();
        this.report = rep;
        serverApi = conn;
        // Only a positive report id triggers a load; for any other id the table starts empty.
        if (report.id > 0) { //load ReportSettings list
            ReportSettingsQuery q = new ReportSettingsQuery();
            q.reportId = report.id;
            q.type = 6L;
            try {
                serverApi.execute(q, ReportSettingsQuery.LOAD); //get all email reports
                
                // A checkResponse result of 1 returns at once, so the load is skipped and
                // setModified(false) is not reached.
                if (Dialogs.checkResponse(this, q) == 1) {
                    return;
                }
                scheduleModel.loadSettings(q.results, conn);
            } catch (Exception ex) {
                return;
            }
        } //end if
        setModified(false); //reset
    }
    
    @Override
    public final boolean canSave() {
        return true;
    }
    
    @Override
    public final boolean save() {
        // With no change since the last save or load, no server call is made and the page counts
        // as saved.
        if (!modified) {
            return true;
        }
        ReportSettingsQuery q = new ReportSettingsQuery(); //qry
        ReportSettingsQuery r = new ReportSettingsQuery(); //for deleted
        ReportSettingsQuery q2 = new ReportSettingsQuery();
        // The model keeps added, updated and removed settings apart, so each goes to the server
        // with its own operation.
        q.items.addAll(scheduleModel.getAddedSettings()); //ReportSettings objects
        q2.items.addAll(scheduleModel.getUpdatedSettings()); //ReportSettings objects
        r.items.addAll(scheduleModel.getRemovedSettings()); //ReportSettings objects
        try {
//add new and delete deleted
            if (q.items.size() > 0) {
                serverApi.execute(q, ReportSettingsQuery.INSERT);
                if (Dialogs.checkResponse(this, q) == 1) {
                    return false;
                }
            }
            if (r.items.size() > 0) {
                serverApi.execute(r, ReportSettingsQuery.DELETE);
                if (Dialogs.checkResponse(this, r) == 1) {
                    return false;
                }
            }
//save those that was modified
            if (q2.items.size() > 0) {
                serverApi.execute(q2, ReportSettingsQuery.SAVE);
                if (Dialogs.checkResponse(this, q2) == 1) {
                    return false;
                }
//set back received IDs
                for (int i = 0; i < q2.results.size(); i++) {
                    ReportSettings received = (ReportSettings) q2.results.get(i);
                    ReportSettings sent = (ReportSettings) q2.items.get(i);
                    sent.id = received.id;
                }
            } //end if
//now update selections separately for each report
            for (int i = 0; i < scheduleModel.getRowCount(); i++) {
                int state = scheduleModel.getRowState(i); //get state of the obj
                if (state == 2 || state == 1) {
                    Selection s2 = scheduleModel.getSettingData(i);
                    s2.reportId = scheduleModel.getSetting(i).id; //designated report
                    for (int j = 0; j < s2.items.size(); j++) {
                        s2.getItem(j).reportId = s2.reportId; //assign report ID
                    }
                    serverApi.execute(s2, ds.api.Selection.SAVE); //update server with actual report ID
                    if (Dialogs.checkResponse(this, s2) == 1) {
                        return false;
                    }
                }
            }
            // Row states are cleared only after every server call above has succeeded, so a failed
            // save leaves them for the next try.
            scheduleModel.markAllUnchanged(); //set all as no change status
            
            setModified(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
        return true;
    } //save settings
    
    @Override
    public final boolean leave() {
        return save(); //save data before leaving page
    }
    
    /**
     * Stamps each updated setting with report.id and saves them in one batch, then saves one
     * selection per model row. It pairs model row i with the i-th queued setting, so
     * getUpdatedSettings must list one setting per row in row order. Unlike save, it leaves the
     * row states and the modified flag as they are.
     */
    public final boolean saveNew() {
        ReportSettingsQuery q = new ReportSettingsQuery(); //only for added and updated events
        q.items.addAll(scheduleModel.getUpdatedSettings());
        try {
//assign the report ID to the settings
            if (q.items.size() > 0) {
                for (int i = 0; i < q.items.size(); i++) {
                    ReportSettings rp = (ReportSettings) q.items.get(i);
                    rp.reportId = report.id;
                }
                serverApi.execute(q, ReportSettingsQuery.SAVE);
                if (Dialogs.checkResponse(this, q) == 1) {
                    return false;
                }
//set back the report ID in all of the devices
                for (int i = 0; i < scheduleModel.getRowCount(); i++) {
                    Selection sel = scheduleModel.getSettingData(i);
                    sel.reportId = q.getItem(i).id;
                    for (int j = 0; j < sel.items.size(); j++) {
                        sel.getItem(j).reportId = sel.reportId;
                    }
                    // Each selection is saved separately; the first response with a result of 1
                    // stops the loop and returns false.
                    serverApi.execute(sel, ds.api.Selection.SAVE); //update server with actual report ID
                    if (Dialogs.checkResponse(this, sel) == 1) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }
    
    @Override
    public final String getPageTitle() {
        return Messages.get("schedule.page.emailreport.title");
    }
    
    @Override
    public final String getHelpTopic() {
        return HelpTopics.SCHEDULE_EMAIL_REPORT;
    }
    
    @Override
    public final void closeWindows() {
        // Closes any settings dialog still registered, for example one opened by the add or edit
        // button.
        dialogs.closeAll();
    }
    
}
