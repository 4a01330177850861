package ds.api;

import java.io.Serializable;

/**
 * One virtualization server connection as it travels in an EntryBatch: its id (0 while not
 * saved), address, user, password and type (0 management server, 1 standalone hypervisor).
 */
public class ServerData implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;

    public String address;

    public String user;

    public String password;

    /**
     * Only 0, a management server, and 1, a standalone hypervisor, have a meaning.
     */
    public long type;
}
