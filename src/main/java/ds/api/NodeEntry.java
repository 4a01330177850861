package ds.api;

import java.io.Serializable;

/**
 * One node of a client, in a NodeListRequest: a single client has the node 0 alone, a grid
 * client one node for each of its computers.
 */
public class NodeEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Always 0 for a single client, which has no other node.
     */
    public long nodeId;
    public String nodeName;
}
