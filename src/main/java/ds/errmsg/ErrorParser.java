package ds.errmsg;

import ds.api.abstractapi.ApiMessage;

import java.awt.Component;

/**
 * Checks a server answer; the name used by the client information dialog for
 * {@link Dialogs#checkResponse(Component, ApiMessage)}.
 */
public final class ErrorParser {

    private ErrorParser() {
    }

    /** Same as {@link Dialogs#checkResponse(Component, ApiMessage)}. */
    public static int check(Component parent, ApiMessage message) {
        // Returns 1 after showing the errors in a dialog, and 0 when there were none.
        return Dialogs.checkResponse(parent, message);
    }
}
