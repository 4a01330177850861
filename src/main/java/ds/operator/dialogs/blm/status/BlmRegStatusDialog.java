/*
 * Shows a modal dialog that displays and edits registration settings (IP or DNS name, port,
 * protocol, thread count and bandwidth throttle) and can also unregister. The two-argument
 * constructor builds the widgets, reads the current settings over the ApiConnection with a READ
 * request, attaches the change listeners and then disables OK, so OK only turns on after the user
 * edits something. OK validates the form, copies the widgets into a new RegistrationSettings and
 * sends it as a WRITE. Unregister asks for confirmation and then sends an UnregisterRequest. Both
 * close the dialog only when Dialogs.checkResult does not return 1, and any exception is logged
 * while the dialog stays open.
 */
package ds.operator.dialogs.blm.status;

import ds.api.ApiRequest;
import ds.api.RegistrationSettings;
import ds.api.UnregisterRequest;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.TextField;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.operator.misc.SelectorField;
import ds.pictures.Icons;
import ds.util.ComboItem;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The fields are shared by initComponents, loadSettings and the anonymous listeners, which reach
 * them through BlmRegStatusDialog.this.
 */
public final class BlmRegStatusDialog extends BaseDialog {
   /**
    * Connection used for the READ on open, the WRITE on OK and the unregister request; only the
    * two-argument constructor assigns it.
    */
   ApiConnection api;
   private IconButton cancelButton;
   /**
    * Its enabled state works as a dirty flag: every listener in addListeners and the bandwidth
    * selector's listener turn it on, and after construction nothing in this class turns it off
    * again.
    */
   IconButton okButton;
   private IconButton unregisterButton;
   SelectorField bandwidthThrottle;
   /**
    * Holds the two ComboItems added in loadSettings, whose values run opposite to the stored
    * protocol code.
    */
   JComboBox protocolBox;
   private JLabel statusLabel;
   private JLabel ipDnsLabel;
   private JLabel portLabel;
   private JLabel protocolLabel;
   private JLabel threadNumberLabel;
   private JLabel bandwidthLabel;
   private JPanel settingsPanel;
   private JTextField statusField;
   JSpinner portSpinner;
   JSpinner threadSpinner;
   TextField ipDnsField;

   @Override
   public final String getHelpKey() {
      return HelpTopics.BLM_REG_STATUS;
   }

   /**
    * Runs the same build, load and listener steps, but without an owner frame or connection,
    * without equal button sizing and without the final OK disable.
    */
   public BlmRegStatusDialog() {
      this.initComponents();
      this.loadSettings();
      this.addListeners();
   }

   public BlmRegStatusDialog(Frame frame, ApiConnection api) {
      super(frame, true);
      this.api = api;
      this.initComponents();
      // Needs the buttons that initComponents creates, so it must follow that call; it gives all
      // three buttons the same size.
      WindowUtils.sameSize(new JButton[]{this.okButton, this.cancelButton, this.unregisterButton});
      // Loading before the listeners are attached keeps the setValue and addItem calls in
      // loadSettings from enabling OK.
      this.loadSettings();
      this.addListeners();
      // The bandwidth selector's listener is attached in initComponents and is already live during
      // loadSettings, so disabling here makes OK start off whatever loading triggered.
      this.okButton.setEnabled(false);
   }

