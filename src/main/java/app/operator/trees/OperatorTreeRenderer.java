package app.operator.trees;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of the main window's customer tree: the node's text, its own icon where it
 * has one, and its tool tip where it builds one.
 */
public final class OperatorTreeRenderer extends DefaultTreeCellRenderer {

    /**
     * Get the component to show for a tree element.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        // Sets the text, colours and default icon first, so the node's own icon below replaces the
        // default one.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof ServiceNode) {
            setIcon(((ServiceNode) value).getIcon());
        } else if (value instanceof UserNode) {
            // All other nodes keep the default icon chosen by the superclass.
            setIcon(((UserNode) value).getIcon());
        }
        // Cleared for other nodes because the renderer is reused between rows.
        if (value instanceof FileNode) {
            setToolTipText(((FileNode) value).buildToolTip());
        } else if (value instanceof UserNode) {
            setToolTipText(((UserNode) value).buildToolTip());
        } else {
            setToolTipText(null);
        }
        // One renderer component is shared by all rows, so each call has to set every property it
        // changes.
        return this;
    }
}
