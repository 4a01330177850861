package ds.api;

import java.io.Serializable;

/**
 * The account of a client found by a client search.
 */
public class AccountRecord implements Serializable {

    /**
     * Fixed so serialized records keep deserializing while fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** The id of the client's account, which its protection settings are asked by. */
    public long accountId;
}
