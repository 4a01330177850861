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

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Page of the system configuration with the server's web services: whether they are on, and
 * their port.
 */
public final class SoapPanel extends BasePanel {

    private final ApiConnection api;
    private final JCheckBox enabledBox = new JCheckBox(Messages.get("configuration.soap.enabled"));
    private final NumberField portField = new NumberField();

    /**
     * Builds the page and shows the server's web services.
     */
    public SoapPanel(JDialog owner, WindowHelper windowHelper, ApiConnection api) {
        this.api = api;
        setLayout(new GridBagLayout());
        portField.setColumns(6);
        add(enabledBox, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(new JLabel(Messages.get("configuration.soap.port")), new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(portField, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        try {
            SystemInfo info = new SystemInfo();
            api.send(info, SystemInfo.TYPE_GET);
            if (Dialogs.handle(owner, info) != 1) {
                enabledBox.setSelected(info.soapEnabled);
                portField.setValue(info.soapPort);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Saves the web services into the server's configuration.
     */
    @Override
    public boolean saveSettings() {
        try {
            SystemInfo info = new SystemInfo();
            api.send(info, SystemInfo.TYPE_GET);
            info.soapEnabled = enabledBox.isSelected();
            info.soapPort = (long) portField.getValue();
            api.send(info, SystemInfo.TYPE_SET);
            return Dialogs.handle(this, info) != 1;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }
}
