package ds.errmsg;

/**
 * Logs exceptions with their stack trace to standard error.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    /**
     * Writes the exception and its stack trace to standard error.
     */
    public static void log(Throwable exception) {
        // Prints the exception's text, its trace and the traces of its causes.
        exception.printStackTrace(System.err);
    }

    /** Same as {@link #log(Throwable)}. */
    public static void logException(Throwable exception) {
        log(exception);
    }
}
