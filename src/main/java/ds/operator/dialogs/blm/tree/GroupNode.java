/*
 * Group node of a checkable tree that fills itself lazily. addEntry turns server events into child
 * groups with a derived label and path. sortChildren appends a placeholder while leaf items remain
 * to be fetched, and loadChildren swaps it for sorted leaves from a one-level scan. Check state is
 * 1 checked, 2 unchecked or 3 mixed. Toggles push it down the expanded subtree, refreshStates
 * pulls it back up through the ancestors, and collectSelection turns the result into
 * CertificateInfo entries.
 */
package ds.operator.dialogs.blm.tree;

import app.operator.trees.BaseTreeNode;
import ds.api.ListItem;
import ds.api.PathRequest;
import ds.api.ScanRequest;
import ds.api.ServerEvent;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.operator.dialogs.certificate.factory.CertificateInfo;
import ds.operator.dialogs.certificate.factory.CertificateInfoList;
import app.operator.views.tree.LoadableNode;
import app.operator.views.tree.NodeType;
import app.operator.views.tree.TreeQueue;
import ds.util.locale.LocaleCollation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public final class GroupNode extends BaseTreeNode implements LoadableNode {

    public long fileSize;
    private NodeType treeContext;
    public String path;
    /**
     * Starts unchecked (2); children built by addEntry copy it only when it is 1, so a mixed
     * parent yields unchecked children.
     */
    public int state;
    public String sourcePath;
    public long typeCode;

    private long pageId;
    private long ownerId;
    /**
     * Stands in for children that are not yet loaded or expanded; leaves built by loadChildren
     * start checked from it.
     */
    private boolean selected;
    private boolean loaded;
    private String label;
    /**
     * Passed down the tree: children of a hidden node are hidden, and leaves take it as their
     * enabled flag.
     */
    public boolean visible;

    public GroupNode(MutableTreeNode mutabletreenode, ApiConnection apiconnection,
            long l, long l1, int i, String s, NodeType NodeType) {
        super(mutabletreenode, apiconnection);
        fileSize = 0L;
        state = 2;
        selected = false;
        visible = true;
        ownerId = l;
        pageId = l1;
        typeCode = i;
        label = s;
        treeContext = NodeType;
        // A node with pageId 0 has nothing to fetch, so it counts as loaded from the start;
        // loadChildren then returns at once and sortChildren adds no placeholder.
        loaded = l1 == 0L;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public NodeType getOwner() {
        return treeContext;
    }

    @Override
    public PathRequest newRequest() {
        PathRequest pathrequest = new PathRequest();
        pathrequest.sourcePath = sourcePath;
        pathrequest.path = path;
        return pathrequest;
    }

    @Override
    public void addEntry(ServerEvent serverevent) {
        GroupNode groupnode = new GroupNode(this, api, serverevent.ownerId, serverevent.pageId,
                serverevent.typeCode, serverevent.name, treeContext);

        // For these types the label is shortened to the last part of the bracketed prefix
        boolean flag = true;
        if (groupnode.typeCode != 4L && groupnode.typeCode != 10L && groupnode.typeCode != 11L
                && groupnode.typeCode != 12L) {
            flag = false;
        }
        // Only a label with a closing bracket after the opening one is rewritten.
        if (flag && groupnode.label.indexOf('[') >= 0 && groupnode.label.indexOf(']') > groupnode.label.indexOf('[')) {
            // Example: "[A\B\C]x" gives s "A\B\C" and s1 "x"; the first cut leaves "B\C", the
            // second leaves "B", so the label becomes "[B]x". A backslash at position 0 is not
            // cut, since both tests need an index above 0.
            String s = groupnode.label.substring(groupnode.label.indexOf('[') + 1,
                    groupnode.label.indexOf(']'));
            String s1 = groupnode.label.substring(groupnode.label.indexOf(']') + 1);
            if (s.indexOf('\\') > 0) {
                s = s.substring(s.indexOf('\\') + 1);
            }
            if (s.indexOf('\\') > 0) {
                s = s.substring(0, s.indexOf('\\'));
            }
            groupnode.label = "[" + s + "]" + s1;
        }
        groupnode.sourcePath = sourcePath;

        // Child paths join with a backslash; under an empty path the name stands alone, so "" plus
        // "n" gives "n" and "p" plus "n" gives "p\n".
        if (path.length() > 0) {
            groupnode.path = path + "\\" + serverevent.name;
        } else {
            groupnode.path = serverevent.name;
        }
        groupnode.fileSize = serverevent.size;

        if (state == 1) {
            groupnode.state = 1;
            groupnode.selected = true;
        }
        // A type 8 parent or a hidden parent hides the child, and that child then hides its own
        // children in turn.
        if (typeCode == 8L || !visible) {
            groupnode.visible = false;
        }
        groupnode.initChildren();
        children.add(groupnode);

    }

    @Override
    public void sortChildren() {
        // The placeholder marks leaf items still to be fetched for a nonzero pageId; loadChildren
        // removes it before adding the real leaves.
        if (pageId != 0L) {
            children.add(new PlaceholderNode(this, api));
        }
    }

    @Override
    public ApiConnection getApi() {
        return api;
    }

    @Override
    public void expand() {
        // The expanded flag is set before queueing; the check, uncheck and collect walks only
        // descend into expanded nodes.
        expanded = true;
        TreeQueue.getInstance().submit(this);
    }

    /**
     * An unexpanded node keeps the choice only in its own state and selected flag, which
     * refreshStates and collectSelection read in place of its children. Each child is fired before
     * the node itself.
     */
    private void checkSubtree(ConfigTreeModel TreeModel) {
        state = 1;
        selected = true;
        if (!expanded) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode treenode;
            if ((treenode = getChildAt(i)) instanceof GroupNode) {
                ((GroupNode) treenode).checkSubtree(TreeModel);
            } else if (treenode instanceof LeafNode) {
                ((LeafNode) treenode).setChecked(true);
                TreeModel.fireNodeChanged(treenode);
            }
        }
        TreeModel.fireNodeChanged(this);
    }

    /**
     * Mirror of checkSubtree that clears state to 2 down the expanded subtree.
     */
    private void uncheckSubtree(ConfigTreeModel TreeModel) {
        state = 2;
        selected = false;
        if (!expanded) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode treenode;
            if ((treenode = getChildAt(i)) instanceof GroupNode) {
                ((GroupNode) treenode).uncheckSubtree(TreeModel);
            } else if (treenode instanceof LeafNode) {
                ((LeafNode) treenode).setChecked(false);
                TreeModel.fireNodeChanged(treenode);
            }
        }
        TreeModel.fireNodeChanged(this);
    }

    // Recomputes the check state (1 checked, 2 unchecked, 3 mixed) of this node and its ancestors
    protected void refreshStates(ConfigTreeModel TreeModel) {

        // Walks from this node up through GroupNode ancestors and stops at the first parent of
        // another type. Each level is recomputed from its children's current states, so one toggle
        // can turn every ancestor mixed.
        for (TreeNode treenode = this; treenode != null && (treenode instanceof GroupNode); treenode =
                treenode.getParent()) {
            GroupNode groupnode = (GroupNode) treenode;
            // An unloaded or unexpanded node has no real children, so its own selected flag stands
            // in for them as either the checked or the unchecked side.
            boolean flag = groupnode.selected && (!groupnode.loaded || !groupnode.expanded);
            boolean flag2 = !groupnode.selected && (!groupnode.loaded || !groupnode.expanded);
            for (int i = 0; i < groupnode.getChildCount(); i++) {
                TreeNode treenode2;
                if ((treenode2 = groupnode.getChildAt(i)) instanceof GroupNode) {
                    // A mixed child sets both flags, so mixedness bubbles up. Example: one child
                    // group at 1 and one at 2 also sets both flags, and the parent becomes 3.
                    if (((GroupNode) treenode2).state != 2) {
                        if (((GroupNode) treenode2).state == 1) {
                            flag = true;
                        } else {
                            flag = true;
                            flag2 = true;
                        }
                    } else {
                        flag2 = true;
                    }
                } else if (treenode2 instanceof LeafNode) {
                    if (((LeafNode) treenode2).isChecked()) {
                        flag = true;
                    } else {
                        flag2 = true;
                    }
                }
            }
            // Checked and unchecked seen together gives mixed (3); no children on a loaded,
            // expanded node gives unchecked (2).
            if (flag && flag2) {
                groupnode.state = 3;
            } else if (flag) {
                groupnode.state = 1;
            } else {
                groupnode.state = 2;
            }
            TreeModel.fireNodeChanged(groupnode);
        }

    }

    public void toggleCheck(ConfigTreeModel TreeModel) {
        // Only an unchecked node becomes checked; both checked and mixed nodes are cleared.
        // refreshStates then runs from this node, so an unexpanded node keeps its new state
        // through its selected flag.
        if (state == 2) {
            checkSubtree(TreeModel);
        } else {
            uncheckSubtree(TreeModel);
        }
        refreshStates(TreeModel);
    }

    public void loadChildren(ConfigTreeModel TreeModel) {
        // The loaded flag is set before the scan, so a scan that throws is not retried on the next
        // call.
        if (loaded) {
            return;
        }
        loaded = true;
        // A PlatformFlag of 2 selects "/" as the scan path separator; any other value keeps "\".
        Integer integer = (Integer) api.getSettings().get("PlatformFlag");
        String s = "\\";
        if (integer.intValue() == 2) {
            s = "/";
        }
        int i;
        TreeNode treenode;

        for (i = 0; i < getChildCount(); i++) {
            if ((treenode = getChildAt(i)) instanceof PlaceholderNode) {
                children.remove(i);
                TreeModel.fireNodesRemoved(this, i, treenode);
                // Stepping back rechecks the child that shifted into the removed slot; the removal
                // event carries the index the placeholder had.
                i--;
            }
        }

        try {
            ScanRequest scanrequest;
            (scanrequest = new ScanRequest()).path = sourcePath + s + ownerId + s + pageId;
            scanrequest.depth = 1;
            api.send(scanrequest, ScanRequest.LIST);
            Dialogs.showErrors(null, scanrequest);
            Object aobj[] = scanrequest.items.toArray();
            // Items are ordered by locale collation of their names before any leaf is added.
            Arrays.sort(aobj, new Comparator() {

                @Override
                public int compare(Object obj, Object obj1) {
                    ListItem listitem = (ListItem) obj;
                    ListItem listitem1 = (ListItem) obj1;
                    return LocaleCollation.compare(listitem.name, listitem1.name);
                }

            });
            scanrequest.items = new ArrayList(Arrays.asList(aobj));
            for (int j = 0; j < scanrequest.items.size(); j++) {
                ListItem listitem = (ListItem) scanrequest.items.get(j);
                LeafNode leafnode;
                (leafnode = new LeafNode(this, api, listitem.name, listitem.code, selected)).enabled =
                        visible;
                children.add(leafnode);
                TreeModel.fireNodeInserted(this, children.size() - 1);
            }

        } catch (Exception exception) {
            // On failure the error is only logged, and leaves added before it stay in the tree.
            ErrorLogger.log(exception);
        }
    }

    public void collectSelection(CertificateInfoList objectList) {
        // Unchecked contributes nothing. Fully checked contributes one wildcard entry with code -1
        // for the whole node and does not descend. A mixed node is only examined when expanded.
        if (state == 2) {
            return;
        }
        if (state == 1) {
            objectList.addItem(new CertificateInfo(ownerId, pageId, -1L, typeCode, path, "*"));
            return;
        }
        if (!expanded) {
            return;
        }
        // flag ends true when every leaf is checked, which is also the case when there are no
        // leaves; flag2 records that at least one leaf exists.
        boolean flag = true;
        boolean flag2 = false;
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode treenode;
            if ((treenode = getChildAt(i)) instanceof GroupNode) {
                ((GroupNode) treenode).collectSelection(objectList);
            } else if (treenode instanceof LeafNode) {
                flag2 = true;
                flag = flag && ((LeafNode) treenode).isChecked();
            }
        }

        // An unloaded but selected node, or a loaded node whose leaves are all checked, is sent as
        // one wildcard entry with code -2, but only when pageId is nonzero.
        if (!loaded && selected || loaded && flag) {

            if (pageId != 0L)
                objectList.addItem(new CertificateInfo(ownerId, pageId, -2L, typeCode, path, "*"));

        } else if (flag2) {

            // Otherwise each checked leaf is listed with its own code and label; with three leaves
            // and two checked, this adds two entries.
            for (int i = 0; i < getChildCount(); i++) {

                TreeNode treenode;
                if (!((treenode = getChildAt(i)) instanceof LeafNode)
                        || !((LeafNode) treenode).isChecked()) {
                    continue;
                }
                LeafNode leafnode;
                objectList.addItem(new CertificateInfo(ownerId, pageId,
                        (leafnode = (LeafNode) treenode).code, typeCode, path,
                        (leafnode = (LeafNode) treenode).label));
            }

        }
    }

}
