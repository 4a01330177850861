/*
 * STAND-IN: replacement of the old SwingX name org.jdesktop.swing.treetable.DefaultTreeTableModel,
 * whose package no registry serves. Unlike the served org.jdesktop.swingx DefaultTreeTableModel it
 * takes javax.swing.tree.TreeNode nodes; it builds on the served AbstractTreeTableModel.
 */
package org.jdesktop.swing.treetable;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * A tree table model over a tree of TreeNodes; subclasses give the columns and their values.
 */
public abstract class DefaultTreeTableModel extends AbstractTreeTableModel implements TreeTableModel
{

    /**
     * Shows the tree below a new root node.
     */
    public void setRoot(TreeNode root)
    {
        this.root = root;
        modelSupport.fireNewRoot();
    }

    public Object getChild(Object parent, int index)
    {
        return ((TreeNode)parent).getChildAt(index);
    }

    public int getChildCount(Object parent)
    {
        return ((TreeNode)parent).getChildCount();
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        return ((TreeNode)parent).getIndex((TreeNode)child);
    }

    /**
     * Tells the listeners that the structure below the node at the end of the path changed; the
     * source and the child arguments are not used.
     */
    protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children)
    {
        modelSupport.fireTreeStructureChanged(new TreePath(path));
    }

}
