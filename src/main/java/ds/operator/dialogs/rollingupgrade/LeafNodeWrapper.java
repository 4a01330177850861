/*
 * Presents any tree node as a leaf with no children that allows none, while keeping the wrapped
 * node reachable for reading cell values.
 */
package ds.operator.dialogs.rollingupgrade;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Shows a wrapped node as a leaf without children.
 */
public final class LeafNodeWrapper implements TreeNode
{

    private TreeNode wrappedNode = null;

    public TreeNode getChildAt(int index)
    {
        return null;
    }

    public boolean isLeaf()
    {
        return true;
    }

    public TreeNode getParent()
    {
        // Delegates, so the reported parent is the wrapped node's parent in its original tree
        // rather than whatever list holds the wrapper.
        return wrappedNode.getParent();
    }

    public int getChildCount()
    {
        return 0;
    }

    public boolean getAllowsChildren()
    {
        return false;
    }

    public int getIndex(TreeNode node)
    {
        return -1;
    }

    public Enumeration children()
    {
        // An always-empty enumeration, matching getChildCount returning zero.
        return new Enumeration()
        {
            public boolean hasMoreElements()
            {
                return false;
            }
            public Object nextElement()
            {
                return null;
            }
        };
    }

    public TreeNode getWrappedNode()
    {
        return wrappedNode;
    }

    public LeafNodeWrapper(TreeNode node)
    {
        wrappedNode = node;
    }

}
