package ds.api;

import java.io.Serializable;

/**
 * One node of the server's group: its id, name, type and network address.
 */
public class ActivityRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Filled in by the server in the SUBMIT_MODE answer.
     */
    public long id;
    public String name = "";
    public int type;
    /** Host name or IP address. */
    public String address = "";
    public int port;
}
