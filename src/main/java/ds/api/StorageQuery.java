package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Asks for the storage a client uses; the answer is the first of results, a StorageTotals.
 */
public class StorageQuery extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: the storage of the client clientId.
     */
    public static final int USAGE = 1509;

    /**
     * The answer is the first element of results, a StorageTotals; set detailed for its averages
     * and peaks.
     */
    public long clientId;

    /** Whether the averages and peaks are wanted too. */
    public boolean detailed;

    /** Answer: StorageTotals. */
    public ArrayList results = new ArrayList();
}
