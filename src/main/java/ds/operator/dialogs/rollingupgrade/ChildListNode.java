/*
 * Presents a list of tree nodes as the children of one non-leaf node, so a tree table can show all
 * of them as a single flat level. Each child is handed out as a leaf. sortBy reorders that list
 * using the model's column values and replaces it, so later getChildAt, getChildCount and getIndex
 * calls see the new order.
 */
package ds.operator.dialogs.rollingupgrade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.jdesktop.swing.treetable.TreeTableModel;

import ds.util.table.allsorter.SortableTableModel;

/**
 * A node that holds all descendants of a tree as a flat, sortable list of children.
 */
final class ChildListNode implements TreeNode
{

    private TreeNode parent = null;
    private List children = null;
    
    public TreeNode getChildAt(int index)
    {
        // A new wrapper is built on every call, so two calls for the same index return distinct
        // objects; the wrapper hides the node's own children.
        return new LeafNodeWrapper((TreeNode)children.get(index));
    }
    
    public boolean isLeaf()
    {
        return false;
    }

    public TreeNode getParent()
    {
        return parent;
    }

    public int getChildCount()
    {
        return children.size();
    }

    public Enumeration children()
    {
        return new IteratorEnumeration(children.iterator());
    }

    public boolean getAllowsChildren()
    {
        return true;
    }

    public int getIndex(TreeNode node)
    {
        int i = 0;

        for (Iterator it = children.iterator(); it.hasNext(); i++)
        {
            TreeNode child = (TreeNode)it.next();
            if (node.equals(child))
                return i;
        }

        return -1;
    }

    public final void sortBy (final TreeTableModel model, final int column, final boolean ascending)
    {
        Object[] list = children.toArray();

        Arrays.sort(list, new Comparator()
        {

            public final int compare (Object a, Object b)
            {
                // Swapping the operands reverses the order without a second comparator; e.g. with
                // ascending false, compare(a, b) compares b's value against a's.
                Object tmpA = (ascending ? a : b);
                Object tmpB = (ascending ? b : a);

                Object valA;
                Object valB;

                // Column 0 compares the node objects themselves rather than a value fetched from
                // the model.
                if (column == 0)
                {
                    valA = tmpA;
                    valB = tmpB;
                }
                else
                {
                    valA = model.getValueAt(tmpA, column);
                    valB = model.getValueAt(tmpB, column);
                }

                return SortableTableModel.compareValues (valA, valB);
            }

        });

        ArrayList newList = new ArrayList();
        for (int i = 0; i < list.length; i++)
            newList.add(list[i]);

        // The sorted copy replaces the list, so the list given to the constructor is no longer
        // referenced or reordered.
        children = newList;
    }

    public ChildListNode(TreeNode parent, List children)
    {
        this.children = children;
    }

}
