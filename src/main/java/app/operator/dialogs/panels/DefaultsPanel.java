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
import javax.swing.JPanel;

/**
 * Page of the system configuration with the defaults of new customers: the days that their
 * clients' history is kept and whether a customer is told by mail of a new client. Mail needs the
 * mail server of the notification page.
 */
public final class DefaultsPanel extends BasePanel {

    /** The notification page of the same dialog, whose mail server the mail option needs. */
    public NotificationPanel notificationPanel;

    private final ApiConnection api;
    private final NumberField historyField = new NumberField();
    private final JCheckBox notifyBox = new JCheckBox(Messages.get("configuration.defaults.notify"));

    /**
     * Builds the page and shows the server's defaults.
     */
    public DefaultsPanel(JDialog owner, WindowHelper windowHelper, ApiConnection api) {
        this.api = api;
        setLayout(new GridBagLayout());
        add(new JLabel(Messages.get("configuration.defaults.history")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        historyField.setColumns(6);
        add(historyField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(notifyBox, new GridBagConstraints(0, 1, 2, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        try {
            SystemInfo info = new SystemInfo();
            api.send(info, SystemInfo.TYPE_GET);
            if (Dialogs.handle(owner, info) != 1) {
                historyField.setValue(info.historyDays);
                notifyBox.setSelected(info.notifyNewClients);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Refuses the mail option while the notification page names no mail server.
     */
    @Override
    public boolean validateInput() {
        if (notifyBox.isSelected() && notificationPanel.getMailServer().length() == 0) {
            Dialogs.showError(this, Messages.get("configuration.defaults.nomailserver"));
            return false;
        }
        return true;
    }

    /**
     * Saves the defaults into the server's configuration.
     */
    @Override
    public boolean saveSettings() {
        try {
            SystemInfo info = new SystemInfo();
            api.send(info, SystemInfo.TYPE_GET);
            info.historyDays = (long) historyField.getValue();
            info.notifyNewClients = notifyBox.isSelected();
            api.send(info, SystemInfo.TYPE_SET);
            return Dialogs.handle(this, info) != 1;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }
}
