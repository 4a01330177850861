package app.operator.trees;

import ds.api.BackupStatus;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;
import app.operator.dialogs.panels.SizeFormatter;
import ds.pictures.Icons;
import ds.util.locale.DateFormats;
import ds.util.locale.LocaleCollation;
import ds.util.locale.NumberFormats;

import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.tree.MutableTreeNode;

/**
 * A single user node.
 */
public final class UserNode extends BaseTreeNode {
	/**
	 * User ID.
	 */
	public long userId;

	/**
	 * User name.
	 */
	public String userName;

	/**
	 * Description of the user.
	 */
	public String description;

	/**
	 * User type and status.
	 */
	public int status;

	/**
	 * Comment for the user.
	 */
	public String comment;

	/**
	 * Name to show for use.
	 */
	public String displayName;

	/**
	 * Options and state.
	 */
	public long flags;

	/**
	 * The last time this account was backed up.
	 */
	Date lastBackupTime;

	/**
	 * When this account was backed up, how much data did we have in total?
	 */
	private long totalSize;

	/**
	 * When this account was backed up, how much data did we have in the DS?
	 */
	private long totalDssSize;

	/**
	 * When this account was backed up, how much data did we back up?
	 */
	private long storedSize;

	/**
	 * The service that owns this user.
	 */
	public ServiceNode store;

	/**
	 * The icon to use to represent this user.
	 */
	private ImageIcon icon;

	/**
	 * Create a user node.
	 * 
	 * @param parent
	 *            the parent node
	 */
	public UserNode(MutableTreeNode parent, ApiConnection connection) {
		// Leaf node: marked loaded at once so the tree never asks it to fetch children.
		super(parent, connection);
		loaded = true;
	}

	/**
	 * Compare with other user nodes base on mail/user name.
	 * 
	 * @param obj
	 *            the other user node
	 * 
	 * @return the sort order (like strcmp())
	 */
	@Override
	public final int compareTo(Object obj) {
		if (obj instanceof UserNode) {
			UserNode other = (UserNode) obj;

			// Sorts by display name under locale collation, so two users with equal display names
			// compare as 0 even when their IDs differ, unlike equals.
			return LocaleCollation.compare(displayName, other.displayName);
		}
		else
			return super.compareTo(obj);
	}

	/**
	 * Get string to display for the user.
	 * 
	 * @return the string
	 */
	@Override
	public final String toString() {
		// Can return null when displayName was never set; renderers call toString directly.
		return displayName;
	}

	/**
	 * Get the icon to use from the customer tree.
	 * 
	 * @return the tree icon as an image
	 */
	public final ImageIcon getIcon() {
		if (icon != null)
			return icon;
		else {
			// Lazily fills the icon on first call; every user node ends up with the same default
			// icon.
			icon = Icons.DEFAULT_USER;
			return icon;
		}
	}

	/**
	 * Set stored sizes.
	 */
	public final void setSizes(long totalSize, long totalDssSize, long storedSize) {
		// Overwrites all three sizes together; callers pass the full set, not a partial update.
		this.totalSize = totalSize;
		this.totalDssSize = totalDssSize;
		this.storedSize = storedSize;
	}

	/**
	 * Determine the tooltip to use for this user.
	 * 
	 * @return the tool tip text in html
	 */
	public final String buildToolTip() {
		// Use latest available data
		BackupStatus entry = store.getEntry(userId);
		// Cache data wins over what the node held; when there is no entry the last stored values
		// are shown as they are.
		if (entry != null) {
			// A null or epoch-zero time from the cache leaves the earlier backup time in place
			// instead of blanking it.
			if (entry.lastBackup != null && entry.lastBackup.getTime() > 0) {
				lastBackupTime = entry.lastBackup;
			}
			// Sizes are copied from the cache even when they are zero, so a fresh cache entry can
			// reset them.
			setSizes(
					entry.totalSize,
					entry.totalDsSize,
					entry.storedSize);
		}

		String table;

		table = "<html><table border=\"0\">";

		table += "<tr><td colspan=\"3\" nowrap>";

		// Heading
		table += HtmlUtils.escape(userName + " - " + displayName);
		// The ID goes through the locale number format, so it may carry grouping separators, for
		// example 12,345.
		table += " (" + Messages.getMessage("common.id") + ": " + NumberFormats.getNumberFormat().format(userId) + ")";

		// Exclusion status
		if ((flags & 2) != 0)
			table += " " + Messages.getMessage("customerRenderer.toolTip.user.delete");
		else if ((flags & 64) != 0)
			table += " " + Messages.getMessage("customerRenderer.toolTip.user.recv");
		else if ((flags & 8) != 0)
			table += " " + Messages.getMessage("customerRenderer.toolTip.user.import");

		table += "</td>\n</tr>";

		String time;
		// Zero or negative times count as never backed up, the same test used on the cache value
		// above.
		if (lastBackupTime != null && lastBackupTime.getTime() > 0) {
			time = DateFormats.getDateFormat().format(lastBackupTime);
		}
		else {
			time = Messages.getMessage("customerRenderer.toolTip.user.time.unknown");
		}
		table += "<tr>";
		table += "<td>" + Messages.getMessage("customerRenderer.toolTip.user.lastBackup") + " </td>";
		table += "<td align=\"right\" nowrap>" + time + "</td>";
		table += "</tr>\n";

		table += "<tr>";
		table += "<td> " + Messages.getMessage("customerRenderer.toolTip.user.totalSize") + " </td>";
		table += "<td align=\"right\">";
		// Every size row uses the one unit from SizeFormatter, so the three figures can be
		// compared directly.
		table += SizeFormatter.format(totalSize) + " " + SizeFormatter.getUnit();
		table += "</td>";
		table += "</tr>\n";

		table += "<tr>";
		table += "<td> " + Messages.getMessage("customerRenderer.toolTip.user.storedsize") + " </td>";
		table += "<td align=\"right\">";
		table += SizeFormatter.format(storedSize) + " " + SizeFormatter.getUnit();
		table += "</td>";
		table += "</tr>\n";

		table += "<tr>";
		table += "<td>" + Messages.getMessage("customerRenderer.toolTip.user.totalDSSize") + " </td>";
		table += "<td align=\"right\">" + SizeFormatter.format(totalDssSize) + " " + SizeFormatter.getUnit() + "</td>";
		table += "</tr>";

		// Close table
		table += "</table>";

		// Close html
		table += "</html>";

		// The time, sizes and messages are inserted without escaping; only the heading passes
		// through HtmlUtils.escape.
		return table;
	}

	/**
	 * Comparison operator.
	 * 
	 * @param obj
	 *            the other user node
	 * 
	 * @return true if nodes are for the same user
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof UserNode) {
			UserNode other = (UserNode) obj;
			// Identity is the user ID alone, while compareTo uses displayName; hashCode is not
			// overridden here.
			return other.userId == userId;
		}
		else
			return false;
	}
}
