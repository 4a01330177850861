package ds.api.apihandlers;

import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.Messages;

import javax.swing.JFrame;

/**
 * Settings of the server that the console asks for or points the operator to.
 */
public final class ApiSettings {

    /**
     * Static helpers only; no instances.
     */
    private ApiSettings() {
    }

    /**
     * Tells the operator, with the text of the key, that the notification configuration of the
     * server must be set up for what was just done.
     */
    public static void showNotificationConfig(JFrame frame, ApiConnection api, String key) {
        Dialogs.showMessage(frame, Messages.get(key));
    }

    /**
     * Tells whether the server counts the native size of backups (its NativeSize setting is 1),
     * which quotas based on the native size need.
     */
    public static boolean isNativeSizeEnabled(ApiConnection api) {
        // Only an Integer 1 counts. A missing key, a Long 1 or the text "1" all give false.
        return Integer.valueOf(1).equals(api.getSettings().get("NativeSize"));
    }

    /** Same as {@link #isNativeSizeEnabled(ApiConnection)}. */
    public static boolean isNativeSizeShown(ApiConnection api) {
        return isNativeSizeEnabled(api);
    }
}
