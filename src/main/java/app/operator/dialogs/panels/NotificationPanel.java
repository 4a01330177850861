package app.operator.dialogs.panels;

import ds.api.SystemInfo;
import ds.api.abstractapi.ApiConnection;
import ds.util.windows.WindowHelper;

import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Page of the system configuration with the mail of the server's notices: the mail server, the
 * sender and the recipient.
 */
public final class NotificationPanel extends SystemInfoPanel {

    private final JTextField serverField = new JTextField(24);
    private final JTextField senderField = new JTextField(24);
    private final JTextField recipientField = new JTextField(24);

    /**
     * Builds the page and shows the server's notification mail.
     */
    public NotificationPanel(JDialog owner, WindowHelper windowHelper, ApiConnection api) {
        super(api);
        addRow("configuration.notification.server", serverField);
        addRow("configuration.notification.sender", senderField);
        addRow("configuration.notification.recipient", recipientField);
        load(owner);
    }

    /**
     * @return the mail server as typed on the page, without surrounding blanks
     */
    public String getMailServer() {
        // DefaultsPanel checks this typed value, so its check follows the page even before
        // anything is saved.
        return serverField.getText().trim();
    }

    @Override
    void showInfo(SystemInfo info) {
        serverField.setText(info.mailServer);
        senderField.setText(info.mailSender);
        recipientField.setText(info.mailRecipient);
    }

    @Override
    void putInfo(SystemInfo info) {
        // Values are stored trimmed; a field of only blanks is stored as an empty string.
        info.mailServer = getMailServer();
        info.mailSender = senderField.getText().trim();
        info.mailRecipient = recipientField.getText().trim();
    }
}
