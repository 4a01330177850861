/*
 * Builds the add/edit form for one virtualization server connection and turns its input into a
 * ServerEntry. The form has address, user, password and server-type inputs, each in a labelled
 * grid row. The panel's editEntry writes the package-visible input fields straight after
 * construction, so those fields must exist by then. toEntry reads the fields and the dialog's
 * object id when the user confirms. The type combo's index is the numeric type that
 * VirtualizationServerPanel later maps to an icon and back.
 */
package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.ServerData;
import ds.beans.TextField;
import ds.errmsg.Messages;
import ds.util.WindowUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

final class ServerDialog extends EntryDialog {

	/**
	 * These four fields are package-private so VirtualizationServerPanel can prefill them for an
	 * edit. They are assigned only in buildPanel.
	 */
	TextField addressField;
	TextField userField;
	JPasswordField passwordField;
	JComboBox typeCombo;
    
    /**
     * id is the server's stored id for an edit and 0 for a new server, as the panel's addEntry and
     * editEntry pass it.
     */
    public ServerDialog(VirtualizationServerPanel tablePanel, boolean m, String helpTopic, String title, long id) {
        super(tablePanel, true, helpTopic, title, id);
    }

    /**
     * Lays the form out in two grid columns, labels at gridx 0 and inputs at gridx 1. Rows are 0
     * address, 1 user, 2 password and 4 type; GridBagLayout gives the empty row 3 no height, so
     * type sits straight under password. The finished panel is also put into the content pane at
     * cell (0,0), as well as being returned.
     */
    @Override
    public final JPanel buildPanel() {
        JPanel jPanel = new JPanel();
        addressField = new TextField();
        userField = new TextField();
        passwordField = new JPasswordField();
        typeCombo = new JComboBox();
        JLabel addrLabel = new JLabel();
        JLabel passwordLabel = new JLabel();
        JLabel userLabel = new JLabel();
        JLabel applicationLabel = new JLabel();

        jPanel.setBorder(BorderFactory.createTitledBorder(""));
        jPanel.setLayout(new GridBagLayout());

        // The user input holds at most 50 characters and is pinned to 500 by 20 through equal
        // minimum and maximum sizes.
        userField.setMaxLength(50);
        userField.setMaximumSize(new Dimension(500, 20));
        userField.setMinimumSize(new Dimension(500, 20));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel.add(userField, gridBagConstraints);

        // Each label takes its text from the same message keys as the table headers, with a colon
        // appended; setLabelFor ties the label to its input for accessibility and mnemonics.
        addrLabel.setText(Messages.get("dialog.vdrconfig.esxconnection.table.addr") + ":");
        addrLabel.setLabelFor(addressField);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel.add(addrLabel, gridBagConstraints);

        passwordLabel.setText(Messages.get("dialog.vdrconfig.esxconnection.table.password") + ":");
        passwordLabel.setLabelFor(passwordField);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel.add(passwordLabel, gridBagConstraints);

        userLabel.setText(Messages.get("dialog.vdrconfig.esxconnection.table.user") + ":");
        userLabel.setLabelFor(userField);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel.add(userLabel, gridBagConstraints);

        // The address input also holds at most 50 characters; it sets a preferred height of 27,
        // not the 20 used for the user input.
        addressField.setMaxLength(50);
        addressField.setPreferredSize(new Dimension(500, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel.add(addressField, gridBagConstraints);

        // The password input gets no fill or anchor, so it stays at its 500 by 27 preferred size
        // and is centred in its cell.
        passwordField.setPreferredSize(new Dimension(500, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel.add(passwordField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The outer insets (10 top, 10 left, 5 bottom, 10 right) keep the titled border clear of
        // the dialog edges.
        gridBagConstraints.insets = new Insets(10, 10, 5, 10);
        getContentPane().add(jPanel, gridBagConstraints);

        applicationLabel.setText(Messages.get("dialog.vdrconfig.esxconnection.table.type") + ":");
        applicationLabel.setLabelFor(typeCombo);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel.add(applicationLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel.add(typeCombo, gridBagConstraints);
        
        // Item order defines the type numbers: index 0 is vCenter and index 1 is Hyper-V. toEntry
        // stores this index, and the panel's iconFor shows the enabled icon only for type 1, so
        // reordering these items changes what saved types mean.
        typeCombo.addItem(Messages.get("ds-vdr.virtualization.server.vCenter"));
        typeCombo.addItem(Messages.get("ds-vdr.virtualization.server.HyperV"));
        // A new server defaults to the first type; editEntry overrides this from the table row.
        typeCombo.setSelectedIndex(0);

        return jPanel;
    }

    @Override
    public final void show() {
        // Centering runs before the base show so the dialog first appears at the centred position.
        WindowUtils.center(this);
        super.show();
    }

    /**
     * Copies the current input into a fresh ServerData. The password char array becomes a String,
     * and the type is the combo index; for example, choosing Hyper-V gives type 1. For an edit, id
     * is the stored id, and for a new server it is 0, which the panel treats as not yet saved.
     */
    @Override
    public final Entry toEntry() {
        ServerData en = new ServerData();
        en.address = addressField.getText();
        en.user = userField.getText();
        en.password = new String(passwordField.getPassword());
        en.id = objectId;
        en.type = typeCombo.getSelectedIndex();        
        Entry result = new ServerEntry(en);
        return result;
    }
}
