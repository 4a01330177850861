package app.operator.dialogs.panels;

import ds.api.SystemInfo;
import ds.api.abstractapi.ApiConnection;
import ds.beans.NumberField;
import ds.errmsg.Messages;
import ds.util.windows.WindowHelper;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

/**
 * Page of the system configuration with the settings of the clients: the minutes a client waits
 * before it connects again, and whether clients may edit their own settings.
 */
public final class ClientSettingPanel extends SystemInfoPanel {

    private final NumberField retryField = new NumberField();
    private final JCheckBox selfServiceBox = new JCheckBox(Messages.get("configuration.dsclientsetting.selfservice"));

    /**
     * Builds the page and shows the server's client settings.
     */
    public ClientSettingPanel(JDialog owner, WindowHelper windowHelper, ApiConnection api) {
        super(api);
        retryField.setColumns(6);
        addRow("configuration.dsclientsetting.retry", retryField);
        addRow(selfServiceBox);
        load(owner);
    }

    @Override
    void showInfo(SystemInfo info) {
        // Minutes before a client connects again, as the server sends them.
        retryField.setValue(info.clientRetryMinutes);
        selfServiceBox.setSelected(info.clientSelfService);
    }

    /**
     * The mirror of showInfo: each value shown is written back to the same field of the info, the
     * minutes as a whole number.
     */
    @Override
    void putInfo(SystemInfo info) {
        info.clientRetryMinutes = (long) retryField.getValue();
        info.clientSelfService = selfServiceBox.isSelected();
    }
}
