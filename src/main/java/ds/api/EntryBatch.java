package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * The virtualization server connections kept by the server: LIST answers all of them in results;
 * DELETE, EXPORT and IMPORT remove, change and add the ServerData entries of entries.
 */
public class EntryBatch extends ApiMessage {

    /**
     * Keep fixed: Java serialization checks it. DELETE finds a server by its address and user, and
     * EXPORT by its id, so an entry sent to EXPORT must carry its id.
     */
    private static final long serialVersionUID = 1L;

    /** Operation code: list the servers. */
    public static final int LIST = 1390;

    /** Operation code: remove the servers of entries, found by address and user. */
    public static final int DELETE = 1391;

    /** Operation code: change the servers of entries, found by id. */
    public static final int EXPORT = 1392;

    /** Operation code: add the servers of entries. */
    public static final int IMPORT = 1393;

    /** The answered ServerData entries. */
    public ArrayList results = new ArrayList();
}
