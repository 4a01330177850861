package ds.operator.trees.selectset;

import ds.api.AccountListResponse;
import ds.api.ClientRecord;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import app.operator.trees.BaseTreeNode;

import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;

/**
 * The root of the select set tree. Holds the backup sets, their items and the
 * versions of those items.
 */
public final class BackupRootNode extends BaseTreeNode {
	/**
	 * Whether the set nodes filter their items.
	 */
	private boolean expanded = false;

	/**
	 * Create the root node.
	 * 
	 * @param parent
	 *            ignored, the root has no parent
	 */
	public BackupRootNode(MutableTreeNode parent, ApiConnection connection) {
		// The parent argument is dropped; the root always has no parent.
		super(null, connection);
		// Never read in this class; the root always builds set nodes unfiltered.
		this.expanded = false;
	}

	/**
	 * Load the list of backup sets.
	 */
	@Override
	protected final void loadChildren() {
		if (loaded)
			return;

		loaded = true;

		try {
			// Load the backup entries
			AccountListResponse msg = new AccountListResponse();
			getConnection().send(msg, AccountListResponse.ACCOUNTS);

			Dialogs.handleResponse(null, msg);

			for (int i = 0; i < msg.items.size(); i++) {
				ClientRecord item = (ClientRecord) msg.items.get(i);
				// Every set is created unfiltered, which is the false argument.
				childNodes.add(new BackupSetNode(this, getConnection(), item.name, item.key, item.number, false));
			}
			markLoaded(this);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Find an item in this node.
	 * 
	 * @param setNumber
	 *            the number of the set to search in
	 * @param name
	 *            the full path of the item to look for
	 * 
	 * @return the item or null if not found
	 */
	public final BackupItemNode findItem(long setNumber, String name) {
		// Look at all set nodes
		Enumeration e = children();
		while (e.hasMoreElements()) {
			// The casts assume the root holds only set nodes and the sets hold only item nodes.
			BackupSetNode setNode = (BackupSetNode) e.nextElement();

			// If looking for this set number
			if (setNode.setNumber == setNumber) {

				// Look for this item
				Enumeration f = setNode.children();
				while (f.hasMoreElements()) {
					BackupItemNode itemNode = (BackupItemNode) f.nextElement();

					if (itemNode.itemName.equals(name))
						return itemNode;
				}
			}
		}

		// If here, not found
		return null;
	}

	/**
	 * Get string to display for the root.
	 * 
	 * @return the string
	 */
	@Override
	public final String toString() {
		// The root is meant to be hidden, so this text should never reach the screen.
		return "Select backup set root (you should not see this)";
	}
}
