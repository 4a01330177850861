/*
 * Models a server path as a lazily loaded tree node. loadChildren hands it to TreeQueue, which
 * sends the request from newRequest and passes each returned ServerEvent to addEntry. Each child
 * made there is another ItemNode with this node's parentKey and owner, a path one segment deeper
 * and a label derived from the event name.
 */
package app.operator.views.tree;

import ds.api.PathRequest;
import ds.api.ServerEvent;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.ErrorLogger;
import app.operator.trees.BaseTreeNode;

import java.net.URLDecoder;

import javax.swing.tree.MutableTreeNode;

/**
 * Tree node with complex value (i.e. ServerEvent)
 */
final public class ItemNode extends BaseTreeNode implements LoadableNode {
    // Fields
    private NodeType owner;
    public long entryId;
    public String parentKey;
    public String path;
    public String label;
    public long itemType;
    public long entrySize;
    public boolean shared = true;
    public long statusFlags = 0L;
    public ServerEvent entry;
    /**
     * Creates instance with required fields
     */
    public ItemNode(MutableTreeNode parent, ApiConnection api, NodeType owner) {
        super(parent, api);
        this.owner = owner;
    }

    /**
     * Returns whether node is leaf
     */
    @Override
    public final boolean isLeaf() {
        // Always false, so the tree offers an expand handle before any children are known.
        return false;
    }

    /**
     * Gives string value for node
     */
    @Override
    public final String toString() {
        return label;
    }

    /**
     * Returns the owner notified about loading
     */
    @Override
    public final NodeType getOwner() {
        return owner;
    }

    /**
     * Creates request to load tree node
     */
    @Override
    public final PathRequest newRequest() {
        // Only the key and path go out, and every descendant inherits the same parentKey, so a
        // child's request differs from its parent's only by path.
        PathRequest req = new PathRequest();
        req.parentKey = this.parentKey;
        req.path = this.path;
        return req;
    }

    /**
     * Shadow-copies server entry into a tree node
     */
    @Override
    public final void addEntry(ServerEvent event) {
        ItemNode copy = new ItemNode(this, api, owner);
        copy.entryId = event.id;
        copy.entrySize = event.size;
        copy.itemType = event.type;
        copy.label = event.name;
        // Keep only one segment of the bracketed prefix
        if ((copy.itemType == 4L) || (copy.itemType == 10L) || (copy.itemType == 11L) || (copy.itemType == 12L)) {
            // For these item types, a label like "[a\b\c]x" keeps only the second backslash
            // segment inside the brackets and becomes "[b]x". "[a\b]x" also becomes "[b]x", while
            // "[a]x" and "[\a]x" stay as they are.
            if (((copy.label.indexOf('[') >= 0) && (copy.label.indexOf(']') > copy.label.indexOf('[')))) {
                String left = copy.label.substring(copy.label.indexOf('[') + 1, copy.label.indexOf(']'));
                String right = copy.label.substring(copy.label.indexOf(']') + 1);
                if (left.indexOf('\\') > 0) {
                    left = left.substring(left.indexOf('\\') + 1);
                }
                if (left.indexOf('\\') > 0) {
                    left = left.substring(0, left.indexOf('\\'));
                }
                copy.label = "[" + left + "]" + right;
            }
        }
        if ((copy.itemType == 58L) || (copy.itemType == 57L)) {
            try {
                // If decoding fails, the raw name stays as the label and the exception is only
                // logged.
                copy.label = URLDecoder.decode(copy.label, "UTF-8");
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
        copy.parentKey = this.parentKey;
        // The path uses the raw event name, not the adjusted label. Under an empty path, the name
        // alone becomes the path.
        if (this.path.length() > 0) {
            copy.path = this.path + "\\" + event.name;
        } else {
           copy.path = event.name;
        }
        copy.statusFlags = event.statusFlags;
        copy.entry = event;
        // Children keep arrival order, since sortChildren here does nothing.
        children.add(copy);
    }

    /**
     * Does nothing for this node type
     */
    @Override
    public final void sortChildren() {
    }

    /**
     * Queues node to be loaded
     */
    @Override
    public final void loadChildren() {
        loaded = true;
        // submit sends the request on this thread, so on a ready reply the children exist when
        // this returns. Otherwise a background worker adds them later.
        TreeQueue.getInstance().submit(this);
    }

}
