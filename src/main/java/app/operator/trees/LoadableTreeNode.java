package app.operator.trees;

import ds.api.abstractapi.ApiConnection;
import ds.api.abstractapi.ApiMessage;
import ds.operator.DSOperator;

import java.util.HashMap;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * A node of the customer tree that fetches its children from the server on first expansion:
 * fetchData asks the server and applyData builds the children from the answer.
 */
public abstract class LoadableTreeNode extends BaseTreeNode {

    /**
     * The main window that shows the tree.
     */
    protected DSOperator operator;

    /**
     * Child nodes by key; emptied before each load.
     */
    protected HashMap childMap = new HashMap();

    /**
     * Constructor
     */
    public LoadableTreeNode(MutableTreeNode parent, ApiConnection api) {
        // This constructor leaves label and operator null.
        super(parent, api);
    }

    /**
     * Constructor
     *
     * @param parent the parent node, or <code>null</code> for a root
     * @param label  the text of the node
     * @param api    the server connection
     * @param op     the main window
     */
    public LoadableTreeNode(MutableTreeNode parent, String label, ApiConnection api, DSOperator op) {
        super(parent, api);
        this.label = label;
        this.operator = op;
    }

    /**
     * Load the node data unless it is loaded already.
     */
    protected abstract void ensureLoaded();

    /**
     * Retrieve the node data from the server.
     */
    protected abstract ApiMessage fetchData();

    /**
     * Build the children from retrieved data.
     *
     * @param o the data object to apply
     */
    protected abstract void applyData(ApiMessage o);

    /**
     * The tree asks for the children: load them.
     */
    @Override
    protected void loadChildren() {
        // ensureLoaded must set loaded, for instance through markLoaded; otherwise each
        // getChildCount loads again.
        ensureLoaded();
    }

    /**
     * Drop the children of this node, load them again and show them in a tree.
     *
     * @param tree the tree that shows the node
     */
    public void refresh(JTree tree) {
        // loaded is cleared first so that ensureLoaded fetches again. Clearing childNodes empties
        // the tree's own children, as both are one list.
        loaded = false;
        childNodes.clear();
        ensureLoaded();
        // The given tree's model is told, not only the main window's, and the fetch runs on the
        // calling thread.
        structureChanged((DefaultTreeModel) tree.getModel(), this);
    }
}