   /**
    * Each edit path turns OK on: the port and thread spinner models, the IP/DNS field, the
    * protocol box and key releases in the thread spinner's text field.
    */
   private void addListeners() {
      this.portSpinner.getModel().addChangeListener(new ChangeListener() {
         public final void stateChanged(ChangeEvent event) {
            BlmRegStatusDialog.this.okButton.setEnabled(true);
         }
      });
      this.ipDnsField.addChangeListener(new ChangeListener() {
         public final void stateChanged(ChangeEvent event) {
            BlmRegStatusDialog.this.okButton.setEnabled(true);
         }
      });
      // The cast holds because initComponents gives this spinner a SpinnerNumberModel, for which
      // JSpinner installs a NumberEditor.
      JSpinner.NumberEditor editor = (JSpinner.NumberEditor)this.threadSpinner.getEditor();
      // Typing into the spinner's text field turns OK on when a key is released, without waiting
      // for the model's change event.
      editor.getTextField().addKeyListener(new KeyListener() {
         public final void keyPressed(KeyEvent event) {
         }

         public final void keyReleased(KeyEvent event) {
            if (!BlmRegStatusDialog.this.okButton.isEnabled()) {
               BlmRegStatusDialog.this.okButton.setEnabled(true);
            }

         }

         public final void keyTyped(KeyEvent event) {
         }
      });
      this.threadSpinner.getModel().addChangeListener(new ChangeListener() {
         public final void stateChanged(ChangeEvent event) {
            if (!BlmRegStatusDialog.this.okButton.isEnabled()) {
               BlmRegStatusDialog.this.okButton.setEnabled(true);
            }

         }
      });
      this.protocolBox.addItemListener(new ItemListener() {
         public final void itemStateChanged(ItemEvent event) {
            if (!BlmRegStatusDialog.this.okButton.isEnabled()) {
               BlmRegStatusDialog.this.okButton.setEnabled(true);
            }

         }
      });
   }

   /**
    * Sends one READ request and copies the first incoming object into the widgets. If checkResult
    * returns 1 it stops early, so the fields keep their defaults and the protocol box stays empty.
    * Exceptions, including a failed cast of the reply, are logged and not rethrown.
    */
   private void loadSettings() {
      try {
         ApiRequest request = new ApiRequest();
         this.api.send(request, ApiRequest.READ);
         if (Dialogs.checkResult(this, request) == 1) {
            return;
         }

         RegistrationSettings settings = (RegistrationSettings)request.incoming.get(0);
         this.ipDnsField.setText(settings.ipDns);
         this.portSpinner.setValue(new Integer(settings.port));
         // Encrypted is added first, so it sits at index 0 with value 1, and standard sits at
         // index 1 with value 0. For example, a stored protocol of 0 selects index 0 (value 1),
         // and on OK value 1 writes protocol 0 back, so an unchanged box round-trips.
         this.protocolBox.addItem(new ComboItem(Messages.getMessage("dsconnect.encrypted"), 1L));
         this.protocolBox.addItem(new ComboItem(Messages.getMessage("dsconnect.standard"), 0L));
         // a stored protocol of 0 selects the encrypted entry
         if (settings.protocol == 0L) {
            this.protocolBox.setSelectedIndex(0);
         } else {
            this.protocolBox.setSelectedIndex(1);
         }

         // The stored threadNumber is a long, narrowed to int for the spinner.
         this.threadSpinner.setValue(new Integer((int)settings.threadNumber));
         // Sets up the selector in order: connection, owner dialog, a bandwidth of 64, then the
         // stored selection and throttle value.
         this.bandwidthThrottle.initialize(this.api);
         this.bandwidthThrottle.setOwner(this);
         this.bandwidthThrottle.setBandwidth(64L);
         this.bandwidthThrottle.setSelection(settings.bandwidthSelection, settings.bandwidthThrottle);
      } catch (Exception e) {
         ErrorLogger.logException(e);
      }
   }

