/*
 * Contract TreeQueue relies on: it builds a request, adds each returned entry, sorts, and reports
 * to the owner over the node's connection.
 */
package app.operator.views.tree;

import ds.api.PathRequest;
import ds.api.ServerEvent;
import ds.api.abstractapi.ApiConnection;

import javax.swing.tree.MutableTreeNode;

/**
 * Tree node to be loaded from server asynchronously
 */
public interface LoadableNode extends MutableTreeNode {
    public NodeType getOwner();

    public PathRequest newRequest();

    public void addEntry(ServerEvent se);

    public ApiConnection getApi();

    public void sortChildren();
}
