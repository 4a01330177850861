package ds.errmsg;

/**
 * Reads texts by key; the name used by the client information dialog for
 * {@link Messages#getString(String)}.
 */
public final class ErrorCodeParser {

    private ErrorCodeParser() {
    }

    /** Same as {@link Messages#getString(String)}. */
    public static String get(String key) {
        // A missing key comes back as the key between exclamation marks.
        return Messages.getString(key);
    }
}
