package app.operator.dialogs.panels;

import ds.api.SystemInfo;
import ds.api.abstractapi.ApiConnection;
import ds.beans.NumberField;
import ds.errmsg.Messages;
import ds.util.windows.WindowHelper;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

/**
 * Page of the system configuration with the server's web services: whether they are on, and
 * their port.
 */
public final class SoapPanel extends SystemInfoPanel {

    private final JCheckBox enabledBox = new JCheckBox(Messages.get("configuration.soap.enabled"));
    private final NumberField portField = new NumberField();

    /**
     * Builds the page and shows the server's web services.
     */
    public SoapPanel(JDialog owner, WindowHelper windowHelper, ApiConnection api) {
        super(api);
        portField.setColumns(6);
        addRow(enabledBox);
        addRow("configuration.soap.port", portField);
        load(owner);
    }

    @Override
    void showInfo(SystemInfo info) {
        enabledBox.setSelected(info.soapEnabled);
        portField.setValue(info.soapPort);
    }

    @Override
    void putInfo(SystemInfo info) {
        // Both values are written back whatever the box says, so the port is kept while the
        // services are off.
        info.soapEnabled = enabledBox.isSelected();
        info.soapPort = (long) portField.getValue();
    }
}
