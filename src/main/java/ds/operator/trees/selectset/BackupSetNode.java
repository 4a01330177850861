package ds.operator.trees.selectset;

import ds.api.ClientRecord2;
import ds.api.BackupSetRequest;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import app.operator.trees.BaseTreeNode;

import javax.swing.tree.MutableTreeNode;

/**
 * A backup set in the select set tree. Its children are the items backed up
 * in the set.
 */
public final class BackupSetNode extends BaseTreeNode {
	/**
	 * Filter set items.
	 */
	private boolean selectedOnly = false;

	/**
	 * Title for this set.
	 */
	private String title;

	/**
	 * Key of this set.
	 */
	private String setKey;

	/**
	 * The number of this set.
	 */
	long setNumber;

	/**
	 * Create a child node under a parent.
	 * 
	 * @param parent
	 *            the parent of this node
	 * @param name
	 *            the name of the node to show in the tree
	 * @param key
	 *            the key of this backup set
	 * @param number
	 *            the number of this backup set
	 * @param typeFilter
	 *            whether to leave out some item types
	 */
	public BackupSetNode(MutableTreeNode parent, ApiConnection connection, String name, String key, long number, boolean typeFilter) {
		super(parent, connection);
		// When true, the item types listed in loadChildren are hidden.
		this.selectedOnly = typeFilter;
		this.title = name;
		this.setKey = key;
		this.setNumber = number;
	}

	/**
	 * Load all of the items that were backed up in this set.
	 */
	@Override
	protected final void loadChildren() {
		if (loaded)
			return;

		loaded = true;

		try {
			// Get a list of all the items in this selection set
			BackupSetRequest msg = new BackupSetRequest();
			msg.path = setKey;
			getConnection().send(msg, BackupSetRequest.LIST);

			Dialogs.handleResponse(null, msg);

			// Create the detail nodes
			for (int i = 0; i < msg.items.size(); i++) {
				ClientRecord2 item = (ClientRecord2) msg.items.get(i);

				// Item types left out when filtering
				boolean excluded = item.type == 150
						|| item.type == 151
						|| item.type == 152
						|| item.type == 160
						|| item.type == 108
						|| item.type == 109
						|| item.type == 110
						|| item.type == 111
						|| item.type == 114;

				// Add all nodes, or only those not left out when filtering
				if (!selectedOnly || !excluded) {
					childNodes.add(new BackupItemNode(this, getConnection(), item.name, item.description, item.type));
				}
			}
			markLoaded(this);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Get string to display for the set.
	 * 
	 * @return the string
	 */
	@Override
	public final String toString() {
		return title;
	}

	/**
	 * Get the key of this set.
	 * 
	 * @return the set key
	 */
	public final String getSetKey() {
		return setKey;
	}

	/**
	 * Comparison operator.
	 * 
	 * @param obj
	 *            the other node
	 * 
	 * @return true if the other node is this node, a set node with the same
	 *         key and connection, or a root node with the same connection
	 */
	@Override
	public final boolean equals(Object obj) {
		// Matches itself, a BackupSetNode with the same key and connection, or a
		// BackupRootNode with the same connection.
		if (obj == this)
			return true;
		if (obj instanceof BackupSetNode) {
			BackupSetNode other = (BackupSetNode) obj;

			return setKey != null && setKey.equals(other.setKey)
					&& other.getConnection().equals(getConnection());
		}
		if (obj instanceof BackupRootNode) {
			BackupRootNode other = (BackupRootNode) obj;

			return other.getConnection().equals(getConnection());
		}
		else
			return false;
	}
}
