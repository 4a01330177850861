package app.operator.trees;

import ds.api.abstractapi.ApiConnection;
import ds.operator.DSOperator;
import ds.util.locale.LocaleCollation;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Base of the console's lazily loaded tree nodes. A node loads its children the first time the
 * tree asks for them: getChildCount and children call loadChildren while the node is not loaded.
 * childNodes is the very list of children that the tree reads, so a subclass fills it while
 * loading and then calls markLoaded, which tells the tree model.
 */
public class BaseTreeNode extends DefaultMutableTreeNode implements Comparable {

    /**
     * Sort direction of the listing loaded last; set by the loading node and read by the nodes
     * built below it.
     */
    protected static boolean ascending = true;

    /**
     * The server connection of this node.
     */
    protected ApiConnection api;

    /**
     * The same connection as api, under the name that some nodes use.
     */
    protected ApiConnection connection;

    /**
     * Whether the children of this node have been loaded.
     */
    protected boolean loaded = false;

    /**
     * Whether this node has been expanded.
     */
    protected boolean expanded = false;

    /**
     * The text shown for this node.
     */
    protected String label;

    /**
     * The renderer of the tree that shows this node, handed on to the children it builds.
     */
    protected DefaultTreeCellRenderer renderer;

    /**
     * The children of this node; the same list as <code>children</code>.
     */
    protected Vector childNodes;

    /**
     * Constructor
     *
     * @param parent the parent node, or <code>null</code> for a root
     * @param api    the server connection
     */
    public BaseTreeNode(MutableTreeNode parent, ApiConnection api) {
        this.api = api;
        this.connection = api;
        // setParent only sets the link; the parent's list of children does not hold this node yet.
        setParent(parent);
        // This runs inside the constructor, so an override sees the subclass's own fields not yet
        // initialised.
        initChildren();
    }

    /**
     * Constructor
     *
     * @param parent   the parent node, or <code>null</code> for a root
     * @param api      the server connection
     * @param renderer the renderer of the tree that shows the node
     */
    public BaseTreeNode(MutableTreeNode parent, ApiConnection api, DefaultTreeCellRenderer renderer) {
        this(parent, api);
        this.renderer = renderer;
    }

    /**
     * Start this node with an empty list of children.
     */
    protected void initChildren() {
        childNodes = new Vector();
        // children is the list DefaultMutableTreeNode reads and writes, so every insert and remove
        // shows in childNodes. Assigning either field anew breaks that link.
        children = childNodes;
    }

    /**
     * Load the children of this node. The base node has nothing to fetch: its children are
     * inserted by whoever builds it, so it is only marked loaded.
     */
    protected void loadChildren() {
        // No refreshNode here, so the tree model is not told and the children keep their insertion
        // order.
        loaded = true;
    }

    /**
     * Mark a node loaded once its childNodes are filled, and tell the tree model.
     *
     * @param node the node that was loaded
     */
    protected static void markLoaded(BaseTreeNode node) {
        node.loaded = true;
        // refreshNode sorts the children, so indices taken before this call no longer hold.
        refreshNode(node);
    }

    /**
     * Check whether the children of this node have been loaded.
     *
     * @return <code>true</code> if loaded
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Check whether this node has been expanded.
     *
     * @return <code>true</code> if expanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Mark this node expanded and load its children.
     */
    public void expand() {
        expanded = true;
        populate();
    }

    /**
     * Load the children of this node now, unless they are loaded already.
     */
    public void populate() {
        // loadChildren must set loaded; otherwise every getChildCount and children call runs it
        // again.
        if (!loaded) {
            loadChildren();
        }
    }

    /**
     * Get the number of children, loading them first.
     */
    @Override
    public int getChildCount() {
        populate();
        return super.getChildCount();
    }

    /**
     * Get the children, loading them first.
     */
    @Override
    public Enumeration<TreeNode> children() {
        populate();
        return super.children();
    }

    /**
     * A node that is not loaded yet is not a leaf, so showing it loads nothing.
     */
    @Override
    public boolean isLeaf() {
        // super.getChildCount keeps the leaf check from loading anything. An unloaded node
        // therefore shows an expand handle even if it turns out empty.
        return loaded && super.getChildCount() == 0;
    }

    /**
     * Insert a child. Children are built with their parent already set, which the standard
     * insert would take for an old parent to remove them from, so that link is cleared first.
     */
    @Override
    public void insert(MutableTreeNode child, int index) {
        // The standard insert first removes the child from its parent, and a parent that does not
        // list it throws IllegalArgumentException. Because the link is cleared, a child already
        // listed under some node is not taken out of that list.
        child.setParent(null);
        super.insert(child, index);
    }

    /**
     * Find the child shown with a given text in the sorted children.
     *
     * @param name the text to look for
     * @return the index of the child, or <code>-(insertion point) - 1</code> if there is none
     */
    public int findChild(String name) {
        // The scan relies on childNodes being sorted by the same comparison, and it stops at the
        // first greater child. With children "a" and "c", "b" gives -2 (insertion point 1); an
        // empty list gives -1.
        for (int i = 0; i < childNodes.size(); i++) {
            int r = ((Comparable) childNodes.get(i)).compareTo(name);
            if (r == 0) {
                return i;
            }
            if (r > 0) {
                return -i - 1;
            }
        }
        return -childNodes.size() - 1;
    }

    /**
     * Get the server connection of this node.
     */
    public ApiConnection getConnection() {
        return api;
    }

    /**
     * Get the server connection of this node.
     */
    public ApiConnection getApi() {
        return getConnection();
    }

    /**
     * Compare the text of this node with another node or a string.
     *
     * @param o object to compare
     * @return comparison result as expected by the <code>compareTo</code> method.
     * @see java.lang.Comparable
     */
    @Override
    public int compareTo(Object o) {
        // A node compares by its label and a string by itself, so nodes sort by label in the
        // collation order.
        return LocaleCollation.compare(toString(), String.valueOf(o));
    }

    /**
     * Returns the label of this node.
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Sort the children of a node and tell the model of the main window's tree that the node's
     * structure changed.
     *
     * @param node the node whose children changed
     */
    public static void refreshNode(TreeNode node) {
        if (node instanceof BaseTreeNode) {
            // The sort runs in place on the calling thread; the model hears of it only later, on
            // the event thread.
            Collections.sort(((BaseTreeNode) node).childNodes);
        }
        JTree tree = DSOperator.instance == null ? null : DSOperator.instance.getTree();
        if (tree != null) {
            structureChanged((DefaultTreeModel) tree.getModel(), node);
        }
    }

    /**
     * Tell a tree model, on the event thread, that the structure below a node changed. A node
     * that the model does not hold is left alone, as the model would rebuild the whole tree.
     *
     * @param model the tree model
     * @param node  the node whose children changed
     */
    static void structureChanged(final DefaultTreeModel model, final TreeNode node) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The root is found when the task runs, so a node detached in the meantime no
                // longer matches and is skipped.
                TreeNode root = node;
                while (root.getParent() != null) {
                    root = root.getParent();
                }
                if (model.getRoot() == root) {
                    model.nodeStructureChanged(node);
                }
            }
        });
    }
}
