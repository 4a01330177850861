package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Reads and writes the storage quota (CompanyInfo) of a customer, or the server's defaults for
 * customerId 0.
 */
public class StorageQuotaRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: the quota of customer customerId, answered in {@link #results}.
     */
    public static final int READ_ACTION = 440;

    /**
     * Operation code: save the CompanyInfo records in {@link #items}, each for its customer.
     */
    public static final int WRITE_ACTION = 441;

    public long customerId;

    public ArrayList results = new ArrayList();
    public ArrayList items = new ArrayList();
}
