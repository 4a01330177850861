package app.operator.dialogs.panels;

import ds.api.SystemInfo;
import ds.api.abstractapi.ApiConnection;
import ds.beans.NumberField;
import ds.errmsg.Dialogs;
import ds.errmsg.Messages;
import ds.util.windows.WindowHelper;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

/**
 * Page of the system configuration with the defaults of new customers: the days that their
 * clients' history is kept and whether a customer is told by mail of a new client. Mail needs the
 * mail server of the notification page.
 */
public final class DefaultsPanel extends SystemInfoPanel {

    /** The notification page of the same dialog, whose mail server the mail option needs. */
    public NotificationPanel notificationPanel;

    private final NumberField historyField = new NumberField();
    private final JCheckBox notifyBox = new JCheckBox(Messages.get("configuration.defaults.notify"));

    /**
     * Builds the page and shows the server's defaults.
     */
    public DefaultsPanel(JDialog owner, WindowHelper windowHelper, ApiConnection api) {
        super(api);
        historyField.setColumns(6);
        addRow("configuration.defaults.history", historyField);
        addRow(notifyBox);
        load(owner);
    }

    /**
     * Refuses the mail option while the notification page names no mail server.
     */
    @Override
    public boolean validateInput() {
        // notificationPanel must be set before this runs, or it throws NullPointerException. A
        // server field of only blanks counts as none, since getMailServer trims, and the typed
        // value counts even before it is saved.
        if (notifyBox.isSelected() && notificationPanel.getMailServer().length() == 0) {
            Dialogs.showError(this, Messages.get("configuration.defaults.nomailserver"));
            return false;
        }
        return true;
    }

    @Override
    void showInfo(SystemInfo info) {
        historyField.setValue(info.historyDays);
        notifyBox.setSelected(info.notifyNewClients);
    }

    @Override
    void putInfo(SystemInfo info) {
        // History days go back as a whole number; the notify choice as ticked.
        info.historyDays = (long) historyField.getValue();
        info.notifyNewClients = notifyBox.isSelected();
    }
}
