package ds.errmsg;

import java.awt.Component;

/**
 * Error dialog; the name used by the series selection for {@link Dialogs#showError(Component, String)}.
 */
public final class ErrorDialog {

    private ErrorDialog() {
    }

    /** Same as {@link Dialogs#showError(Component, String)}. */
    public static void showError(Component parent, String message) {
        // The dialog is titled with the common.error text.
        Dialogs.showError(parent, message);
    }
}