   /**
    * Builds and places every widget: the settings panel goes in column 0 of the content pane, and
    * OK, Cancel and Unregister go in column 1 at rows 0, 1 and 2. It also wires the three button
    * handlers and the bandwidth selector's listener.
    */
   private void initComponents() {
      this.cancelButton = new IconButton();
      this.okButton = new IconButton();
      this.settingsPanel = new JPanel();
      this.statusLabel = new JLabel();
      this.statusField = new JTextField();
      this.ipDnsLabel = new JLabel();
      this.portLabel = new JLabel();
      this.portSpinner = new JSpinner();
      this.ipDnsField = new TextField();
      this.protocolBox = new JComboBox();
      this.protocolLabel = new JLabel();
      this.threadNumberLabel = new JLabel();
      this.threadSpinner = new JSpinner();
      this.bandwidthLabel = new JLabel();
      this.bandwidthThrottle = new SelectorField();
      this.unregisterButton = new IconButton();
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // The title and the thread label come from this bundle, while the other texts come through
      // Messages.
      ResourceBundle bundle = ResourceBundle.getBundle("ds/errmsg/OperatorMsg");
      this.setTitle(bundle.getString("blmregstatus.title"));
      this.getContentPane().setLayout(new GridBagLayout());
      this.cancelButton.setIcon(Icons.CANCEL);
      this.cancelButton.setText(Messages.getMessage("button.cancel"));
      // Closes without sending anything to the connection.
      this.cancelButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            BlmRegStatusDialog.this.setVisible(false);
            BlmRegStatusDialog.this.dispose();
         }
      });
      GridBagConstraints constraints;
      (constraints = new GridBagConstraints()).gridx = 1;
      constraints.gridy = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.getContentPane().add(this.cancelButton, constraints);
      this.okButton.setIcon(Icons.OK);
      this.okButton.setText(Messages.getMessage("button.ok"));
      this.okButton.setEnabled(false);
      this.okButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            try {
               // An empty IP/DNS entry is rejected with a message and focus goes back to the field
               // before the general form check runs; either failure keeps the dialog open and
               // sends nothing.
               if (BlmRegStatusDialog.this.ipDnsField.getText().length() == 0) {
                  Dialogs.showMessage(BlmRegStatusDialog.this, Messages.getMessage("blmregstatus.enter.ipdns"));
                  BlmRegStatusDialog.this.ipDnsField.requestFocus();
                  return;
               }

               if (!WindowUtils.isFormValid(BlmRegStatusDialog.this)) {
                  return;
               }

               ApiRequest request = new ApiRequest();
               RegistrationSettings settings;
               (settings = new RegistrationSettings()).ipDns = BlmRegStatusDialog.this.ipDnsField.getText();
               settings.port = ((Number)BlmRegStatusDialog.this.portSpinner.getValue()).intValue();
               settings.threadNumber = ((Number)BlmRegStatusDialog.this.threadSpinner.getValue()).longValue();
               ComboItem selectedItem = (ComboItem)BlmRegStatusDialog.this.protocolBox.getSelectedItem();
               // Reverses the mapping used in loadSettings: the encrypted item (value 1) is
               // written as protocol 0, the standard item (value 0) as protocol 1.
               if (selectedItem.getValue() == 1L) {
                  settings.protocol = 0L;
               } else {
                  settings.protocol = 1L;
               }

               settings.bandwidthThrottle = BlmRegStatusDialog.this.bandwidthThrottle.getBandwidth();
               settings.bandwidthSelection = BlmRegStatusDialog.this.bandwidthThrottle.getSelection();
               request.outgoing.add(settings);
               BlmRegStatusDialog.this.api.send(request, ApiRequest.WRITE);
               // A result of 1 leaves the dialog open with the user's edits; any other result
               // closes it.
               if (Dialogs.checkResult(BlmRegStatusDialog.this, request) == 1) {
                  return;
               }

               BlmRegStatusDialog.this.setVisible(false);
               BlmRegStatusDialog.this.dispose();
            } catch (Exception e) {
               ErrorLogger.logException(e);
            }
         }
      });
      (constraints = new GridBagConstraints()).gridx = 1;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.getContentPane().add(this.okButton, constraints);
      this.settingsPanel.setLayout(new GridBagLayout());
      this.statusLabel.setText(Messages.getMessage("blmregstatus.status"));
      (constraints = new GridBagConstraints()).gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.settingsPanel.add(this.statusLabel, constraints);
      this.statusField.setEditable(false);
      // The status text is fixed to the registered message and this class never updates it.
      this.statusField.setText(Messages.getMessage("blmregstatus.status.registered"));
      this.statusField.setMinimumSize(new Dimension(300, 20));
      this.statusField.setPreferredSize(new Dimension(300, 20));
      (constraints = new GridBagConstraints()).gridx = 1;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.settingsPanel.add(this.statusField, constraints);
      this.ipDnsLabel.setLabelFor(this.ipDnsField);
      this.ipDnsLabel.setText(Messages.getMessage("bmlregstatus.ipdns"));
      (constraints = new GridBagConstraints()).gridx = 0;
      constraints.gridy = 1;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.settingsPanel.add(this.ipDnsLabel, constraints);
      this.portLabel.setLabelFor(this.portSpinner);
      this.portLabel.setText(Messages.getMessage("blmregstatus.port"));
      (constraints = new GridBagConstraints()).gridx = 0;
      constraints.gridy = 2;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.settingsPanel.add(this.portLabel, constraints);
      (constraints = new GridBagConstraints()).gridx = 1;
      constraints.gridy = 2;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.settingsPanel.add(this.portSpinner, constraints);
      this.ipDnsField.setAutoSelect(true);
      (constraints = new GridBagConstraints()).gridx = 1;
      constraints.gridy = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.settingsPanel.add(this.ipDnsField, constraints);
      (constraints = new GridBagConstraints()).gridx = 1;
      constraints.gridy = 3;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.settingsPanel.add(this.protocolBox, constraints);
      this.protocolLabel.setLabelFor(this.protocolBox);
      this.protocolLabel.setText(Messages.getMessage("dsconnect.protocol"));
      (constraints = new GridBagConstraints()).gridx = 0;
      constraints.gridy = 3;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.settingsPanel.add(this.protocolLabel, constraints);
      this.threadNumberLabel.setLabelFor(this.threadSpinner);
      this.threadNumberLabel.setText(bundle.getString("assistantThreadNumber"));
      (constraints = new GridBagConstraints()).gridx = 0;
      constraints.gridy = 4;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.settingsPanel.add(this.threadNumberLabel, constraints);
      this.threadSpinner.setFont(new Font("Arial", 0, 12));
      // The thread count starts at 3 and steps by 1 between 0 and 10; loadSettings replaces the 3
      // with the stored value.
      this.threadSpinner.setModel(new SpinnerNumberModel(3, 0, 10, 1));
      (constraints = new GridBagConstraints()).gridx = 1;
      constraints.gridy = 4;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.settingsPanel.add(this.threadSpinner, constraints);
      this.bandwidthLabel.setLabelFor(this.bandwidthThrottle);
      this.bandwidthLabel.setText(Messages.getMessage("blmserver.bandwidththrottle"));
      (constraints = new GridBagConstraints()).gridx = 0;
      constraints.gridy = 5;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.settingsPanel.add(this.bandwidthLabel, constraints);
      // Attached here rather than in addListeners, so it is already active while loadSettings sets
      // the selection.
      this.bandwidthThrottle.addSelectionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            BlmRegStatusDialog.this.okButton.setEnabled(true);
         }
      });
      (constraints = new GridBagConstraints()).gridx = 1;
      constraints.gridy = 5;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.settingsPanel.add(this.bandwidthThrottle, constraints);
      (constraints = new GridBagConstraints()).gridx = 0;
      // Spans content-pane rows 0 to 3 so the panel sits beside all three buttons, and its weights
      // give it any extra space.
      constraints.gridy = 0;
      constraints.gridheight = 4;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.weightx = 1.0D;
      constraints.weighty = 1.0D;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.getContentPane().add(this.settingsPanel, constraints);
      this.unregisterButton.setIcon(Icons.UNREGISTER);
      this.unregisterButton.setText(Messages.getMessage("button.unregister"));
      this.unregisterButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            try {
               int answer;
               // Only an answer of 0 goes ahead; any other answer returns without sending.
               if ((answer = Dialogs.askConfirm(BlmRegStatusDialog.this, Messages.getMessage("blmregstatus.blm.disabled.warning"))) != 0) {
                  return;
               }

               UnregisterRequest request = new UnregisterRequest();
               BlmRegStatusDialog.this.api.send(request, UnregisterRequest.UNREGISTER);
               // As with OK, the dialog closes only when checkResult does not return 1.
               if (Dialogs.checkResult(BlmRegStatusDialog.this, request) == 1) {
                  return;
               }

               BlmRegStatusDialog.this.setVisible(false);
               BlmRegStatusDialog.this.dispose();
            } catch (Exception e) {
               ErrorLogger.logException(e);
            }
         }
      });
      (constraints = new GridBagConstraints()).gridx = 1;
      constraints.gridy = 2;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(5, 5, 5, 5);
      this.getContentPane().add(this.unregisterButton, constraints);
      // Sizes the dialog from the preferred sizes, including the 300 by 20 status field.
      this.pack();
   }
}
