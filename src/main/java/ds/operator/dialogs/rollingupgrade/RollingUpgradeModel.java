package ds.operator.dialogs.rollingupgrade;

import ds.api.ClientUpgrade;

import ds.errmsg.Messages;
import ds.util.DateValue;
import ds.util.locale.NumberFormats;

import java.util.ArrayList;
import java.util.TreeMap;

import org.jdesktop.swing.JXTreeTable;

/**
 * The tree table model for the rolling upgrade table. Clients are shown as the top level nodes,
 * their upgrades as the children of the client nodes.<br>
 */
public final class RollingUpgradeModel extends UpgradeTreeTableModel
{

    private String[] columnNames = {
            Messages.getMessage("rollingupgrade.table.header.client"),  // Client
            Messages.getMessage("rollingupgrade.table.header.desc"),  // Description
            Messages.getMessage("rollingupgrade.table.header.version"),  // Version
            Messages.getMessage("rollingupgrade.table.header.compatible"),
            Messages.getMessage("rollingupgrade.table.header.last_upgrade"),
            Messages.getMessage("rollingupgrade.table.header.status"),
            Messages.getMessage("rollingupgrade.table.header.priority")
    };

    /** The column class array */
    private static Class[] columnClasses =
    {
            ClientNode.class, // hierarchical

            String.class,
            String.class,
            String.class,
            DateValue.class,
            String.class,
            String.class
    };

    /**
     * Retrieves the class of the specified column (used by JXTable to determine renderer
     * algorithm).
     *
     * @param column The column to retrieve for.
     */
    public final Class getColumnClass(int column)
    {
        // Column 0 holds the tree nodes, so its class comes from the superclass; the table entries
        // below are used for columns 1 and up only.
        if (column <= 0)
            return super.getColumnClass(column);

        return columnClasses[column];
    }

    /**
     * Retrieves the column name of the specified column.
     *
     * @param column The <u>zero</u>-based number of the column to query.
     */
    public final String getColumnName(int column)
    {
        // Indices at or past the column count get a placeholder name instead of an exception;
        // negative indices are not checked.
        if (column < getColumnCount())
            return columnNames[column];
        else
            return "Error :(";
    }

    /**
     * Retrieves the number of columns the model provides.
     */
    public final int getColumnCount()
    {
        return columnNames.length;
    }

    /**
     * A parent that cannot be cast to ClientNode, such as the flat root used while sorted, falls
     * back to the superclass count.
     */
    public final int getChildCount(Object parent)
    {
        try
        {
            return ((ClientNode)parent).getChildCount();
        }
        catch (Exception ex)
        {
            return super.getChildCount(parent);
        }
    }

    /**
     * Same fallback as getChildCount: nodes of another type get their child from the superclass.
     */
    public final Object getChild(Object parent, int index)
    {
        try
        {
            return ((ClientNode)parent).getChildAt(index);
        }
        catch (Exception ex)
        {
            return super.getChild(parent, index);
        }
    }

