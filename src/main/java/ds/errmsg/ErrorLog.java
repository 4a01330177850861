package ds.errmsg;

/**
 * Logs exceptions; the name used by the table models for {@link ErrorLogger}.
 */
public final class ErrorLog {

    private ErrorLog() {
    }

    /** Same as {@link ErrorLogger#log(Throwable)}. */
    public static void log(Throwable exception) {
        // This only writes to standard error; the user sees nothing.
        ErrorLogger.log(exception);
    }
}
