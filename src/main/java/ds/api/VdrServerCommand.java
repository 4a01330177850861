package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * The disaster recovery servers kept by the server: LIST answers all of them in results; ADD,
 * MODIFY and DELETE add, change and remove the VdrServerInfo entries of requests.
 */
public class VdrServerCommand extends ApiMessage {

    /**
     * Kept fixed so both ends read the same serialized form.
     */
    private static final long serialVersionUID = 1L;

    /** Operation code: list the servers. */
    public static final int LIST = 1380;

    /** Operation code: add the servers of requests. */
    public static final int ADD = 1381;

    /** Operation code: change the servers of requests, found by id. */
    public static final int MODIFY = 1382;

    /** Operation code: remove the servers of requests, found by id. */
    public static final int DELETE = 1383;

    /** The VdrServerInfo entries to add, change or remove. */
    public ArrayList requests = new ArrayList();

    /** The answered VdrServerInfo entries. */
    public ArrayList results = new ArrayList();
}
