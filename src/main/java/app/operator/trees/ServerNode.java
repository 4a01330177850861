package app.operator.trees;

import ds.api.abstractapi.ApiConnection;
import ds.util.locale.LocaleCollation;

import javax.swing.tree.MutableTreeNode;

/**
 * A tree node that represents a server.
 */
public final class ServerNode extends BaseTreeNode {

    /**
     * Server name.
     */
    public String name = "";
    /**
     * The owning service node set on creation.
     */
    public ServiceNode parent;

    /**
     * Constructor
     */
    public ServerNode(MutableTreeNode parent, ApiConnection api) {
        super(parent, api);
    }

    /**
     * Compare this server to another
     *
     * @param o object to compare
     * @return comparison result as expected by the <code>compareTo</code>
     * method.
     * @see java.lang.Comparable
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof ServerNode) {
            ServerNode n2 = (ServerNode) o;
            return LocaleCollation.compare(name, n2.name);
        }
        return super.compareTo(o);
    }

    /**
     * Returns name of server.
     *
     * @return server name
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Check if those two servers are the same.
     *
     * @return <code>true</code> if objects are the same, <code>false</code>
     * otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ServerNode) {
            ServerNode s2 = (ServerNode) o;
            // Servers are equal by exact name, while lookups match names trimmed and ignoring
            // case.
            return s2.name.equals(name);
        }
        return false;
    }

}
