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
 * Page of the system configuration with the settings of the clients: the minutes a client waits
 * before it connects again, and whether clients may edit their own settings.
 */
public final class ClientSettingPanel extends BasePanel {

    private final ApiConnection api;
    private final NumberField retryField = new NumberField();
    private final JCheckBox selfServiceBox = new JCheckBox(Messages.get("configuration.dsclientsetting.selfservice"));

    /**
     * Builds the page and shows the server's client settings.
     */
    public ClientSettingPanel(JDialog owner, WindowHelper windowHelper, ApiConnection api) {
        this.api = api;
        setLayout(new GridBagLayout());
        retryField.setColumns(6);
        add(new JLabel(Messages.get("configuration.dsclientsetting.retry")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(retryField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(selfServiceBox, new GridBagConstraints(0, 1, 2, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        try {
            SystemInfo info = new SystemInfo();
            api.send(info, SystemInfo.TYPE_GET);
            if (Dialogs.handle(owner, info) != 1) {
                retryField.setValue(info.clientRetryMinutes);
                selfServiceBox.setSelected(info.clientSelfService);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Saves the client settings into the server's configuration.
     */
    @Override
    public boolean saveSettings() {
        try {
            SystemInfo info = new SystemInfo();
            api.send(info, SystemInfo.TYPE_GET);
            info.clientRetryMinutes = (long) retryField.getValue();
            info.clientSelfService = selfServiceBox.isSelected();
            api.send(info, SystemInfo.TYPE_SET);
            return Dialogs.handle(this, info) != 1;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }
}
