package ds.api.abstractapi;

/**
 * An operation code as a constant object: callers keep it, compare it by identity with the
 * constants of a message class, and send it like the plain int codes.
 */
public final class ApiOperation {

    /**
     * The operation code that goes to the server.
     */
    public final int code;

    /**
     * @param code the operation code that goes to the server
     */
    public ApiOperation(int code) {
        // equals is not overridden, so two instances with the same code still compare unequal.
        this.code = code;
    }
}
