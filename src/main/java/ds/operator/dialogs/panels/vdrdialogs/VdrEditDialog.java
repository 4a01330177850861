/*
 * Builds a form for adding or changing a server entry, with name, address, port, description and a
 * two-item type choice, and turns the form into a VdrRow. createContentPanel creates the fields.
 * validateInput keeps the OK button enabled only while name and address hold non-blank text; it
 * runs at construction, on every key release in those two fields, and again before the dialog is
 * shown. createRow copies the field values and the dialog's object id into a VdrServerInfo and
 * stores the selected combo index as the type, which VdrServersDialog turns back into an icon.
 */
package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.VdrServerInfo;
import ds.beans.NumberField;
import ds.beans.TextField;
import ds.errmsg.Messages;
import ds.util.WindowUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class VdrEditDialog extends ObjectEditDialog {
   /**
    * These fields are package-visible so VdrServersDialog can preload them with a selected row's
    * values before showing the dialog.
    */
   TextField addressField;
   NumberField portField;
   TextField nameField;
   TextField descField;
   JComboBox typeCombo;

   /**
    * The id goes to the super constructor, and createRow later reads the row id from objectId.
    * validateInput dereferences nameField, addressField and okButton, so all three must exist once
    * the super constructor returns.
    */
   public VdrEditDialog(VdrServersDialog table, VdrServersDialog parent, boolean oknow, String helpPageReference, String title, long id) {
      super(parent, true, helpPageReference, title, id);
      this.validateInput();
   }

   @Override
   public final JPanel createContentPanel() {
      JPanel panel1 = new JPanel();
      this.addressField = new TextField();
      JLabel labelPort = new JLabel();
      this.portField = new NumberField();
      JLabel labelName = new JLabel();
      JLabel labelDescription = new JLabel();
      JLabel labelAddress = new JLabel();
      JLabel labelType = new JLabel();
      this.nameField = new TextField();
      this.descField = new TextField();
      this.typeCombo = new JComboBox();
      panel1.setBorder(BorderFactory.createTitledBorder(""));
      // Grid rows from top to bottom are name, address, port, description and type, with labels in
      // column 0 and inputs in column 1. Components are added in a different order, so gridx and
      // gridy alone decide where each one sits.
      panel1.setLayout(new GridBagLayout());
      this.addressField.setMaxLength(50);
      this.addressField.setMaximumSize(new Dimension(500, 20));
      this.addressField.setMinimumSize(new Dimension(500, 20));
      GridBagConstraints clientAddressFieldConstraints = new GridBagConstraints();
      clientAddressFieldConstraints.gridx = 1;
      clientAddressFieldConstraints.gridy = 1;
      clientAddressFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      clientAddressFieldConstraints.anchor = GridBagConstraints.NORTHWEST;
      clientAddressFieldConstraints.insets = new Insets(5, 5, 5, 5);
      // Re-checks the form on each key release, so the OK button follows typing in the address
      // field.
      this.addressField.addKeyListener(new KeyAdapter() {
         public final void keyReleased(KeyEvent event) {
            VdrEditDialog.this.validateInput();
         }
      });
      panel1.add(this.addressField, clientAddressFieldConstraints);
      labelPort.setLabelFor(this.portField);
      labelPort.setText(Messages.get("dialog.vdrconfig.vdrconnection.table.port") + ":");
      GridBagConstraints portLabelConstraints = new GridBagConstraints();
      portLabelConstraints.gridx = 0;
      portLabelConstraints.gridy = 2;
      portLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
      portLabelConstraints.anchor = GridBagConstraints.WEST;
      portLabelConstraints.insets = new Insets(5, 5, 5, 5);
      panel1.add(labelPort, portLabelConstraints);
      // Port input is capped at 65535 and at six digits, and starts at 4406, which a new entry
      // keeps unless the user changes it.
      this.portField.setMaximum(65535.0D);
      this.portField.setMaximumSize(new Dimension(500, 20));
      this.portField.setMinimumSize(new Dimension(500, 20));
      this.portField.setMaxDigits(6);
      this.portField.setValue(4406.0D);
      GridBagConstraints portFieldConstraints = new GridBagConstraints();
      portFieldConstraints.gridx = 1;
      portFieldConstraints.gridy = 2;
      portFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      portFieldConstraints.anchor = GridBagConstraints.WEST;
      portFieldConstraints.insets = new Insets(5, 5, 5, 5);
      panel1.add(this.portField, portFieldConstraints);
      labelName.setLabelFor(this.nameField);
      labelName.setText(Messages.get("dialog.vdrconfig.vdrconnection.table.name") + ":");
      GridBagConstraints nameLabelConstraints = new GridBagConstraints();
      nameLabelConstraints.gridx = 0;
      nameLabelConstraints.gridy = 0;
      nameLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
      nameLabelConstraints.anchor = GridBagConstraints.WEST;
      nameLabelConstraints.insets = new Insets(5, 5, 5, 5);
      panel1.add(labelName, nameLabelConstraints);
      labelDescription.setLabelFor(this.descField);
      labelDescription.setText(Messages.get("dialog.vdrconfig.vdrconnection.table.desc") + ":");
      GridBagConstraints descLabelConstraints = new GridBagConstraints();
      descLabelConstraints.gridx = 0;
      descLabelConstraints.gridy = 3;
      descLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
      descLabelConstraints.anchor = GridBagConstraints.WEST;
      descLabelConstraints.insets = new Insets(5, 5, 5, 5);
      panel1.add(labelDescription, descLabelConstraints);
      labelAddress.setLabelFor(this.addressField);
      labelAddress.setText(Messages.get("dialog.vdrconfig.vdrconnection.table.addr") + ":");
      GridBagConstraints addressLabelConstraints = new GridBagConstraints();
      addressLabelConstraints.gridx = 0;
      addressLabelConstraints.gridy = 1;
      addressLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
      addressLabelConstraints.anchor = GridBagConstraints.WEST;
      addressLabelConstraints.insets = new Insets(5, 5, 5, 5);
      panel1.add(labelAddress, addressLabelConstraints);
      this.nameField.setMaxLength(50);
      this.nameField.setMaximumSize(new Dimension(500, 20));
      this.nameField.setMinimumSize(new Dimension(500, 20));
      GridBagConstraints nameFieldConstraints = new GridBagConstraints();
      nameFieldConstraints.gridx = 1;
      nameFieldConstraints.gridy = 0;
      nameFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      nameFieldConstraints.anchor = GridBagConstraints.NORTHWEST;
      nameFieldConstraints.insets = new Insets(5, 5, 5, 5);
      // Same listener as on the address field; both fields feed validateInput.
      this.nameField.addKeyListener(new KeyAdapter() {
         public final void keyReleased(KeyEvent event) {
            VdrEditDialog.this.validateInput();
         }
      });
      panel1.add(this.nameField, nameFieldConstraints);
      this.descField.setMaxLength(50);
      this.descField.setMaximumSize(new Dimension(500, 20));
      this.descField.setMinimumSize(new Dimension(500, 20));
      GridBagConstraints descFieldConstraints = new GridBagConstraints();
      descFieldConstraints.gridx = 1;
      descFieldConstraints.gridy = 3;
      descFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      descFieldConstraints.anchor = GridBagConstraints.NORTHWEST;
      descFieldConstraints.insets = new Insets(5, 5, 5, 5);
      panel1.add(this.descField, descFieldConstraints);
      labelType.setText(Messages.get("dialog.vdrconfig.vdrconnection.table.type") + ":");
      labelType.setLabelFor(this.typeCombo);
      GridBagConstraints diskTypeLabelConstraints = new GridBagConstraints();
      diskTypeLabelConstraints.gridx = 0;
      diskTypeLabelConstraints.gridy = 4;
      diskTypeLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
      diskTypeLabelConstraints.anchor = GridBagConstraints.WEST;
      diskTypeLabelConstraints.insets = new Insets(5, 5, 5, 5);
      panel1.add(labelType, diskTypeLabelConstraints);
      GridBagConstraints diskConfigDetailsStoreTypeFieldConstraints = new GridBagConstraints();
      diskConfigDetailsStoreTypeFieldConstraints.gridx = 1;
      diskConfigDetailsStoreTypeFieldConstraints.gridy = 4;
      diskConfigDetailsStoreTypeFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      diskConfigDetailsStoreTypeFieldConstraints.insets = new Insets(5, 5, 5, 5);
      panel1.add(this.typeCombo, diskConfigDetailsStoreTypeFieldConstraints);
      // Item order matters: createRow stores the selected index as the type, so 0 is the first
      // item (the Linux label) and 1 the second (the Windows label), and VdrServersDialog maps
      // index 1 to its enabledIcon.
      this.typeCombo.addItem(Messages.get("common.os.linux"));
      this.typeCombo.addItem(Messages.get("common.os.windows"));
      this.typeCombo.setSelectedIndex(0);
      return panel1;
   }

   final void validateInput() {
      // Trimming makes a name of only spaces count as empty: name "  " with address "host" leaves
      // OK disabled, while "a" with "host" enables it.
      boolean enabled = !this.nameField.getText().trim().isEmpty() && !this.addressField.getText().trim().isEmpty();
      this.okButton.setEnabled(enabled);
   }

   @Override
   public final ObjectRow createRow() {
      VdrServerInfo vdrdata = new VdrServerInfo();
      vdrdata.address = this.addressField.getText();
      vdrdata.description = this.descField.getText();
      vdrdata.name = this.nameField.getText();
      // The number field holds a double; the cast drops any fraction, so 4406.0 becomes 4406.
      vdrdata.port = (int)this.portField.getValue();
      // objectId comes from the id passed to the constructor: 0 on the add path, or the value
      // VdrServersDialog passes on the modify path.
      vdrdata.id = this.objectId;
      vdrdata.type = (long)this.typeCombo.getSelectedIndex();
      return new VdrRow(vdrdata);
   }

   @Override
   public final void show() {
      // Validation runs again here because text set by the caller with setText fires no key
      // events, so the button state would otherwise lag behind the preloaded values.
      WindowUtils.center(this);
      this.validateInput();
      super.show();
   }
}
