package app.operator.dialogs.panels;

import ds.api.SystemInfo;
import ds.api.abstractapi.ApiConnection;
import ds.beans.NumberField;
import ds.util.windows.WindowHelper;

import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Page of the system configuration with the server's SNMP agent: its port and community.
 */
public final class SnmpPanel extends SystemInfoPanel {

    private final NumberField portField = new NumberField();
    private final JTextField communityField = new JTextField(16);

    /**
     * Builds the page and shows the server's SNMP agent.
     */
    public SnmpPanel(JDialog owner, WindowHelper windowHelper, ApiConnection api) {
        super(api);
        portField.setColumns(6);
        addRow("configuration.snmp.port", portField);
        addRow("configuration.snmp.community", communityField);
        load(owner);
    }

    @Override
    void showInfo(SystemInfo info) {
        portField.setValue(info.snmpPort);
        communityField.setText(info.snmpCommunity);
    }

    @Override
    void putInfo(SystemInfo info) {
        // The port goes back as a whole number; the community is trimmed, so blanks around it are
        // not stored.
        info.snmpPort = (long) portField.getValue();
        info.snmpCommunity = communityField.getText().trim();
    }
}
