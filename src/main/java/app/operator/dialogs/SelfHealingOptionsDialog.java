/*
 * Dialog that asks how to run self healing and keeps the answer in fields that the caller reads
 * after the dialog has closed. initComponents builds two grouped radio buttons, one for default
 * sets and one for selected sets, plus a start value bounded to 1..256. Start sets result to 1
 * only when WindowUtils.isValidInput accepts the dialog. Cancel and the window close button set
 * result to 0. Each path that closes the dialog hides it and then disposes it. getResult,
 * getSelectionMode and getStartValue then report the outcome, the chosen mode and the whole-number
 * start value.
 */
package app.operator.dialogs;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.NumberField;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.pictures.Icons;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

public final class SelfHealingOptionsDialog extends BaseDialog {
    /**
     * Outcome code: it is 0 until a validated Start sets it to 1, and Cancel or window closing set
     * it back to 0.
     */
    int result = 0;
    private JRadioButton defaultSetsRadio;
    private JButton cancelButton;
    private JButton startButton;
    private ButtonGroup buttonGroup;
    private JLabel startLabel;
    private JPanel optionsPanel;
    private NumberField startSpinner;
    private JRadioButton selectedSetsRadio;


    /**
     * No argument constructor
     */
    public SelfHealingOptionsDialog() {
        // Builds the same components as the other constructor, but calls BaseDialog's no-argument
        // constructor instead of passing an owner frame.
        initComponents();

        // equalize the button widths
        WindowUtils.matchButtonSizes(
                new JButton[]{
                        cancelButton,
                        startButton
                }
        );
    }

    /**
     * Constructor with callback
     *
     * @param aMainFrame
     * @param modal
     * @param aController
     */
    public SelfHealingOptionsDialog(
            final Frame aMainFrame,
            final boolean modal,
            final ApiConnection aController
    ) {
        // Passes the owner frame and true to BaseDialog, then builds the same components as the
        // no-argument constructor.
        super(aMainFrame, true);
        initComponents();

        // equalize the button widths
        WindowUtils.matchButtonSizes(
                new JButton[]{
                        cancelButton,
                        startButton
                }
        );
    }

    @Override
    public final String getHelpTopic() {
        return HelpTopics.SELF_HEALING_OPTIONS;
    }

    /**
     * @return the result code as either
     * 1 (OK) or 0 (cancel)
     */
    public final int getResult() {
        return this.result;
    }

    /**
     * @return the selection mode (0 = All, 1  = Selected)
     */
    public final int getSelectionMode() {
        int selectionMode = 0;

        // The radio buttons share buttonGroup, so only one of them is selected at a time, and only
        // selectedSetsRadio maps to mode 1.
        if (selectedSetsRadio.isSelected()) {
            selectionMode = 1;
        }

        return selectionMode;
    }


    /**
     * Retrieve the start number of self healing procedure
     *
     * @return the start value
     */
    public final int getStartValue() {
        // The cast truncates toward zero, and the field accepts three decimals, so an entered 3.75
        // returns 3 and the preset 3.0 also returns 3.
        int start = (int) startSpinner.getValue();
        return (start);
    }


    private void initComponents() {

        buttonGroup = new ButtonGroup();
        optionsPanel = new JPanel();
        startLabel = new JLabel();
        startSpinner = new NumberField();
        defaultSetsRadio = new JRadioButton();
        selectedSetsRadio = new JRadioButton();
        startButton = new IconButton();
        cancelButton = new IconButton();

        setTitle(Messages.getMessage("selfhealingoptions.title")); // NOI18N
        // Closing through the window frame counts as a cancel: result becomes 0 before the dialog
        // is hidden and disposed.
        addWindowListener(new WindowAdapter() {
            @Override
            public final void windowClosing(WindowEvent evt) {
                result = 0;

                // Close the dialog
                setVisible(false);
                dispose();
            }
        });
        getContentPane().setLayout(new GridBagLayout());

        // The options panel has a fixed preferred size of 433 by 180 and fills the top row of the
        // content pane across both button columns.
        optionsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("systemadminoptions.options"))); // NOI18N
        optionsPanel.setMinimumSize(new Dimension(433, 180));
        optionsPanel.setPreferredSize(new Dimension(433, 180));
        optionsPanel.setLayout(new GridBagLayout());

        // setLabelFor links the label to the start field, so the label's mnemonic, if one is
        // applied, moves focus to that field.
        startLabel.setLabelFor(startSpinner);
        startLabel.setText(Messages.getMessage("selfhealingoptions.start")); // NOI18N
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Rows inside the panel are 0 for the default radio, 1 for the selected-sets radio and 2
        // for the start label and field; the label's left inset of 33 lines it up with the radio
        // buttons.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(10, 33, 10, 0);
        optionsPanel.add(startLabel, gridBagConstraints);

        // The start value is bounded to 1..256 and preset to 3, and it may carry up to three
        // decimals, which getStartValue drops.
        startSpinner.setMaximum(256.0);
        startSpinner.setMinimum(1.0);
        startSpinner.setMinimumSize(new Dimension(70, 27));
        startSpinner.setValue(3.0);
        startSpinner.setDecimals(3);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        optionsPanel.add(startSpinner, gridBagConstraints);

        buttonGroup.add(defaultSetsRadio);
        // Because the default radio is preselected, getSelectionMode returns 0 unless the user
        // picks the selected-sets option.
        defaultSetsRadio.setSelected(true);
        defaultSetsRadio.setText(Messages.getMessage("selfhealingoptions.process.default")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 33, 5, 10);
        optionsPanel.add(defaultSetsRadio, gridBagConstraints);

        buttonGroup.add(selectedSetsRadio);
        selectedSetsRadio.setText(Messages.getMessage("selfhealingoptions.process.selected.sets.only")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 33, 10, 10);
        optionsPanel.add(selectedSetsRadio, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(optionsPanel, gridBagConstraints);

        startButton.setIcon(Icons.OK_ICON);
        startButton.setText(Messages.getMessage("button.start")); // NOI18N
        startButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // When validation fails, the dialog stays open and result keeps its earlier value.
                if (WindowUtils.isValidInput(SelfHealingOptionsDialog.this)) {
                    result = 1;

                    // Close the dialog
                    setVisible(false);
                    dispose();
                }
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // Start and Cancel share row 1 in columns 0 and 1 with equal weightx, so each gets half
        // the row width beneath the options panel.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(startButton, gridBagConstraints);

        cancelButton.setIcon(Icons.CANCEL_ICON);
        cancelButton.setText(Messages.getMessage("button.cancel")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Resets result, so a caller reading it after Cancel sees 0 even if it had been
                // set earlier.
                result = 0;
                // Close the dialog
                setVisible(false);
                dispose();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 6);
        getContentPane().add(cancelButton, gridBagConstraints);

        // pack sizes the dialog from the preferred sizes set above, including the fixed 433 by 180
        // options panel.
        pack();
    }

}
