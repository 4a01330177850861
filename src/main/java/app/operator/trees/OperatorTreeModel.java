package app.operator.trees;

import ds.api.abstractapi.ApiConnection;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The model of the main window's customer tree: a hidden root that holds one customer root for
 * each server connection.
 */
public class OperatorTreeModel extends DefaultTreeModel {

    /**
     * Create an empty tree.
     */
    public OperatorTreeModel() {
        super(new DefaultMutableTreeNode());
    }

    /**
     * Add the customer root of a server connection to the tree.
     *
     * @param node the customer root node
     */
    public void addCustomerRoot(CustomerRootNode node) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
        // Appends after the existing customer roots and fires the insertion event, so the tree
        // shows the new root without a reload. Roots stay in the order they were added.
        insertNodeInto(node, root, root.getChildCount());
    }

    /**
     * Remove all customer roots from the tree.
     */
    public void clear() {
        ((DefaultMutableTreeNode) getRoot()).removeAllChildren();
        // removeAllChildren changes the node but fires no model event. Without reload the JTree
        // would still show the removed roots.
        reload();
    }

    /**
     * Find the customer root of a server connection.
     *
     * @param api the server connection
     * @return the customer root node, or <code>null</code> if the tree has none for it
     */
    public CustomerRootNode getCustomerRoot(ApiConnection api) {
        TreeNode root = (TreeNode) getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            TreeNode child = root.getChildAt(i);
            // Connections are matched by identity, so a distinct but equal connection object finds
            // no root.
            if (child instanceof CustomerRootNode && ((CustomerRootNode) child).api == api) {
                return (CustomerRootNode) child;
            }
        }
        return null;
    }
}
