package ds.operator.dialogs.rollingupgrade;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.jdesktop.swing.JXTreeTable;
import org.jdesktop.swing.treetable.DefaultTreeTableModel;

import ds.util.table.allsorter.SortingModel;

/**
 * A tree table model that shows its nodes as a flat list when sorted. An ascending sort on
 * the first column while sorted restores the tree.<br>
 */
public abstract class UpgradeTreeTableModel extends DefaultTreeTableModel implements SortingModel
{

    /**
     * A linear sequence of the node children for sorting
     */
    private ChildListNode filteredRoot = null;
    
    /**
     * The original root to switch from filtering mode back to normal mode 
     */
    private TreeNode originalRoot = null;

    /**
     * A flag for filtering mode
     */
    private boolean filtering = false;

    /**
     * The tree table that is expanded after sorting
     */
    private JXTreeTable treeTable;

    /**
     * Sets the flag for filtering mode and applies the appropriate root node
     */
    private void setFiltering(boolean state)
    {
        filtering = state;
        applyRoot();
    }
    
    /**
     * Applies the root node that is appropriate for the current filtering state
     */
    private void applyRoot()
    {
        // Only calls the superclass when the root actually changes.
        if (filtering && getRoot() != filteredRoot)
            super.setRoot(filteredRoot);
        else if (!filtering && getRoot() != originalRoot)
            super.setRoot(originalRoot);
    }

    /**
     * The tree given to setRoot, also while the table shows the flat list of sorted mode.
     */
    protected final TreeNode getTreeRoot()
    {
        return originalRoot;
    }

    private void collectDescendants(List list, TreeNode node)
    {
        Enumeration e;
        TreeNode child;

        e = node.children();

        while (e.hasMoreElements())
        {
            child = (TreeNode)e.nextElement();
            list.add(child);
            collectDescendants(list, child);
        }
    }

    /**
     * Takes a new tree and leaves sorted mode. All descendants, clients and upgrades alike, are
     * gathered depth first into the flat list used for sorting.
     */
    public void setRoot(TreeNode root)
    {
        originalRoot = root;

        filtering = false;

        ArrayList list = new ArrayList();
        collectDescendants(list, root);

        filteredRoot = new ChildListNode(null, list);
        
        applyRoot();
    }    
    
    @Override
    public final int sortByColumn (int columnIndex, boolean ascending)
    {
        // An ascending sort on the first column while sorted ends sorting and brings the tree
        // back; it returns 0 as the unsorted state.
        if (filtering && columnIndex == 0 && ascending)
        {
            // back to the unsorted tree
            setFiltering(false);
            applyRoot();

            // expand the tree again
            treeTable.expandAll();
            return 0;
        }

        if (!filtering)
        {
            setFiltering(true);
            applyRoot();
        }

        // Sorting reorders the flat list only; the tree structure is left untouched.
        filteredRoot.sortBy (this, columnIndex, ascending);

        fireTreeStructureChanged(this, new Object[]{getRoot()}, new int[]{}, new Object[]{});

        // expand the tree again
        treeTable.expandAll();

        // Returns 1 for ascending and 2 for descending.
        return (ascending ? 1 : 2);
    }

    public UpgradeTreeTableModel (JXTreeTable tt)
    {
        treeTable = tt;
        filtering = false;
    }

}
