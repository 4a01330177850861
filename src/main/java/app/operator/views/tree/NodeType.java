package app.operator.views.tree;

import javax.swing.tree.MutableTreeNode;

/**
 * The owner of a browse tree (the window that shows it), told by the load queue how far the
 * server's listing has come and when the children of a node have been loaded.
 */
public interface NodeType {

    /**
     * Shows the progress of the listing: its phase (0 waiting, 1 estimating, 2 scanning, 3 loading
     * from disk, 100 done) and the work done of the work in the phase.
     */
    void updateStatus(int phase, long workCompleted, long workTotal);

    /**
     * Tells the tree model that the children of a node were inserted.
     */
    void fireNodesInserted(MutableTreeNode node);

    /**
     * Same as {@link #updateStatus(int, long, long)}.
     */
    default void update(int phase, long workCompleted, long workTotal) {
        // Implementers only need updateStatus; update just forwards to it.
        updateStatus(phase, workCompleted, workTotal);
    }

    /**
     * Called when the listing of a node is complete and its children are added.
     */
    default void finish(LoadableNode node) {
        // Only fires the insertion. An override that skips it leaves the tree without the loaded
        // children.
        fireNodesInserted(node);
    }
}