    /**
     * Retrieves the object at the specified cell position.
     */
    public final Object getValueAt(Object node, int column)
    {
        if (column < 0 || column >= getColumnCount())
            return null;

        // in sorted mode the rows are wrapped leaf nodes
        if (node instanceof LeafNodeWrapper)
            node = ((LeafNodeWrapper)node).getWrappedNode();

        // Column 0 returns the node itself, which the tree column renders through its toString.
        if (column == 0)
            return node;

        ClientUpgrade ci;

        ci = ((ClientNode)node).getEntry();

        if (ci == null)
            return null;

        // Client rows have no upgrade id, so only upgrade rows show values past the first column.
        if (ci.upgradeId <= 0)
            return null;

        switch (column)
        {
            case 1:
                return ci.description;
            case 2:
                return ci.version;
            case 3:
                // Compatibility is signed: -1 is shown as low, other negative values as an empty
                // string, positive as high and zero as compatible.
                if (ci.compatibility < 0)
                {
                    if (ci.compatibility == -1)
                        return Messages.getMessage("rollingupgrade.compatibility.low");
                    else
                        return "";
                }
                else if (ci.compatibility > 0)
                    return Messages.getMessage("rollingupgrade.compatibility.high");
                else
                    return Messages.getMessage("rollingupgrade.compatibility.compatible");
            case 4:
                // A last upgrade time of zero or less counts as never upgraded and leaves the cell
                // empty.
                if (ci.lastUpgrade.getTime() > 0)
                    return new DateValue(ci.lastUpgrade.getTime());
                else
                    return null;
            case 5:
                if (ci.status < 0)
                    return Messages.getMessage("rollingupgrade.status.failed");
                else if (ci.status > 0)
                    return Messages.getMessage("rollingupgrade.status.success");
                else
                    return Messages.getMessage("rollingupgrade.status.not_start");
            case 6:
                // A priority of zero or less is shown as manual; positive values are shown as the
                // number, e.g. 3 as "3".
                if (ci.priority > 0)
                    return Long.toString(ci.priority);
                else
                    return Messages.getMessage("rollingupgrade.priority.manual");
            default:
                return "<????????>";
        }
    }

    /**
     * Consumes the list: every handled entry is set to null, so callers must not reuse its
     * contents afterwards.
     */
    public final void buildTree(ArrayList entries)
    {
        ClientNode root = new ClientNode(null, /* fixed = */ false);

        int done = 0;

        TreeMap cmap = new TreeMap();

        // Passes repeat until every entry is placed, because an upgrade can appear before its
        // client in the list.
        while (done < entries.size())
        {
            int before = done;

            for (int i = 0; i < entries.size(); i++)
            {
                ClientUpgrade e;

                if ((e = (ClientUpgrade) entries.get (i)) == null)
                    continue;

                ClientNode n = new ClientNode (e, /* fixed = */ false);

                if (e.upgradeId > 0)
                {
                    // this is an upgrade for a client, so we add the node to its parent client node (if there already is one)
                    ClientNode cn;

                    // Upgrades are matched to clients by client id; an upgrade whose client is not
                    // yet known is left for a later pass.
                    if ((cn = (ClientNode) cmap.get (new Long (e.clientId))) != null)
                    {
                        cn.addChild (n);
                        entries.set (i, null);
                        done++;
                    }
                }
                else
                {
                    // this is a (new?) client, so we add it to the root element
                    root.addChild (n);
                    entries.set (i, null);
                    // A later client with the same id replaces the earlier one in the map, so
                    // further upgrades attach to the newest node.
                    cmap.put (new Long (e.clientId), n);
                    done++;
                }
            }

            // A pass that placed nothing means the rest can never match, so they are added at top
            // level to end the loop.
            if (before == done)
            {
                // some upgrades have a client id that does not match any client id
                // in the list, so just append what's left of the list

                for (int i = 0; i < entries.size(); i++)
                {
                    ClientUpgrade e;

                    if ((e = (ClientUpgrade)entries.get (i)) != null)
                    {
                        root.addChild (new ClientNode (e, /* fixed = */ false));
                        entries.set (i, null);
                        done++;
                    }
                }
            }
        }
        setRoot(root);
        // Announces the whole tree as new so the view reloads it.
        fireTreeStructureChanged(this, new Object[]{root}, new int[]{}, new Object[]{});
    }

    public final int countMarked()
    {
        ClientNode root;

        if ((root = (ClientNode)getTreeRoot()) == null)
            return 0;

        return root.countMarked();
    }

    public final void collectEntries(ArrayList a)
    {
        ClientNode root;

        if ((root = (ClientNode)getTreeRoot()) != null)
            root.collectEntries(a);
    }

    public RollingUpgradeModel(JXTreeTable treeTable)
    {
        super(treeTable);
        NumberFormats.initialize();
    }

}
