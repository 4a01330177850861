package app.operator.dialogs.panels;

import ds.errmsg.Messages;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel of the account settings of a new client: whether its notices go to the e-mail address
 * given on the advanced options page, which then must be filled in.
 */
public final class AccountPanel extends JPanel {

    /**
     * Public so the wizard can read it; SettingsPanel.getClientInfo sets flag 0x80 while it is
     * ticked.
     */
    public final JCheckBox checkBox = new JCheckBox(Messages.get("accountpanel.email"));

    public AccountPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        add(checkBox);
    }
}
