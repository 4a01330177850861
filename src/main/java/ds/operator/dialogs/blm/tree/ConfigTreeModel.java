/*
 * Swing tree model for a checkable tree whose root is a RootNode built from the connection, the
 * two strings and the node type. Toggles are handed to the nodes themselves, and the nodes call
 * back into the fire methods so the JTree repaints or restructures after each change.
 */
package ds.operator.dialogs.blm.tree;

import ds.api.abstractapi.ApiConnection;
import app.operator.views.tree.NodeType;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public final class ConfigTreeModel extends DefaultTreeModel {

    private RootNode root;

    public ConfigTreeModel(JTree jtree, ApiConnection apiconnection, String s, String s1,
            NodeType NodeType) {
        super(new RootNode(null, apiconnection, s, s1, NodeType));
        root = (RootNode) getRoot();
    }

    public RootNode getRootNode() {
        return root;
    }

    public void toggleGroup(GroupNode groupnode) {
        groupnode.toggleCheck(this);
    }

    public void toggleLeaf(LeafNode leafnode) {
        leafnode.toggle(this);
    }

    public void fireNodeChanged(TreeNode treenode) {
        super.nodeChanged(treenode);
    }

    public void fireNodesRemoved(TreeNode treenode, int i, TreeNode treenode1) {
        // Wraps one removed child and its former index into the one-element arrays the base
        // notification expects.
        super.nodesWereRemoved(treenode, new int[] {i}, new TreeNode[] {treenode1});
    }

    public void fireNodeInserted(TreeNode treenode, int i) {
        super.nodesWereInserted(treenode, new int[] {i});
    }

}
