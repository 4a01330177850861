package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Asks for the nodes of the client of sessionId; the answer is a NodeEntry for each in entries.
 */
public class NodeListRequest extends ApiMessage {

    /**
     * Kept at 1 so both ends read serialized requests alike.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: list the nodes.
     */
    public static final int LIST_NODES = 701;

    /** The client whose nodes are asked for. */
    public long sessionId;
}
