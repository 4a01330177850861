package ds.errmsg;

/**
 * A system error passed to the plugins as an exception; the exception logger writes it only
 * when its LogSystemErrors setting is enabled.
 */
public class ErrorMessage extends Exception {

    /**
     * Exception is serializable; a fixed id keeps the serialized form stable.
     */
    private static final long serialVersionUID = 1L;
}
