package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * A change of the customer tree that the server reports: its type and the folder and service that
 * it concerns.
 */
public class ChangeMessage extends ApiMessage {

    private static final long serialVersionUID = 1L;

    public long changeType;
    public long folderId;
    /**
     * Null by default, like serviceName, unlike the empty strings of other messages.
     */
    public String folderName;
    public long serviceId;
    public String serviceName;
}
