package app.operator.views.tree;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;

import ds.api.abstractapi.ApiConnection;
import app.operator.trees.BaseTreeNode;
import ds.util.locale.LocaleCollation;

/**
 * Tree node for one backslash separated segment of an entry path.
 */

public final class PathSegmentNode extends BaseTreeNode {
    public String label; // string to display, as it is in its parent
    public long kind; // entry type
    public boolean marked; // node carries the id of an entry

    public int status = 0; // 0 = nothing, 1 = node labelled with an id, 2 = such a node below
    public boolean placeholder = false; // node was replaced by copies labelled with their ids
    public long id; // entry id
    /**
     * Holds the entry kind copied from the listing.
     */
    public long count;
    public long value; // entry size

    @Override
    public final boolean isLeaf() {
        // Always reports children, so every segment shows an expand handle.
        return false;
    }

    @Override
    public final String toString() {
        return this.label;
    }

    @Override
    public final int findChild(String objPath) {
        // An empty node returns -1, the encoded insertion point 0.
        if (this.childNodes.size() == 0) {
            return -1;
        }
        // Searches from the end, since children are expected in sorted order and new names tend to
        // fall last.
        for (int index = this.childNodes.size() - 1; index >= 0; index--) {
            PathSegmentNode item = (PathSegmentNode) childNodes.get(index);

            // Only equality is used. The ordering result of compareTo is ignored.
            int r = item.compareTo(objPath);

            if (r == 0) {
                return index;
            }
        }
        // A miss always reports the end as insertion point, -size - 1.
        return -childNodes.size() - 1;
    }

    public PathSegmentNode(MutableTreeNode mutabletreenode, ApiConnection apiConnection, DefaultTreeCellRenderer dtcr) {
        // The renderer is passed on to the base node.
        super(mutabletreenode, apiConnection, dtcr);
    }

    /**
     * Collapsed nodes stay unsorted; expanded ones sort by label and then recurse into expanded
     * children that have children.
     */
    public final void sortChildren() {
        if (!this.isExpanded()) {
            return;
        }

        if (this.childNodes.size() > 1) {
            Collections.sort(this.childNodes, new Comparator() {
                @Override
                public final int compare(Object obj1, Object obj2) {
                    PathSegmentNode d1 = (PathSegmentNode) obj1;
                    PathSegmentNode d2 = (PathSegmentNode) obj2;
                    if (ascending) {
                        // Children are sorted by label, in the direction given by ascending.
                        return LocaleCollation.compareAscending(d1.label, d2.label);
                    } else {
                        return LocaleCollation.compareDescending(d1.label, d2.label);
                    }
                }
            });
        }

        for (Enumeration it = this.children(); it.hasMoreElements();) {
            // The cast relies on insertPath adding only PathSegmentNode children below a segment.
            PathSegmentNode d1 = (PathSegmentNode) it.nextElement();
            // Recursion follows only expanded nodes that have children, so its depth is bounded by
            // the expanded part of the tree.
            if (d1.isExpanded() && d1.getChildCount() > 0) {
                d1.sortChildren();
            }
        }
    }
}
