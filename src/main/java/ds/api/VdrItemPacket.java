package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Reads the virtualization inventory through a disaster recovery server: OPEN connects the
 * server of vdrId to the host of objectId, the lists then answer items, and CLOSE ends it.
 */
public class VdrItemPacket extends ApiMessage {

    /**
     * The order is CMD_OPEN, then any list calls, then CMD_CLOSE. Each answer refills items in
     * place when its length is unchanged, and replaces it otherwise.
     */
    private static final long serialVersionUID = 1L;

    /** Operation code: connect; status 0 when the host answers, otherwise message says why. */
    public static final int CMD_OPEN = 1391;

    /** Operation code: the data centers of the host, type 1 items. */
    public static final int CMD_LIST_DATACENTERS = 1392;

    /**
     * Operation code: the items of the data center named in hostAddress: the host (type 2)
     * followed by its datastores (type 6).
     */
    public static final int CMD_LIST_ITEMS = 1393;

    /** Operation code: the folders of the data center named in hostAddress. */
    public static final int CMD_LIST_DATASTORES = 1394;

    /** Operation code: end the connection. */
    public static final int CMD_CLOSE = 1395;

    public long vdrId;

    public long objectId;

    /**
     * Used by the list calls to name the data center.
     */
    public String hostAddress;

    public long status;

    /** What the server said about the connection or the error. */
    public String message;

    /** The answered ItemRecord rows. */
    public ArrayList items = new ArrayList();
}
