package ds.errmsg;

import ds.api.abstractapi.ApiMessage;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Message, error, warning and confirmation dialogs, and the check of a server answer: a message
 * that comes back with errors shows them in an error dialog and counts as failed (1), a message
 * without errors as done (0). The many names that callers use for this check all do the same.
 */
public final class Dialogs {

    /**
     * Holds only static methods and is never instantiated.
     */
    private Dialogs() {
    }

    // Server answers ==========================================================

    /**
     * Tells whether the server reported errors for the message.
     */
    public static boolean hasError(ApiMessage message) {
        // The errors list must not be null. An empty list counts as success.
        return !message.errors.isEmpty();
    }

    /** Same as {@link #hasError(ApiMessage)}. */
    public static boolean hasErrors(ApiMessage message) {
        return hasError(message);
    }

    /** Same as {@link #hasError(ApiMessage)}. */
    public static boolean isError(ApiMessage message) {
        return hasError(message);
    }

    /**
     * Shows the errors of the message, one a line, in an error dialog.
     *
     * @return 1 when the message had errors, 0 when it had none and nothing was shown
     */
    public static int showErrors(Component parent, ApiMessage message) {
        // Return before showing anything, so a successful answer never opens an empty error
        // dialog.
        if (!hasError(message)) {
            return 0;
        }
        showError(parent, lines(message.errors));
        return 1;
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int showError(Component parent, ApiMessage message) {
        // This overloads showError(Component, String), and the argument's static type picks which
        // one runs. A bare null as the second argument matches both overloads and does not
        // compile.
        return showErrors(parent, message);
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int checkResponse(Component parent, ApiMessage message) {
        return showErrors(parent, message);
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int checkResult(Component parent, ApiMessage message) {
        return showErrors(parent, message);
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int checkError(Component parent, ApiMessage message) {
        return showErrors(parent, message);
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int handle(Component parent, ApiMessage message) {
        return showErrors(parent, message);
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int handleResponse(Component parent, ApiMessage message) {
        return showErrors(parent, message);
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int showResponse(Component parent, ApiMessage message) {
        return showErrors(parent, message);
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int showResponseErrors(Component parent, ApiMessage message) {
        return showErrors(parent, message);
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int showResult(Component parent, ApiMessage message) {
        return showErrors(parent, message);
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int show(Component parent, ApiMessage message) {
        return showErrors(parent, message);
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int request(Component parent, ApiMessage message) {
        return showErrors(parent, message);
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int validate(Component parent, ApiMessage message) {
        return showErrors(parent, message);
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int runQuery(Component parent, ApiMessage message) {
        return showErrors(parent, message);
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int confirm(Component parent, ApiMessage message) {
        // This overloads confirm(Component, String) the same way: the static type chooses between
        // checking an answer and asking a question, and a bare null does not compile.
        return showErrors(parent, message);
    }

    /** Same as {@link #showErrors(Component, ApiMessage)}. */
    public static int confirmSelection(Component parent, ApiMessage message) {
        return showErrors(parent, message);
    }

    /**
     * Tells whether the server sent notices with the message that the user has to see.
     */
    public static boolean requiresConfirmation(ApiMessage message) {
        // The notices list must not be null.
        return !message.notices.isEmpty();
    }

    /**
     * Shows the notices of the message, one a line, in an information dialog.
     */
    public static void showNotices(Component parent, ApiMessage message) {
        // The dialog opens even when there are no notices. Call requiresConfirmation first to know
        // whether any exist.
        showMessage(parent, lines(message.notices), JOptionPane.INFORMATION_MESSAGE);
    }

    // Texts ===================================================================

    /**
     * Shows a text in a message dialog.
     *
     * @param type a message type of {@link JOptionPane}: 0 error, 1 information, 2 warning
     */
    public static void showMessage(Component parent, String message, String title, int type) {
        JOptionPane.showMessageDialog(parent, message, title, type);
    }

    /**
     * Shows a text in a message dialog of the given type, titled after the type.
     */
    public static void showMessage(Component parent, String message, int type) {
        // Every type other than error and warning is titled as information. For example,
        // QUESTION_MESSAGE (3) or PLAIN_MESSAGE (-1) gets the "common.information" title.
        String key = type == JOptionPane.ERROR_MESSAGE ? "common.error"
            : type == JOptionPane.WARNING_MESSAGE ? "common.warning" : "common.information";
        // A missing title key shows up as the key between exclamation marks.
        showMessage(parent, message, Messages.getString(key), type);
    }

    /** Shows a text in an information dialog. */
    public static void showMessage(Component parent, String message) {
        showMessage(parent, message, JOptionPane.INFORMATION_MESSAGE);
    }

    /** Same as {@link #showMessage(Component, String)}. */
    public static void message(Component parent, String message) {
        showMessage(parent, message);
    }

    /** Same as {@link #showMessage(Component, String, int)}. */
    public static void message(Component parent, String message, int type) {
        showMessage(parent, message, type);
    }

    /** Shows a text in an error dialog. */
    public static void showError(Component parent, String message) {
        showMessage(parent, message, JOptionPane.ERROR_MESSAGE);
    }

    /** Shows a text in an error dialog with the given title. */
    public static void showError(Component parent, String message, String title) {
        showMessage(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    /** Shows a text in a warning dialog. */
    public static void showWarning(Component parent, String message) {
        showMessage(parent, message, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Asks a yes/no question.
     *
     * @return 0 for yes, 1 for no, -1 when the dialog was closed
     */
    public static int confirm(Component parent, String message, String title) {
        // No message type is passed here, so the dialog shows the question icon.
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
    }

    /** Asks a yes/no question titled as a warning, see {@link #confirm(Component, String, String)}. */
    public static int confirm(Component parent, String message) {
        return confirm(parent, message, Messages.getString("common.warning"));
    }

    /** Same as {@link #confirm(Component, String)}. */
    public static int askConfirm(Component parent, String message) {
        return confirm(parent, message);
    }

    /** Same as {@link #confirm(Component, String)}. */
    public static int showConfirm(Component parent, String message) {
        return confirm(parent, message);
    }

    /** Same as {@link #confirm(Component, String)}. */
    public static int showConfirmDialog(Component parent, String message) {
        return confirm(parent, message);
    }

    /** Joins the entries of a list, one a line. */
    private static String lines(ArrayList list) {
        // Entries are written through their toString, and a null entry becomes "null". For
        // example, ["a", "b"] gives "a\nb", and an empty list gives "".
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(list.get(i));
        }
        return text.toString();
    }
}
