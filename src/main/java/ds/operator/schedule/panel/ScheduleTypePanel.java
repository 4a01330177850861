/*
 * Shows a titled group of radio buttons for choosing what kind of job a schedule runs, and turns
 * that choice into a numeric type code on the Schedule plus a page index. The constructor builds
 * the layout, then uses the selected flag to decide whether the self-healing choice is shown and
 * preselected. selectScheduleType reads the buttons and writes schedule.type. For the trash and
 * optimization choices it also presets options and runOption, and trash also sets retention.
 */
package ds.operator.schedule.panel;

import ds.api.Schedule;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.util.dlg.BaseDialogPanel;
import ds.util.dlg.PageSelector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class ScheduleTypePanel extends BaseDialogPanel implements PageSelector {

    /**
     * The schedule being edited; selectScheduleType is the only method that writes to it, and
     * nothing here reads it back.
     */
    private Schedule schedule;
    /**
     * Holds all nine radio buttons, so at most one can be selected at a time; clearSelection can
     * leave none selected.
     */
    private ButtonGroup scheduleTypeGroup;

    private JPanel typePanel;
    private JPanel fillerPanel;
    private JRadioButton cleanLibRadio;
    private JRadioButton diskReportsRadio;
    private JRadioButton emailReportsRadio;
    private JRadioButton trashRadio;
    private JRadioButton optimizationRadio;
    private JRadioButton rvdrRadio;
    private JRadioButton selfHealingRadio;
    private JRadioButton sysAdminRadio;
    private JRadioButton validationRadio;

    /**
     * selected decides whether self-healing is offered: true shows it and selects it, false hides
     * it and leaves no button selected, so the user has to pick one.
     */
    public ScheduleTypePanel(Schedule scheduleItem, boolean selected) {

        scheduleTypeGroup = new ButtonGroup();
        typePanel = new JPanel();
        selfHealingRadio = new JRadioButton();
        validationRadio = new JRadioButton();
        sysAdminRadio = new JRadioButton();
        emailReportsRadio = new JRadioButton();
        diskReportsRadio = new JRadioButton();
        cleanLibRadio = new JRadioButton();
        trashRadio = new JRadioButton();
        optimizationRadio = new JRadioButton();
        fillerPanel = new JPanel();
        rvdrRadio = new JRadioButton();

        this.setLayout(new GridBagLayout());

        typePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("schedule.table.header.scheduletype")));
        typePanel.setLayout(new GridBagLayout());

        scheduleTypeGroup.add(selfHealingRadio);
        // This preselection is provisional; the end of the constructor sets it again from the
        // selected argument.
        selfHealingRadio.setSelected(true);
        selfHealingRadio.setText(Messages.getString("schedule.page.scheduletype.selfhealing"));
        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            // The first row gets a 10 pixel top inset and later rows 5, and every button is
            // indented 40 pixels inside the bordered panel.
            gridBagConstraints.insets = new Insets(10, 40, 5, 5);
            typePanel.add(selfHealingRadio, gridBagConstraints);
        }

        scheduleTypeGroup.add(validationRadio);
        validationRadio.setText(Messages.getString("schedule.page.scheduletype.validation"));
        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(5, 40, 5, 5);
            typePanel.add(validationRadio, gridBagConstraints);
        }

        scheduleTypeGroup.add(sysAdminRadio);
        sysAdminRadio.setText(Messages.getString("schedule.page.scheduletype.sysadmin"));
        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(5, 40, 5, 5);
            typePanel.add(sysAdminRadio, gridBagConstraints);
        }

        scheduleTypeGroup.add(emailReportsRadio);
        emailReportsRadio.setText(Messages.getString("schedule.page.scheduletype.emailreports"));
        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(5, 40, 5, 5);
            typePanel.add(emailReportsRadio, gridBagConstraints);
        }

        scheduleTypeGroup.add(diskReportsRadio);
        diskReportsRadio.setText(Messages.getString("schedule.page.scheduletype.diskreports"));
        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 4;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(5, 40, 5, 5);
            typePanel.add(diskReportsRadio, gridBagConstraints);
        }

        scheduleTypeGroup.add(cleanLibRadio);
        cleanLibRadio.setText(Messages.getString("schedule.page.scheduletype.cleanlib"));
        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 5;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(5, 40, 5, 5);
            typePanel.add(cleanLibRadio, gridBagConstraints);
        }

        scheduleTypeGroup.add(trashRadio);
        trashRadio.setText(Messages.getString("systemactivities.empty.trash.btn"));
        {
            GridBagConstraints gridBagConstraints;
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 6;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(5, 40, 5, 5);
            typePanel.add(trashRadio, gridBagConstraints);
        }

        scheduleTypeGroup.add(optimizationRadio);
        optimizationRadio.setText(Messages.getString("schedule.type.optimization.btn"));
        {
            GridBagConstraints gridBagConstraints;
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 7;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(5, 40, 5, 5);
            typePanel.add(optimizationRadio, gridBagConstraints);
        }

        {
            // The filler sits in row 9, below every button, and takes all spare width and height
            // with weight 1.0, so the buttons stay packed at the top-left when the panel grows.
            GridBagConstraints gridBagConstraints;
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 9;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            typePanel.add(fillerPanel, gridBagConstraints);
        }

        // Although it is added after the filler, this button is placed by gridy 8, directly under
        // the optimization button in row 7; GridBagLayout orders cells by grid position, not by
        // insertion order.
        scheduleTypeGroup.add(rvdrRadio);
        rvdrRadio.setText(Messages.getString("schedule.page.scheduletype.rvdr"));
        {
            GridBagConstraints gridBagConstraints1;

            gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 8;
            gridBagConstraints1.anchor = GridBagConstraints.WEST;
            gridBagConstraints1.insets = new Insets(5, 40, 5, 5);
            typePanel.add(rvdrRadio, gridBagConstraints1);
        }

        {
            GridBagConstraints gridBagConstraints;

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            // With weighty 1.0 but only horizontal fill and a north anchor, extra height goes
            // below the bordered group instead of stretching it.
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.NORTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            this.add(typePanel, gridBagConstraints);
        }

        schedule = scheduleItem;
        selfHealingRadio.setSelected(selected);
        // Inside a ButtonGroup, setSelected(false) does not deselect the button, so clearSelection
        // is what leaves every button unselected when selected is false.
        if (!selected) {
            scheduleTypeGroup.clearSelection();
        }
        // Self-healing is visible only when it starts selected, while rvdrRadio is hidden
        // regardless of the argument.
        selfHealingRadio.setVisible(selected);
        rvdrRadio.setVisible(false);
    }

    @Override
    public String getTitle() {
        return Messages.getString("schedule.page.scheduletype.title");
    }

    @Override
    public boolean commit() {
        // Adds no checks of its own; the radio choice is not stored on the schedule until
        // selectScheduleType runs.
        return super.commit();
    }

    @Override
    public String getHelpTopic() {
        return HelpTopics.SCHEDULE_TYPE;
    }

    // Stores the chosen schedule type and returns the index of the page that follows
    @Override
    public int selectScheduleType() {
        // Because the group holds at most one selection, the test order does not change the
        // result. Type codes and page indexes follow separate sequences; for example, validation
        // stores type 7 and returns page 4.
        if (selfHealingRadio.isSelected()) {
            schedule.type = 1;
            return (0);
        } else if (sysAdminRadio.isSelected()) {
            schedule.type = 2;
            return (1);
        } else if (emailReportsRadio.isSelected()) {
            schedule.type = 6;
            return (2);
        } else if (diskReportsRadio.isSelected()) {
            schedule.type = 9;
            return (3);
        } else if (validationRadio.isSelected()) {
            schedule.type = 7;
            return (4);
        } else if (cleanLibRadio.isSelected()) {
            schedule.type = 3;
            return (5);
        } else if (trashRadio.isSelected()) {
            // Trash also overwrites options and runOption with 3 and retention with 30, replacing
            // whatever the schedule held.
            schedule.type = 8;

            schedule.options = 3;
            schedule.runOption = 3;
            schedule.retention = 30;

            return (6);
        } else if (optimizationRadio.isSelected()) {
            // Optimization sets options and runOption to 3 like trash, but leaves retention as it
            // was.
            schedule.type = 10;

            schedule.options = 3;
            schedule.runOption = 3;

            return (7);
        } else if (rvdrRadio.isSelected()) {
            schedule.type = 11;
            return (8);
        }

        // With nothing selected, as after the constructor with selected false, schedule.type is
        // left unchanged and 0 is returned, the same index that self-healing returns.
        return (0);
    }

}
