package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Adds or updates the users in users under the given name; after an add, createdUserId holds the
 * id of the new user.
 */
public class UserRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation codes.
     */
    public static final int ADD_USER = 461;
    /**
     * These codes are passed to ApiConnection.send together with the message.
     */
    public static final int UPDATE_USER = 462;

    public String name = "";
    /**
     * UserRecord entries.
     */
    public ArrayList users = new ArrayList();
    /**
     * Set by the answer to ADD_USER only.
     */
    public long createdUserId;
}
