package app.operator.trees;

import ds.api.ListRequest;
import ds.api.VolumeInfo;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.operator.DSOperator;
import ds.pictures.Icons;

import javax.swing.ImageIcon;
import javax.swing.tree.MutableTreeNode;

/**
 * A single disk volume on a file system.
 */
public final class DriveNode extends BaseTreeNode {
	/**
	 * The full drive spec, which may include the machine name before it.
	 */
	public String path;

	/**
	 * The volume attributes that this node represents.
	 */
	public VolumeInfo volume;

	/**
	 * Which type of drives and/or devices to include.
	 */
	private long driveMask;

	/**
	 * The volume icon.
	 */
	private ImageIcon icon = Icons.DEFAULT_DRIVE;

	/**
	 * Is backup elevated?
	 */
	private boolean elevated = false;

	/**
	 * The backup id to use to tell agent to use elevation.
	 */
	private long backupId = 0;

	/**
	 * Create an empty drive node.
	 * 
	 * @param parent
	 *            this node's parent
	 * @param connection
	 *            the connection to use
	 * @param path
	 *            the path of this volume
	 * @param volume
	 *            the volume attributes
	 */
	public DriveNode(MutableTreeNode parent, ApiConnection connection, String path, VolumeInfo volume) {
		super(parent, connection);
		this.volume = volume;

		// Check if elevated
		if (DSOperator.isElevated(connection))
			elevated = true;

		// Picks the icon from the volume type code; codes not listed fall back to the folder icon.
		switch (volume.type) {
		case 2:
		case 4:
			icon = Icons.REMOVABLE_DRIVE;
			break;

		case 3:
		case 6:
			icon = Icons.FIXED_DRIVE;
			break;

		case 5:
			icon = Icons.CDROM_DRIVE;
			break;

		case 7:
			icon = Icons.NETWORK_DRIVE;
			break;

		case 16:
			icon = Icons.COMPUTER;
			break;

		case 17:
			icon = Icons.DOMAIN;
			break;

		case 19:
			icon = Icons.CLOUD_DRIVE;
			break;

		case 20:
			icon = Icons.SHARE;
			break;

		// Type 21 shares the share icon with type 20 but loads its children differently.
		case 21:
			icon = Icons.SHARE;
			break;

		default:
			icon = Icons.FOLDER;
			break;
		}

		this.path = path;

		// An empty volume name marks the top level, which is labelled as the local computer.
		if (volume.name.length() > 0)
			label = volume.name;
		else
			label = Messages.getMessage("common.my.computer");

		// Default is include everything
		driveMask = 0xffffffffffffffffl;
	}

	/**
	 * Get the volume's icon.
	 * 
	 * @return the volume icon as an image
	 */
	public final ImageIcon getIcon() {
		return icon;
	}

	/**
	 * Set which drive types and/or options to include.
	 * 
	 * @param filter
	 *            the drive type filter
	 */
	public final void setTypeFilter(int[] filter) {
		// Build a bit mask of drives to include
		driveMask = 0;
		for (int i = 0; i < filter.length; i++) {
			// Each type number sets one bit; for example filter {3, 5} gives mask 0x28. The shift
			// is done in int, so only type numbers 0 to 31 map to distinct bits.
			driveMask |= (long) (1 << filter[i]);
		}
	}

	/**
	 * Set the id of the backup set that ties to this node
	 */
	public final void setBackupId(long id) {
		backupId = id;
	}

	/**
	 * Load child volumes that pass the filter.
	 */
	@Override
	protected final void loadChildren() {
		// Marked loaded before the request, so a failed request is not retried automatically.
		loaded = true;
		childNodes.clear();

		try {
			ListRequest msg = new ListRequest();
			msg.path = path;

			// Use elevation to load list
			if (elevated)
				msg.backupId = backupId;

			// Request the list for this volume type
			switch (volume.type) {
			case 16:
				connection.send(msg, ListRequest.COMPUTERS);
				break;
			// Type 20 lists the shares on this path.
			case 20:
				connection.send(msg, ListRequest.SHARES);
				break;
			case 21:
				// Type 21 lists by the volume name, not by the stored path, which type 21 children
				// get as an empty string.
				msg.path = volume.name;
				connection.send(msg, ListRequest.PATH);
				break;
			default:
				connection.send(msg, ListRequest.DRIVES);
				break;
			}

			// A result of 1 from the response handler stops the load and leaves the child list
			// empty.
			if (Dialogs.handleResponse(null, msg) == 1)
				return;

			for (int i = 0; i < msg.items.size(); i++) {
				VolumeInfo vol = (VolumeInfo) msg.items.get(i);

				// If this item shows on the things user wants to see
				if ((driveMask & (1 << vol.type)) != 0) {

					// Don't include floppy drives
					if (vol.type == 2
							&& (vol.name.equalsIgnoreCase("A:") || vol.name.equalsIgnoreCase("B:")))
						continue;

					// Build full path of volume
					if (msg.basePath != null && !msg.basePath.equals("")) {
						// When the server sends a base path, child paths are that prefix plus the
						// volume name; type 21 children resolve by name instead.
						DriveNode child;

						if (vol.type == 21)
							child = new DriveNode(this, connection, "", vol);
						else
							child = new DriveNode(this, connection, msg.basePath + vol.name, vol);

						// Was backup id set?
						if (elevated)
							child.setBackupId(backupId);

						childNodes.add(child);
					}
					else {
						DriveNode child = new DriveNode(this, connection, vol.name, vol);

						// Was backup id set?
						if (elevated)
							child.setBackupId(backupId);

						childNodes.add(child);
					}
				}
			}

			markLoaded(this);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
