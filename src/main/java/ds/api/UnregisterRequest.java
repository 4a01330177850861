package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Ends the registration of the server with the lifecycle management server.
 */
public class UnregisterRequest extends ApiMessage {

    /**
     * No fields of its own: the operation code alone says what to do.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: unregister.
     */
    public static final int UNREGISTER = 746;
}
