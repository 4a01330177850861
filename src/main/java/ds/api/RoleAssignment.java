package ds.api;

import java.io.Serializable;

/**
 * One role assignment: a user or group of a domain and the roles it has on the server, as role
 * flag bits (1 data operator, 2 account manager, 8 role manager, 0x10 export client registration;
 * viewing logs is always granted). The server fills both names of each value: userName and name,
 * domain and from, role and roleFlags.
 */
public class RoleAssignment implements Serializable {

    /**
     * Fixed serialization id shared with the server. Both names of each value are filled, so code
     * may read either name of a pair.
     */
    private static final long serialVersionUID = 1L;

    /**
     * True for a group, false for a user.
     */
    public boolean group;

    /**
     * The user or group name.
     */
    public String userName;

    /**
     * The domain (or machine) that the user or group is from.
     */
    public String domain;

    /**
     * The role flag bits.
     */
    public int role;

    /**
     * The same as {@link #userName}, as the server lists it.
     */
    public String name;

    /**
     * The same as {@link #domain}, as the server lists it.
     */
    public String from;

    /**
     * The same as {@link #role}, as the server lists it.
     */
    public int roleFlags;
}
