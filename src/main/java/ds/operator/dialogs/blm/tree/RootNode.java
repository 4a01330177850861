package ds.operator.dialogs.blm.tree;

import app.operator.trees.BaseTreeNode;
import app.operator.views.tree.NodeType;
import ds.api.abstractapi.ApiConnection;

import javax.swing.tree.MutableTreeNode;

/**
 * Top of the configuration tree. It holds one group for the source, with the empty path that
 * marks the top level, so that the source's entries are listed below that group as it expands.
 */
final class RootNode extends BaseTreeNode {

    RootNode(MutableTreeNode parent, ApiConnection apiconnection, String sourcePath, String label,
            NodeType NodeType) {
        super(parent, apiconnection);
        this.label = label;
        GroupNode groupnode = new GroupNode(this, apiconnection, 0L, 0L, 0, label, NodeType);
        // Both paths are set before the group joins the tree.
        groupnode.sourcePath = sourcePath;
        groupnode.path = "";
        children.add(groupnode);
        // The only child is added above, so the root counts as loaded and fetches nothing; only
        // the group loads the source's entries.
        loaded = true;
    }

}
