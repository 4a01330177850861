package ds.errmsg;

/**
 * Reports an exception to the user: it is logged and its text shown in an error dialog.
 */
public final class ExceptionReporter {

    private ExceptionReporter() {
    }

    /**
     * Logs the exception with {@link ErrorLogger} and shows it in an error dialog.
     */
    public static void show(Exception exception) {
        ErrorLogger.log(exception);
        // A null parent centres the dialog on the screen. toString includes the class name, so
        // even a message-less exception shows something.
        Dialogs.showError(null, exception.toString());
    }
}
