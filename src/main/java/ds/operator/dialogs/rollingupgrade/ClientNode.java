/*
 * Holds one client or one upgrade in a Swing tree and tracks a select state for it: 1 marked, 2
 * unmarked, 3 a third state that is only read here, never set. toggleSelect changes the marking.
 * countMarked and collectEntries walk the subtree depth-first and count or copy only marked nodes
 * whose entry has an upgrade id above zero. ClientNode children are visited and other child types
 * are skipped.
 */
package ds.operator.dialogs.rollingupgrade;

import ds.api.ClientUpgrade;

import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A tree node wrapping a client or an upgrade entry.
 */
public class ClientNode extends DefaultMutableTreeNode
{

    private ClientUpgrade entry = null;

    // 1 = checked, 2 = unchecked, 3 = third icon state
    private int selectState;

    public boolean getAllowsChildren()
    {
        return true;
    }

    public final ClientUpgrade getEntry()
    {
        return entry;
    }

    public final String toString()
    {
        if (entry == null)
            return "YOU FOUND A BUG: root should not be visible";
        else if (entry.upgradeId > 0)
            return entry.upgradeName;
        else
            return entry.clientName;
    }

    /**
     * Wraps the specified upgrade object into this tree node.
     *
     * @param i The upgrade item.
     */
    public ClientNode(ClientUpgrade i, boolean fixed)
    {
        super();

        new TreeMap();

        entry = i;

        // New nodes start unmarked.
        selectState = 2;
    }

    /**
     * Appends a node to the children of this node.
     *
     * @param n The node to add.
     */
    public final void addChild(ClientNode n)
    {
        insert(n, getChildCount());
    }

    public final int getSelectState()
    {
        return selectState;
    }

    public final int countMarked()
    {
        int count = 0;

        // The root and client nodes (upgradeId not above zero) are never counted themselves, only
        // their subtrees.
        if ((entry != null) && (entry.upgradeId) > 0 && (selectState == 1))
            ++count;

        for (int i = 0; i < getChildCount(); i++)
        {
            TreeNode node;

            if (!((node = getChildAt (i)) instanceof ClientNode))
                continue;

            count += ((ClientNode)node).countMarked();
        }

        return count;
    }

    public final void collectEntries(ArrayList a)
    {
        if ((entry != null) && (entry.upgradeId > 0) && (selectState == 1))
        {
            // Copies only the ids and names into a fresh object, so the collected list holds no
            // reference to this node's entry.
            ClientUpgrade ci = new ClientUpgrade();

            ci.clientId = entry.clientId;
            ci.upgradeId = entry.upgradeId;
            ci.clientName = entry.clientName;
            ci.upgradeName = entry.upgradeName;

            a.add (ci);
        }

        for (int i = 0; i < getChildCount(); i++)
        {
            TreeNode node;

            if (!((node = getChildAt (i)) instanceof ClientNode))
                continue;

            ((ClientNode)node).collectEntries (a);
        }
    }

    private void setSelectState (boolean state)
    {
        if (state)
            selectState = 1;
        else
            selectState = 2;
    }

    public final void toggleSelect (boolean toggleThis)
    {
        boolean newState;

        // State 1 or 3 becomes unmarked and state 2 becomes marked.
        if (selectState != 2)
        {
            newState = false;
        }
        else
        {
            newState = (selectState == 2);
        }

        // always toggle this node
        setSelectState (newState);

        // if toggling all, toggle this nodes children
        if (toggleThis)
            return;

        // Only direct children are set, to the same new state as this node, and grandchildren keep
        // theirs; e.g. toggling an unmarked client with toggleThis false marks it and each of its
        // upgrade children.
        for (int i = 0; i < getChildCount(); i++)
        {
            TreeNode node;

            if (!((node = getChildAt (i)) instanceof ClientNode))
                continue;

            ClientNode fn = (ClientNode)node;

            fn.setSelectState (newState);
        }
    }

}
