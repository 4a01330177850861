package ds.api;

import java.io.Serializable;

/**
 * One host of the virtualization server: its id, address and state (0 when it can be used).
 */
public class HostEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;

    public String address;

    /**
     * Only 0 marks a host that can be used; any non-zero value does not.
     */
    public long state;
}
