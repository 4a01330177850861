package ds.api.exception;

/**
 * A failure that the server reports for a call, or a call that the server does not know.
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Server failures arrive as this very object, read from the stream and rethrown by
     * ApiConnection.
     */
    public ApiException(String message) {
        super(message);
    }
}
