package ds.operator.trees.selectset;

import ds.api.SizeStatistics;
import ds.api.StatisticsQuery;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import app.operator.trees.BaseTreeNode;

import javax.swing.tree.MutableTreeNode;

/**
 * A single item in a backup set. Its children are the versions of the item.
 */
public final class BackupItemNode extends BaseTreeNode {
	/**
	 * The name of this item.
	 */
	String itemName;

	/**
	 * The item description.
	 */
	private String itemDescription;

	/**
	 * The item type.
	 */
	private int itemType;

	/**
	 * Create a child node under a parent.
	 * 
	 * @param parent
	 *            the parent of this node
	 * @param name
	 *            the name of the node to show in the tree
	 */
	public BackupItemNode(MutableTreeNode parent, ApiConnection connection, String name, String desc, int type) {
		super(parent, connection);
		this.itemName = name;
		this.itemDescription = desc;
		this.itemType = type;
	}

	/**
	 * Get the name of this item.
	 * 
	 * @return the item name
	 */
	public final String getItemName() {
		return itemName;
	}

	/**
	 * Get the type of this item.
	 * 
	 * @return the item type
	 */
	public final int getItemType() {
		return itemType;
	}

	/**
	 * Child nodes of this set item are its versions.
	 */
	@Override
	protected final void loadChildren() {
		// Loads once; a node that failed to load is not retried because the flag is set before the
		// request.
		if (loaded)
			return;

		loaded = true;

		try {
			// Get a list of all the versions of this item that been backed up
			StatisticsQuery msg = new StatisticsQuery();
			msg.itemName = itemName;
			getConnection().send(msg, StatisticsQuery.ITEMS);

			// The handler's result is ignored, so the loop runs even after an error response.
			Dialogs.handleResponse(null, msg);

			// Create the version nodes
			for (int i = 0; i < msg.items.size(); i++) {
				SizeStatistics version = (SizeStatistics) msg.items.get(i);
				// Each version node carries the type ID and item count that SelectSetRenderer uses
				// for its icon.
				childNodes.add(new VersionNode(this, getConnection(), version.versionName, version.versionId, version.typeId, version.itemCount));
			}
			markLoaded(this);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Get string to display for the item.
	 * 
	 * @return the string
	 */
	@Override
	public final String toString() {
		// The description must not be null; when it is empty only the name is shown.
		if (itemDescription.length() > 0)
			return itemName + " - " + itemDescription;
		else
			return itemName;
	}
}
