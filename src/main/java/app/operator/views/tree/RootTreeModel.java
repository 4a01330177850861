package app.operator.views.tree;

import ds.api.abstractapi.ApiConnection;

import java.awt.Component;

import javax.swing.tree.DefaultTreeModel;

/**
 * Create tree structure model
 */
final public class RootTreeModel extends DefaultTreeModel {

    /**
     * Create root model
     */
    public RootTreeModel(Component owner, ApiConnection api, String key, String path, NodeType type, boolean showfiles) {
        // The tree root is always a PathNode built from the given key, path and type; owner is
        // not used.
        super(new PathNode(null, api, key, path, type, showfiles));
    }
}
