package ds.api;

import java.io.Serializable;

/**
 * One storage group of the server: its id and its name. Id 0 is the default group.
 */
public class GroupEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Id 0 is the default group, so 0 here does not mean unset.
     */
    public long id;
    public String name = "";
}
