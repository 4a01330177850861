package ds.util.windows;

/**
 * A window, or an object that owns windows, that a {@link WindowHelper} can ask to close.
 * Implementers override the one name they use; the other names lead to it.
 */
public interface WindowCallback {

    /**
     * Closes the window and frees what it holds.
     */
    default void close() {
        // close leads to closeWindow and that to releaseResources; overriding one name cuts off
        // the names after it.
        closeWindow();
    }

    /**
     * Same as {@link #close()}.
     */
    default void closeWindow() {
        releaseResources();
    }

    /**
     * Frees the windows and other resources held; reached through {@link #close()} unless that
     * is overridden.
     */
    default void releaseResources() {
    }
}
