package ds.api;

import java.io.Serializable;

/**
 * One user of the backup server: the account under which a client is registered.
 */
public class UserRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id the server gave the user; UserRequest.createdUserId answers it after an add.
     */
    public long userId;
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String comment = "";
}
