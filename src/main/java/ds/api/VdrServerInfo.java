package ds.api;

import java.io.Serializable;

/**
 * One disaster recovery server as it travels in a VdrServerCommand: its id (0 while not saved),
 * name, address, port, description and type (0 Linux, 1 Windows).
 */
public class VdrServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * MODIFY and DELETE find the server by this id, so those calls need the saved id.
     */
    public long id;

    public String name;

    public String address;

    public long port;

    public String description;

    public long type;
}
