/*
 * Lets the operator tick four self healing option bits of a backup set, starting from the bits
 * passed in. The caller builds the dialog with the current option word and shows it. It then reads
 * result and, when it is 1, reads the package-visible check boxes to rebuild the bits, since the
 * dialog returns no combined value. OK and Cancel each set result, then hide and dispose the
 * window so the modal show returns.
 */
package app.operator.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ds.beans.IconButton;
import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.windows.BaseDialog;

/**
 * Dialog for setting the self healing options of backup sets in the self healing monitor: one
 * checkbox for each option bit (16 promote, 8 select, 2 disaster recovery, 4 speed control).
 */
public final class OptionDialog extends BaseDialog {

   /** The result from the dialog (0 for cancel, 1 for OK) */
   int result = 0;

   /**
    * Each box stands for one bit of the option word; the number in the field name is the bit value
    * the constructor tests it against.
    */
   JCheckBox bit16CheckBox = new JCheckBox(Messages.getString("table.selfhealingmonitor.option.promote"));
   JCheckBox bit8CheckBox = new JCheckBox(Messages.getString("table.selfhealingmonitor.option.select"));
   JCheckBox bit2CheckBox = new JCheckBox(Messages.getString("table.selfhealingmonitor.option.dr"));
   JCheckBox bit4CheckBox = new JCheckBox(Messages.getString("table.selfhealingmonitor.option.speed"));

   /**
    * @param options the option bits to tick at the start
    */
   public OptionDialog(java.awt.Dialog parent, boolean modal, long options) {
      // The modal argument is ignored and the dialog is always modal.
      super(parent, true);
      setTitle(Messages.getString("selfhealingmonitor.set.option"));
      setResizable(false);
      getContentPane().setLayout(new GridBagLayout());
      // A box is ticked when its bit is set. For example, options 20 (16 + 4) ticks promote and
      // speed control and leaves select and disaster recovery clear. Bits other than these four
      // are neither shown nor held by the dialog.
      bit16CheckBox.setSelected((options & 16) != 0);
      bit8CheckBox.setSelected((options & 8) != 0);
      bit2CheckBox.setSelected((options & 2) != 0);
      bit4CheckBox.setSelected((options & 4) != 0);

      JPanel optionPanel = new JPanel(new GridBagLayout());
      optionPanel.setBorder(new TitledBorder(Messages.getString("table.selfhealingmonitor.option")));
      // Boxes are stacked one per grid row in this order, so the display order is 16, 8, 2, 4
      // rather than bit order.
      JCheckBox[] boxes = {bit16CheckBox, bit8CheckBox, bit2CheckBox, bit4CheckBox};
      for (int i = 0; i < boxes.length; i++) {
         optionPanel.add(boxes[i], new GridBagConstraints(0, i, 1, 1, 1.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
      }
      // The panel spans both grid columns of row 0, so OK and Cancel can sit side by side in
      // columns 0 and 1 of row 1.
      getContentPane().add(optionPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

      JButton okButton = new IconButton();
      okButton.setIcon(Icons.OK);
      okButton.setText(Messages.getString("button.ok"));
      okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            // Result is set before the window is hidden, so the caller's blocking show sees the
            // final value.
            result = 1;
            setVisible(false);
            dispose();
         }
      });
      getContentPane().add(okButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

      JButton cancelButton = new IconButton();
      cancelButton.setIcon(Icons.CANCEL);
      cancelButton.setText(Messages.getString("button.cancel"));
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            result = 0;
            setVisible(false);
            dispose();
         }
      });
      getContentPane().add(cancelButton, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      pack();
   }
}
