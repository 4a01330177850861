package app.operator.views.tree;

import ds.api.abstractapi.ApiConnection;
import app.operator.trees.BaseTreeNode;
import ds.util.locale.LocaleCollation;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;

/**
 * Tree node shown by its name
 */
final public class FolderNode extends BaseTreeNode {
    // Fields
    public String name;
    public long itemType;
    public long entrySize;
    public long timestamp;
    public int highlight = 0; // 2 = shown in magenta
    public boolean hidden;

    /**
     * Creates instance with all required fields
     */
    public FolderNode(MutableTreeNode parent, ApiConnection api, DefaultTreeCellRenderer r) {
        super(parent, api, r);
    }

    @Override
    public final boolean isLeaf() {
        return false;
    }

    @Override
    public final String toString() {
        return name;
    }

    /**
     * Recursively sorts child nodes
     */
    public final void sortChildren() {
        // Unloaded nodes have no children to order.
        if (!isLoaded()) {
            return;
        }
        if (children.size() > 1) {
            // Children are assumed to all be PathSegmentNode; any other child type makes the cast fail
            // here.
            Collections.sort(children, new Comparator() {
                @Override
                public final int compare(Object item1, Object item2) {
                    PathSegmentNode t1 = (PathSegmentNode) item1;
                    PathSegmentNode t2 = (PathSegmentNode) item2;
                    return LocaleCollation.compare(t1.label, t2.label);
                }
            });
        }
        Enumeration kids = children();
        PathSegmentNode t;
        while (kids.hasMoreElements()) {
            t = (PathSegmentNode) kids.nextElement();
            // Recurses only into loaded children that have children, so unloaded subtrees are left
            // alone.
            if (t.isLoaded() && t.getChildCount() > 0) {
                t.sortChildren();
            }
        }
    }

    /**
     * Performs deferred initialization of unloaded node
     */
    @Override
    protected final void loadChildren() {
        // Loading is a flag only; the node gains no children here.
        if (loaded) {
            return;
        }
        loaded = true;
    }

    /**
     * Gets index of child node or insertion point
     */
    @Override
    public final int findChild(String what) {
        // Every child is checked: a match returns its index, otherwise -(size)-1, the insertion
        // point after all children in the binary-search style. For 3 children with no match the
        // result is -4.
        int index = -1;
        if (children.size() == 0) {
            return index;
        }
        // Children are assumed to be PathSegmentNode.
        for (int i = children.size() - 1; i >= 0; i--) {
            PathSegmentNode t = (PathSegmentNode) children.get(i);
            if (t.compareTo(what) == 0) {
                return i;
            }
        }
        index = -children.size() - 1;
        return index;
    }

}
