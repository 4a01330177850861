package app.operator.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import ds.beans.IconButton;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.pictures.Icons;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

/**
 * Dialog for entering a message to send
 *
 */
public final class SendMessageDialog extends BaseDialog {

   //---------------------------------------------------------------------------------------------
   // Attributes
   //---------------------------------------------------------------------------------------------

   /** The result from the dialog (0 for cancel, 1 for send) */
   int result = 0;
   /**
    * Holds the message only after Send is pressed; it stays the empty string when the dialog is
    * cancelled or closed.
    */
   String text = "";

   //---------------------------------------------------------------------------------------------
   // Swing components
   //---------------------------------------------------------------------------------------------

   /** The text entry field */
   JTextArea messageArea;

   /** The scroll pane */
   private JScrollPane scrollPane;

   /** Message label */
   private JLabel label;

   /** Send button */
   private JButton sendButton;

   /** JPanel used for spacing between the buttons */
   private JPanel spacerPanel;

   /** Cancel button */
   private JButton cancelButton;

   //---------------------------------------------------------------------------------------------
   // Public methods
   //---------------------------------------------------------------------------------------------

   /**
    * Constructor
    */
   public SendMessageDialog() {
      initComponents();
   }

   /**
    * Constructor
    */
   public SendMessageDialog(Dialog dialog, boolean modal) {
      super(dialog, true);

      // Create the Swing components and set their properties
      initComponents();
   }

   //---------------------------------------------------------------------------------------------
   // Overridden methods
   //---------------------------------------------------------------------------------------------

   /**
    * Returns the help topic for this dialog
    */
   @Override
   public final String getHelpTopic() {
      return HelpTopics.SEND_MESSAGE;
   }

   /**
    * This function initializes all of the Swing components and Swing component properties.
    */
   private void initComponents() {

      // Create the Swing components
      this.label = new JLabel();
      this.scrollPane = new JScrollPane();
      this.messageArea = new JTextArea();
      this.spacerPanel = new JPanel();
      this.cancelButton = new IconButton();
      this.sendButton = new IconButton();

      // Initialize this component's properties
      getContentPane().setLayout(new GridBagLayout());
      setTitle(Messages.getString("sendmessage.title"));
      setModal(true);
      setResizable(false);
      // Closing the window counts as a cancel, so the result is reset to 0 before the dialog is
      // hidden and disposed.
      addWindowListener(new java.awt.event.WindowAdapter() {
         public void windowClosing(java.awt.event.WindowEvent evt) {
            result = 0;
            setVisible(false);
            dispose();
         }
      });

      // Set the message label properties
      this.label.setText(Messages.getString("sendmessage.sendmessage"));
      // Ties the label to the text area so assistive tools and label mnemonics resolve to the
      // message area.
      this.label.setLabelFor(this.messageArea);

      // Add the message label
      GridBagConstraints c1;
      (c1 = new GridBagConstraints()).gridx = 0;
      c1.gridy = 0;
      c1.anchor = GridBagConstraints.WEST;
      c1.insets = new Insets(5, 5, 0, 0);
      getContentPane().add(this.label, c1);

      // Set the scroll pane properties
      this.scrollPane.setMinimumSize(new Dimension(200, 80));
      // The minimum and preferred sizes match, and the dialog is not resizable, so the text area
      // always shows as 200 by 80 pixels.
      this.scrollPane.setPreferredSize(new Dimension(200, 80));
      this.scrollPane.setViewportView(this.messageArea);

      // Add the message area
      GridBagConstraints c2;
      (c2 = new GridBagConstraints()).gridx = 0;
      c2.gridy = 1;
      // The scroll pane spans rows 1 to 3, so the Send button, the Cancel button and the spacer in
      // column 1 stack beside it.
      c2.gridheight = 3;
      c2.fill = GridBagConstraints.BOTH;
      c2.insets = new Insets(0, 5, 5, 0);
      getContentPane().add(this.scrollPane, c2);

      // Set the spacer panel properties
      this.spacerPanel.setMinimumSize(new Dimension(120, 10));
      this.spacerPanel.setPreferredSize(new Dimension(120, 10));

      // Add the spacer panel
      GridBagConstraints c3;
      (c3 = new GridBagConstraints()).gridx = 1;
      // The spacer sits below both buttons in row 3 and fills the height left over, which keeps
      // the buttons at the top of the column.
      c3.gridy = 3;
      c3.fill = GridBagConstraints.BOTH;
      c3.insets = new Insets(5, 0, 5, 0);
      getContentPane().add(this.spacerPanel, c3);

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
      GridBagConstraints c4;
      (c4 = new GridBagConstraints()).gridx = 1;
      c4.gridy = 2;
      c4.fill = GridBagConstraints.HORIZONTAL;
      c4.insets = new Insets(0, 4, 4, 4);
      getContentPane().add(this.cancelButton, c4);

      // Set the send button properties
      this.sendButton.setIcon(Icons.SEND);
      this.sendButton.setText(Messages.getString("button.send"));
      this.sendButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            result = 1;
            // The text is copied out before dispose so the caller can read it once the dialog has
            // closed; this is the only place it is set.
            text = messageArea.getText();
            setVisible(false);
            dispose();
         }
      });

      // Add the send button
      GridBagConstraints c5;
      (c5 = new GridBagConstraints()).gridx = 1;
      c5.gridy = 1;
      c5.fill = GridBagConstraints.HORIZONTAL;
      c5.insets = new Insets(0, 4, 4, 4);
      getContentPane().add(this.sendButton, c5);

      // Pack the components
      pack();

      // Limit the number of chars that the user can input
      messageArea.setDocument(new PlainDocument() {
         // The most characters the message area will hold; the insert override below never lets
         // the document grow past this.
         private int maxLength = 255;

         // Keeps only as many leading characters as still fit. For example, with 250 characters
         // present, pasting 10 inserts just the first 5, and once the document is full an insert
         // adds nothing. A null string is ignored.
         public final void insertString(int offset, String str, AttributeSet a)
               throws BadLocationException {
            if (str == null) {
               return;
            }
            // See if we are allowed to add chars from the string to the model
            String trunc = "";
            // The bound is checked per character, so the string is cut at exactly the remaining
            // capacity.
            for (int i = 0;
                 i < str.length() && getLength() + i < maxLength;
                 i++) {
               trunc += str.charAt(i);
            }
            // Add the string to the model
            super.insertString(offset, trunc, a);
         }
      });

      // Set focus to the text field
      messageArea.requestFocus();

      // Tidy up the buttons
      WindowUtils.formatButtons(new JButton[] {this.cancelButton, this.sendButton });
   }
}
