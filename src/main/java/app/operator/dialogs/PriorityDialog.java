package app.operator.dialogs;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ds.beans.IconButton;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.pictures.Icons;
import ds.util.windows.BaseDialog;

/**
 * Dialog for setting a priority in the self healing monitor
 *
 */
public final class PriorityDialog extends BaseDialog {

   //---------------------------------------------------------------------------------------------
   // Attributes
   //---------------------------------------------------------------------------------------------

   /** The result from the dialog (0 for cancel, 1 for OK) */
   int result = 0;

   /** The priority to set */
   private int priority;

   //---------------------------------------------------------------------------------------------
   // Swing components
   //---------------------------------------------------------------------------------------------

   /** Priority label */
   private JLabel priorityLabel;

   /** Priority panel */
   private JPanel priorityPanel;

   /** Priority combo box */
   JComboBox priorityCombo;

   /** Cancel button */
   private JButton cancelButton;

   /** OK button */
   private JButton okButton;

   //---------------------------------------------------------------------------------------------
   // Public methods
   //---------------------------------------------------------------------------------------------

   /**
    * Returns the help topic for this dialog
    */
   @Override
   public final String getHelpTopic() {
      return HelpTopics.SET_PRIORITY;
   }

   /**
    * Constructor
    */
   public PriorityDialog() {
      initComponents();
      // Items are added in the order low, medium, high, so their combo indices are 0, 1 and 2.
      this.priorityCombo.addItem(Messages.getString("common.low"));
      this.priorityCombo.addItem(Messages.getString("common.medium"));
      this.priorityCombo.addItem(Messages.getString("common.high"));
      // The dialog is packed after the items are added, so the combo box is sized to fit its
      // longest entry.
      pack();
   }

   /**
    * Constructor
    */
   public PriorityDialog(java.awt.Dialog parent, boolean modal, int priority) {
      super(parent, true);
      initComponents();
      this.priorityCombo.addItem(Messages.getString("common.low"));
      this.priorityCombo.addItem(Messages.getString("common.medium"));
      this.priorityCombo.addItem(Messages.getString("common.high"));
      pack();
      this.priority = priority;
      this.priorityCombo.setSelectedIndex(priority);
   }

   //---------------------------------------------------------------------------------------------
   // Private methods
   //---------------------------------------------------------------------------------------------

   /**
    * This function initializes all of the Swing components and Swing component properties.
    */
   private void initComponents() {

      // Create the Swing components
      this.priorityPanel = new JPanel();
      this.priorityLabel = new JLabel();
      this.priorityCombo = new JComboBox();
      this.okButton = new IconButton();
      this.cancelButton = new IconButton();

      // initialize this component's properties
      getContentPane().setLayout(new GridBagLayout());
      setTitle(Messages.getString("selfhealingmonitor.setpriority.title"));
      setModal(true);
      setResizable(false);
      // Closing the window counts as a cancel, so the result is set to 0 before the dialog is
      // hidden and disposed.
      addWindowListener(new java.awt.event.WindowAdapter() {
         public void windowClosing(java.awt.event.WindowEvent evt) {
            result = 0;
            setVisible(false);
            dispose();
         }
      });

      // Set the priority panel properties and add the priority panel components
      this.priorityPanel.setLayout(new GridBagLayout());
      this.priorityPanel.setBorder(new TitledBorder(Messages.getString("selfhealingmonitor.setpriority.priority")));
      this.priorityLabel.setText(Messages.getString("selfhealingmonitor.setpriority.priority.p"));
      // Together with setLabelFor, the 'r' mnemonic moves keyboard focus to the priority combo
      // box.
      this.priorityLabel.setDisplayedMnemonic('r');
      this.priorityLabel.setLabelFor(this.priorityCombo);

      // Add the priority label
      GridBagConstraints c1;
      (c1 = new GridBagConstraints()).gridx = 0;
      c1.gridy = 0;
      c1.insets = new Insets(5, 5, 5, 5);
      this.priorityPanel.add(this.priorityLabel, c1);

      // Set the priority combo box properties
      this.priorityCombo.setMaximumRowCount(3);

      // Add the priority combo box
      GridBagConstraints c2;
      (c2 = new GridBagConstraints()).gridx = 1;
      c2.gridy = 0;
      c2.fill = GridBagConstraints.HORIZONTAL;
      c2.insets = new Insets(5, 5, 5, 5);
      this.priorityPanel.add(this.priorityCombo, c2);

      // Add the priority panel
      GridBagConstraints c3;
      (c3 = new GridBagConstraints()).gridx = 0;
      c3.gridy = 0;
      // The priority panel spans both button columns so it sits above the OK and Cancel buttons.
      c3.gridwidth = 2;
      c3.fill = GridBagConstraints.BOTH;
      c3.insets = new Insets(5, 5, 5, 5);
      // The non-zero weights let the panel take any extra space in both directions.
      c3.weightx = 1;
      c3.weighty = 1;
      getContentPane().add(this.priorityPanel, c3);

      // Set the OK button properties
      this.okButton.setIcon(Icons.OK);
      this.okButton.setText(Messages.getString("button.ok"));
      this.okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            // A result of 1 is set only here, so callers can tell that OK was chosen rather than
            // Cancel or closing the window.
            result = 1;
            setVisible(false);
            dispose();
         }
      });

      // Add the OK button
      GridBagConstraints c4;
      (c4 = new GridBagConstraints()).gridx = 0;
      c4.gridy = 1;
      c4.insets = new Insets(5, 5, 5, 5);
      // Giving OK and Cancel equal horizontal weight splits the width evenly, so each button is
      // centred in its half.
      c4.weightx = 1;
      getContentPane().add(this.okButton, c4);

      // Set the cancel button properties
      this.cancelButton.setIcon(Icons.CANCEL);
      this.cancelButton.setText(Messages.getString("button.cancel"));
      this.cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            result = 0;
            setVisible(false);
            dispose();
         }
      });

      // Add the cancel button
      GridBagConstraints c5;
      (c5 = new GridBagConstraints()).gridx = 1;
      c5.gridy = 1;
      c5.insets = new Insets(5, 5, 5, 5);
      c5.weightx = 1;
      getContentPane().add(this.cancelButton, c5);
   }
}
