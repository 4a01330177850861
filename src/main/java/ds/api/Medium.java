package ds.api;

import java.io.Serializable;

/**
 * One kind of removable medium that the server can write a client's backups to: its id and the
 * name shown to the operator.
 */
public class Medium implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Sent back as mediumId in a REQUEST; name is only for display.
     */
    public String id = "";
    public String name = "";
}
