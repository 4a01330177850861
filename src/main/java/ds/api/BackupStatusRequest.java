package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Asks for the BackupStatus of every backup set of one client; the answer is in entries.
 */
public class BackupStatusRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: list the statuses.
     */
    public static final int COMMAND = 101;

    /**
     * Starts as null, unlike the empty strings that other requests start with.
     */
    public String serviceName;
    public boolean detailed;
}
