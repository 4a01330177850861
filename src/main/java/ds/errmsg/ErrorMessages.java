package ds.errmsg;

import ds.api.abstractapi.ApiMessage;

import java.awt.Component;

/**
 * Shows the errors of a server answer; the name used by the restart dialog for
 * {@link Dialogs#showErrors(Component, ApiMessage)}.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /** Same as {@link Dialogs#showErrors(Component, ApiMessage)}. */
    public static int showErrors(Component parent, ApiMessage message) {
        // Returns 1 after showing the errors, and 0 with no dialog when there were none.
        return Dialogs.showErrors(parent, message);
    }
}
