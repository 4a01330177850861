package ds.operator.dialogs.panels.vdrdialogs;

import ds.errmsg.Messages;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal add and modify form of an ObjectListDialog: the subclass's fields over OK and Cancel, in a
 * grid bag content pane. After OK the list dialog reads the entered object from createRow.
 */
public abstract class ObjectEditDialog extends JDialog {
   /** Closes the form as accepted. */
   protected JButton okButton;
   /** The id of the edited object, 0 for a new one. */
   protected long objectId;
   /** True when the form was closed with OK. */
   boolean accepted;

   public ObjectEditDialog(ObjectListDialog parent, boolean modal, String helpTopic, String title, long id) {
      // Modal when asked, so show blocks until OK or Cancel hides the form.
      super(parent, title, modal);
      this.objectId = id;
      this.okButton = new JButton(Messages.get("button.ok"));
      JButton cancelButton = new JButton(Messages.get("button.cancel"));
      this.okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            accepted = true;
            // Hidden, not disposed, so that the list dialog can still call createRow and show the
            // form again.
            setVisible(false);
         }
      });
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // accepted must be reset here because the same form may be shown again after a
            // duplicate.
            accepted = false;
            setVisible(false);
         }
      });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(this.okButton);
      buttons.add(cancelButton);
      getContentPane().setLayout(new GridBagLayout());
      // Runs inside this constructor, before the subclass's own field initializers have run.
      JPanel content = createContentPanel();
      // A form may place its panel at 0,0 itself, as ServerDialog does.
      if(content.getParent() == null) {
         getContentPane().add(content, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
               GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
      }
      getContentPane().add(buttons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      // Enter presses OK.
      getRootPane().setDefaultButton(this.okButton);
      pack();
   }

   /**
    * @return the panel with the object's fields
    */
   public abstract JPanel createContentPanel();

   /**
    * @return the object as entered in the fields
    */
   public abstract ObjectRow createRow();
}
