package ds.operator.dialogs.blm.tree;

import app.operator.trees.BaseTreeNode;
import ds.api.abstractapi.ApiConnection;

import javax.swing.tree.MutableTreeNode;

/**
 * Empty child that gives a group with unloaded entries its expand handle; the group removes it
 * when it loads them.
 */
final class PlaceholderNode extends BaseTreeNode {

    PlaceholderNode(MutableTreeNode parent, ApiConnection apiconnection) {
        super(parent, apiconnection);
        label = "";
        // Marked loaded so that expanding the placeholder itself never starts a load.
        loaded = true;
    }

}
