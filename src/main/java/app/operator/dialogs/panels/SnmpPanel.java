package app.operator.dialogs.panels;

import ds.api.SystemInfo;
import ds.api.abstractapi.ApiConnection;
import ds.beans.NumberField;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.util.dlg.BasePanel;
import ds.util.windows.WindowHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Page of the system configuration with the server's SNMP agent: its port and community.
 */
public final class SnmpPanel extends BasePanel {

    private final ApiConnection api;
    private final NumberField portField = new NumberField();
    private final JTextField communityField = new JTextField(16);

    /**
     * Builds the page and shows the server's SNMP agent.
     */
    public SnmpPanel(JDialog owner, WindowHelper windowHelper, ApiConnection api) {
        this.api = api;
        setLayout(new GridBagLayout());
        portField.setColumns(6);
        add(new JLabel(Messages.get("configuration.snmp.port")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(portField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(new JLabel(Messages.get("configuration.snmp.community")), new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(communityField, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        try {
            SystemInfo info = new SystemInfo();
            api.send(info, SystemInfo.TYPE_GET);
            if (Dialogs.handle(owner, info) != 1) {
                portField.setValue(info.snmpPort);
                communityField.setText(info.snmpCommunity);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Saves the SNMP agent into the server's configuration.
     */
    @Override
    public boolean saveSettings() {
        try {
            SystemInfo info = new SystemInfo();
            api.send(info, SystemInfo.TYPE_GET);
            info.snmpPort = (long) portField.getValue();
            info.snmpCommunity = communityField.getText().trim();
            api.send(info, SystemInfo.TYPE_SET);
            return Dialogs.handle(this, info) != 1;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }
}
