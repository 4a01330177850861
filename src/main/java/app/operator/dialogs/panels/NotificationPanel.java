package app.operator.dialogs.panels;

import ds.api.SystemInfo;
import ds.api.abstractapi.ApiConnection;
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
 * Page of the system configuration with the mail of the server's notices: the mail server, the
 * sender and the recipient.
 */
public final class NotificationPanel extends BasePanel {

    private final ApiConnection api;
    private final JTextField serverField = new JTextField(24);
    private final JTextField senderField = new JTextField(24);
    private final JTextField recipientField = new JTextField(24);

    /**
     * Builds the page and shows the server's notification mail.
     */
    public NotificationPanel(JDialog owner, WindowHelper windowHelper, ApiConnection api) {
        this.api = api;
        setLayout(new GridBagLayout());
        String[] keys = {"configuration.notification.server", "configuration.notification.sender",
                "configuration.notification.recipient"};
        JTextField[] fields = {serverField, senderField, recipientField};
        for (int i = 0; i < fields.length; i++) {
            add(new JLabel(Messages.get(keys[i])), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, i == fields.length - 1 ? 1.0 : 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        }
        try {
            SystemInfo info = new SystemInfo();
            api.send(info, SystemInfo.TYPE_GET);
            if (Dialogs.handle(owner, info) != 1) {
                serverField.setText(info.mailServer);
                senderField.setText(info.mailSender);
                recipientField.setText(info.mailRecipient);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * @return the mail server as typed on the page, without surrounding blanks
     */
    public String getMailServer() {
        return serverField.getText().trim();
    }

    /**
     * Saves the notification mail into the server's configuration.
     */
    @Override
    public boolean saveSettings() {
        try {
            SystemInfo info = new SystemInfo();
            api.send(info, SystemInfo.TYPE_GET);
            info.mailServer = getMailServer();
            info.mailSender = senderField.getText().trim();
            info.mailRecipient = recipientField.getText().trim();
            api.send(info, SystemInfo.TYPE_SET);
            return Dialogs.handle(this, info) != 1;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }
}
