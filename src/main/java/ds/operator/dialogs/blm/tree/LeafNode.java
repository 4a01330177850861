/*
 * Checkable leaf holding a label and a numeric code, in state 1 (checked) or 2 (unchecked).
 * Toggling flips the state, asks the parent group to recompute states up the tree and then
 * repaints the leaf.
 */
package ds.operator.dialogs.blm.tree;

import app.operator.trees.BaseTreeNode;
import ds.api.abstractapi.ApiConnection;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public final class LeafNode extends BaseTreeNode {

    private int state;
    public boolean enabled;
    String label;
    long code;

    public LeafNode(MutableTreeNode b, ApiConnection apiconnection, String s, long l,
            boolean flag) {
        super(b, apiconnection);
        enabled = true;
        label = s;
        code = l;
        // The initial state follows the flag given by the parent; GroupNode passes its selected
        // flag.
        if (flag) {
            state = 1;
        } else {
            state = 2;
        }
        expanded = true;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public String toString() {
        return label;
    }

    public int getState() {
        return state;
    }

    public boolean isChecked() {
        return state == 1;
    }

    public void setChecked(boolean flag) {
        if (flag) {
            state = 1;
        } else {
            state = 2;
        }

    }

    public void toggle(ConfigTreeModel TreeModel) {
        if (state == 2) {
            setChecked(true);
        } else {
            setChecked(false);
        }
        // The parent refresh needs the new state already set, since it reads isChecked on every
        // leaf.
        if (getParent() instanceof GroupNode) {
            ((GroupNode) getParent()).refreshStates(TreeModel);
        }
        TreeModel.fireNodeChanged(this);
    }

}
