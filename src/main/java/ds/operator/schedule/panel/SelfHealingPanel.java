/*
 * Lets the user edit a schedule's list of timed speed rows, or tick a box that switches that table
 * off, and saves the result. Rows live in a SpeedControlTableModel that keeps separate lists of
 * added, updated and removed rows. apply turns those lists into delete, add and update requests on
 * the ApiConnection, then reloads the rows. The schedule and connection are set only by the
 * two-argument constructor, and the handlers and save methods read both. commit writes only the
 * checkbox state into the schedule, while pushRunSettings sends just the added rows under the
 * schedule's current id.
 */
package ds.operator.schedule.panel;

import ds.api.Schedule;
import ds.api.TimeSpeed;
import ds.api.TimeSpeedRequest;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.operator.schedule.ScheduleDefaults;
import ds.operator.schedule.controls.number.NumberCellEditor;
import ds.operator.schedule.controls.time.TimeCellEditor;
import ds.operator.schedule.controls.time.TimeCellRenderer;
import ds.operator.schedule.model.SpeedControlTableModel;
import ds.beans.IconButton;
import ds.pictures.Icons;
import ds.util.WindowUtils;
import ds.util.dlg.EditableDialogPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public final class SelfHealingPanel extends EditableDialogPanel {

    /**
     * Null until the two-argument constructor sets it; the add handler, reloadTable, apply, commit
     * and pushRunSettings all read it.
     */
    Schedule schedule;
    private ApiConnection api;
    /**
     * Built in the field initializer, so it exists before the no-argument constructor body
     * attaches it to the table.
     */
    SpeedControlTableModel tableModel = new SpeedControlTableModel(this);
    JButton addButton;
    JButton deleteButton;
    JCheckBox runOptionsCheckBox;
    private JScrollPane tableScroll;
    private JPanel runOptionsPanel;
    private JPanel speedControlPanel;

    /**
     * Package-private so TableSelectionListener can read the selected row; deleteButton is
     * package-private for the same listener.
     */
    JTable table;

    public SelfHealingPanel() {
        new ButtonGroup();
        speedControlPanel = new JPanel();
        tableScroll = new JScrollPane();
        table = new JTable();
        addButton = new IconButton();
        deleteButton = new IconButton();
        runOptionsPanel = new JPanel();
        runOptionsCheckBox = new JCheckBox();

        addAncestorListener(new AncestorListener() {

            @Override
            public void ancestorAdded(AncestorEvent event) {
                // Runs each time the panel is placed under a new ancestor, by which point the
                // constructor has given both buttons their icons and text.
                WindowUtils.equalizeButtonSizes(new JButton[]{addButton, deleteButton});
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }

        });

        this.setLayout(new GridBagLayout());

        speedControlPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("schedule.details.speedControl")));
        speedControlPanel.setLayout(new GridBagLayout());

        tableScroll.setPreferredSize(new Dimension(250, 100));

        table.setModel(tableModel);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // keep focus in the cell that is being edited
                if (table.isEditing()) {
                    table.changeSelection(table.getEditingRow(), table.getEditingColumn(), false, false);
                    table.getEditorComponent().requestFocus();
                }
            }
        });

        tableScroll.setViewportView(table);

        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            // Spans rows 1 and 2, so the table sits beside both the add button in row 1 and the
            // delete button in row 2.
            gridBagConstraints.gridheight = 2;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.insets = new Insets(3, 3, 3, 3);
            speedControlPanel.add(tableScroll, gridBagConstraints);
        }

        addButton.setIcon(Icons.ADD);
        addButton.setText(Messages.getString("button.add.d"));
        addButton.setMargin(new Insets(2, 5, 2, 5));
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // A new row starts with both start and end at ScheduleDefaults.defaultTime and
                // speed 100, and it carries the schedule id as it was at the moment of the click.
                TimeSpeed timeSpeed = new TimeSpeed();
                timeSpeed.type = 1;
                timeSpeed.scheduleId = schedule.id;
                // Each row gets fresh Date objects that copy only the default's millisecond value,
                // so editing a row's times never changes ScheduleDefaults.defaultTime or another
                // row.
                timeSpeed.startTime = new Date(0L);
                timeSpeed.endTime = new Date(0L);
                timeSpeed.startTime.setTime(ScheduleDefaults.defaultTime.getTime());
                timeSpeed.endTime.setTime(ScheduleDefaults.defaultTime.getTime());
                timeSpeed.speed = 100;
                tableModel.addRow(timeSpeed);
                setModified(true);
            }
        });

        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.insets = new Insets(3, 3, 3, 3);
            speedControlPanel.add(addButton, gridBagConstraints);
        }

        deleteButton.setIcon(Icons.DELETE);
        deleteButton.setText(Messages.getString("schedule.details.button.delete"));
        deleteButton.setMargin(new Insets(2, 5, 2, 5));
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // -1 means no row is selected, and in that case the click does nothing.
                int row = table.getSelectedRow();

                if (row >= 0) {
                    // An open editor on the row being removed is stopped first, so its pending
                    // value goes into that row before removal and not into whichever row then
                    // holds the same index.
                    if (table.isEditing() && (row == table.getEditingRow())) {
                        table.getCellEditor().stopCellEditing();
                    }

                    tableModel.removeRow(row);
                    setModified(true);
                }
            }
        });

        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.anchor = GridBagConstraints.NORTH;
            gridBagConstraints.insets = new Insets(3, 3, 3, 3);
            speedControlPanel.add(deleteButton, gridBagConstraints);
        }

        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            this.add(speedControlPanel, gridBagConstraints);
        }

        runOptionsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("schedule.details.healingRunOpts")));
        runOptionsPanel.setMinimumSize(new Dimension(100, 80));
        runOptionsPanel.setPreferredSize(new Dimension(329, 40));
        runOptionsPanel.setLayout(new GridBagLayout());

        runOptionsCheckBox.setText(Messages.getString("schedule.details.healingRunOptsDescription"));
        runOptionsCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setModified(true);

                // While the box is ticked, the table and both buttons are disabled so the speed
                // rows cannot be changed; unticking re-enables all three.
                if (runOptionsCheckBox.isSelected()) {
                    table.setEnabled(false);
                    addButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                } else {
                    table.setEnabled(true);
                    addButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                }
            }
        });

        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.weightx = 0.1;
            runOptionsPanel.add(runOptionsCheckBox, gridBagConstraints);
        }

        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            // A weighty of 0.1, against 1.0 on the speed-control panel, gives almost all extra
            // height to the table area.
            gridBagConstraints.weighty = 0.1;
            gridBagConstraints.insets = new Insets(0, 5, 5, 5);
            this.add(runOptionsPanel, gridBagConstraints);
        }

        // Column 2 uses a number editor bounded to 0 through 100, the same upper value given to
        // new rows; columns 0 and 1 use the time renderer and editor.
        NumberCellEditor numCellEditor = new NumberCellEditor();

        numCellEditor.resetToMinimum(0.0);
        numCellEditor.resetToMaximum(100.0);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getColumnModel().getColumn(0).setCellRenderer(new TimeCellRenderer());
        table.getColumnModel().getColumn(0).setCellEditor(new TimeCellEditor());
        table.getColumnModel().getColumn(1).setCellRenderer(new TimeCellRenderer());
        table.getColumnModel().getColumn(1).setCellEditor(new TimeCellEditor());
        table.getColumnModel().getColumn(2).setCellEditor(numCellEditor);
        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        table.setRowHeight(20);
    }

    /**
     * this() builds the components first; the rest restores the checkbox and enabled states from
     * schedule.runOption and then loads the rows.
     */
    public SelfHealingPanel(Schedule scheduleItem, ApiConnection apiConnection) {
        this();
        schedule = scheduleItem;
        api = apiConnection;

        table.setEnabled(true);
        addButton.setEnabled(true);
        deleteButton.setEnabled(true);

        // Any nonzero runOption ticks the box, not only 1; for example, a runOption of 3 also
        // disables the table. setSelected does not fire the checkbox's action listener, so the
        // enabled states are set here by hand.
        if (schedule.runOption != 0) {
            runOptionsCheckBox.setSelected(true);
            table.setEnabled(false);
            addButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            table.setEnabled(true);
            addButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }

        // A fetch happens only for a positive id; otherwise the table keeps whatever the model
        // holds after construction.
        if (schedule.id > 0) {
            reloadTable();
        }

        // The flag is cleared last so that loading the initial state does not count as a user
        // change.
        setModified(false);
    }

    private void reloadTable() {
        // Builds a GET request keyed by the schedule id, with mode 1.
        TimeSpeedRequest domainData = new TimeSpeedRequest();
        domainData.mode = 1;
        domainData.scheduleId = schedule.id;

        try {
            api.execute(domainData, TimeSpeedRequest.GET);

            // Rows are replaced only when checkResult does not return 1; after a result of 1 or an
            // exception, the table keeps its current rows.
            if (Dialogs.checkResult(this, domainData) != 1) {
                tableModel.setSpeedRows(domainData.result);
            }
        } catch (Exception ignoredException) {
        }
    }

    @Override
    public boolean apply() {

        // An open cell editor is stopped first so the typed value reaches the model and is
        // included in the saved rows; stopping it also marks the panel modified.
        if (table.isEditing()) {
            int editingRow = table.getEditingRow();
            int editingColumn = table.getEditingColumn();

            if ((editingRow >= 0) && (editingColumn >= 0)) {
                table.getCellEditor(editingRow, editingColumn).stopCellEditing();
                setModified(true);
            }
        }

        // An unmodified panel returns true without touching the schedule or sending any request.
        if (!modified) {
            return (true);
        }

        // Both fields are reset before the checkbox is read. Ticked gives options 0, runOption 1
        // and speedControl 0; unticked gives options 0, runOption 0 and speedControl 1. Only the
        // in-memory schedule changes, since no request here sends the schedule itself.
        schedule.options = 0;
        schedule.runOption = 0;

        if (runOptionsCheckBox.isSelected()) {
            schedule.speedControl = 0;
            schedule.runOption = 1;
        } else {
            schedule.speedControl = 1;
        }

        TimeSpeedRequest removedTimeSpeeds = new TimeSpeedRequest();
        TimeSpeedRequest addedTimeSpeeds = new TimeSpeedRequest();
        TimeSpeedRequest updatedTimeSpeeds = new TimeSpeedRequest();

        removedTimeSpeeds.items.addAll(tableModel.getRemovedRows());
        addedTimeSpeeds.items.addAll(tableModel.getAddedRows());
        updatedTimeSpeeds.items.addAll(tableModel.getUpdatedRows());

        try {
            // Requests run in the order delete, add, update, each only when its list is non-empty.
            // A result of 1 returns false at once, so later requests are not sent and the modified
            // flag stays set.
            if (removedTimeSpeeds.items.size() > 0) {
                api.execute(removedTimeSpeeds, TimeSpeedRequest.DELETE);

                if (Dialogs.checkResult(this, removedTimeSpeeds) == 1) {
                    return (false);
                }
            }

            if (addedTimeSpeeds.items.size() > 0) {
                api.execute(addedTimeSpeeds, TimeSpeedRequest.ADD);

                if (Dialogs.checkResult(this, addedTimeSpeeds) == 1) {
                    return (false);
                }
            }

            if (updatedTimeSpeeds.items.size() > 0) {
                api.execute(updatedTimeSpeeds, TimeSpeedRequest.UPDATE);

                if (Dialogs.checkResult(this, updatedTimeSpeeds) == 1) {
                    return (false);
                }
            }

            // This is reached only after every needed request has passed its check; the rows are
            // then replaced by a fresh GET and the flag is cleared.
            reloadTable();
            setModified(false);
        } catch (Exception exception) {
            // Any exception from the requests is logged and reported as a failed apply.
            ErrorLogger.log(exception);

            return (false);
        }

        return (true);
    }

    @Override
    public boolean confirm() {
        // Confirming saves exactly as apply does, including its early true when nothing changed.
        return apply();
    }

    @Override
    public boolean commit() {

        // Uses the same flag mapping as apply, but skips the modified check and sends no requests,
        // so the table rows are not saved here.
        schedule.options = 0;
        schedule.runOption = 0;

        if (runOptionsCheckBox.isSelected()) {
            schedule.speedControl = 0;
            schedule.runOption = 1;
        } else {
            schedule.speedControl = 1;
        }

        return (true);
    }

    @Override
    public String getTitle() {
        return Messages.getString("schedule.page.selfhealing.title");
    }

    /**
     * Returns whatever apply or commit last wrote, or the value the schedule arrived with: 1 when
     * the box was ticked at that point, 0 when it was not.
     */
    public long getRunOption() {
        return (schedule.runOption);
    }

    @Override
    public String getHelpTopic() {
        return (HelpTopics.SELF_HEALING);
    }

    public boolean pushRunSettings() {
        // Only the model's added rows are sent; removed and updated rows are not, and neither the
        // table nor the modified flag is reset.
        TimeSpeedRequest addedTimeSpeeds = new TimeSpeedRequest();

        addedTimeSpeeds.items.addAll(tableModel.getAddedRows());

        try {
            // With no added rows, the method returns true without sending a request.
            if (addedTimeSpeeds.items.size() <= 0) {
                return (true);
            }

            // Each row is restamped with the current schedule.id, because the add handler copied
            // the id at click time, which may be before the schedule got its id.
            for (int i = 0; i < addedTimeSpeeds.items.size(); i++) {
                TimeSpeed timeSpeed = (TimeSpeed) addedTimeSpeeds.items.get(i);

                timeSpeed.scheduleId = schedule.id;
            }

            api.execute(addedTimeSpeeds, TimeSpeedRequest.ADD);

            // A checkResult of 1 is reported as false; exceptions are logged and also return
            // false.
            if (Dialogs.checkResult(this, addedTimeSpeeds) == 1) {
                return (false);
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
            return (false);
        }

        return (true);
    }

}
