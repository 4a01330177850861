package ds.operator.trees.selectset;

import ds.api.abstractapi.ApiConnection;
import app.operator.trees.BaseTreeNode;

import javax.swing.tree.MutableTreeNode;

/**
 * A version of a backup item.
 */
public final class VersionNode extends BaseTreeNode {
	/**
	 * The name of this version of the item.
	 */
	private String versionName;

	/**
	 * The version number.
	 */
	private long versionId;

	/**
	 * The item type id.
	 */
	private long typeId;

	/**
	 * The number of archived files/items for this version.
	 */
	private long itemCount;

	/**
	 * Create a child node under a parent.
	 * 
	 * @param parent
	 *            the parent of this node
	 * @param name
	 *            the name of the node to show in the tree
	 */
	public VersionNode(MutableTreeNode parent, ApiConnection connection, String name, long number, long tid, long count) {
		super(parent, connection);
		this.versionName = name;
		this.versionId = number;
		this.typeId = tid;
		this.itemCount = count;
		// Versions are leaves, so no child load is attempted.
		loaded = true;
	}

	/**
	 * Get the version id.
	 * 
	 * @return the version id
	 */
	public final long getVersionId() {
		return versionId;
	}

	/**
	 * Get the archive type id.
	 * 
	 * @return the type id
	 */
	public final long getTypeId() {
		return typeId;
	}

	/**
	 * Get the number of items archived with this version.
	 * 
	 * @return the number of archived items
	 */
	public final long getItemCount() {
		return itemCount;
	}

	/**
	 * Get string to display for the version.
	 * 
	 * @return the string
	 */
	@Override
	public final String toString() {
		return versionName;
	}

	/**
	 * Comparison operator.
	 * 
	 * @param obj
	 *            the other version node
	 * 
	 * @return true if version names are the same
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof VersionNode) {
			VersionNode other = (VersionNode) obj;

			// Equality is by version name alone; two versions with different IDs but the same name
			// count as equal.
			return other.versionName.equals(versionName);
		}
		else
			return false;
	}
}
