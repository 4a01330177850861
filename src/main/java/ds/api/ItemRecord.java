package ds.api;

import java.io.Serializable;

/**
 * One item of the virtualization inventory as a {@link VdrItemPacket} lists it: its type, name
 * and a number. A folder, as CMD_LIST_DATASTORES lists them, carries its node id in weight and
 * its parent's node id in type, as the restore page reads them.
 */
public class ItemRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 1 a data center, 2 a host in it, 6 a datastore of that host (free space in weight). */
    public long type;

    public String name;

    /**
     * Its meaning depends on the row: free space for a datastore (type 6), the folder's own node
     * id for a CMD_LIST_DATASTORES folder.
     */
    public long weight;
}
