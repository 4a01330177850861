package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Sets the quota information of the client clientId, or lists what one node of a client reported.
 */
public class ClientInfoRequest extends ApiMessage {

    /**
     * Keep fixed: Java serialization rejects a stream written under another value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: set the client information.
     */
    public static final int SET_CLIENT_INFO = 467;

    /**
     * Operation code: list in items what the node nodeId of the client nodeKey reported.
     */
    public static final int CLIENT_INFO = 700;

    /**
     * The client whose information SET_CLIENT_INFO sets; CLIENT_INFO uses nodeKey and nodeId
     * instead.
     */
    public long clientId;
    /**
     * ClientInfo entries.
     */
    public ArrayList clientInfos = new ArrayList();

    /** The name of the client whose information is asked for. */
    public String nodeKey;
    /** The node of that client. */
    public long nodeId;
    /** ClientInfoItem entries. */
    public ArrayList items = new ArrayList();
}
