package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Assigns the client clientId to the customer accountId.
 */
public class ClientAssignmentRequest extends ApiMessage {

    /**
     * Fixed so both ends keep deserializing this request while its fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: assign the client.
     */
    public static final int ASSIGN_CLIENT = 469;

    public long clientId;
    public long accountId;
}
