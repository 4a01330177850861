package ds.operator.trees.selectset;

import ds.pictures.Icons;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of the select set tree.
 */
public final class SelectSetRenderer extends DefaultTreeCellRenderer {
	static {
		// The colour built here is never stored.
		new Color(255, 113, 0);
	}

	/**
	 * Set the tree renderer UI. Changing the theme forces a UI update.
	 */
	@Override
	public final void updateUI() {
		UIManager.getLookAndFeel().getName();
		super.updateUI();
	}

	/**
	 * Get the component to show for a tree element.
	 * 
	 * @param value
	 *            is a value in the tree to show
	 * @param sel
	 *            is true if this item is selected
	 * @param hasFocus
	 *            is true if this tree has focus
	 * 
	 * @return the component for the item
	 */
	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		setOpaque(!sel);

		// Select set node
		if (value instanceof BackupSetNode) {
			BackupSetNode item = (BackupSetNode) value;
			setText(item.toString());
			setIcon(Icons.BACKUP_SET);
		}

		// Backup item node
		else if (value instanceof BackupItemNode) {
			BackupItemNode item = (BackupItemNode) value;
			setText(item.toString());

			// Base icon and optional overlay
			ImageIcon icon = Icons.DEFAULT_ITEM;
			ImageIcon overlay = null;

			// Paired codes map to the same picture. An overlay keeps the default item icon as the
			// base, while a replacement icon clears the overlay.
			switch (item.getItemType()) {
			case 100:
			case 101:
				overlay = Icons.FILE_ICON;
				break;

			case 102:
			case 103:
				overlay = Icons.FOLDER_ICON;
				break;

			case 104:
			case 105:
				overlay = Icons.LINK_ICON;
				break;

			case 106:
			case 107:
				icon = Icons.ARCHIVE_ICON;
				overlay = null;
				break;

			case 108:
			case 109:
				overlay = Icons.DELETED_ICON;
				break;

			case 110:
			case 111:
				icon = Icons.MAIL_ICON;
				overlay = null;
				break;

			case 112:
			case 113:
				icon = Icons.DATABASE_ICON;
				overlay = null;
				break;

			// 114 has no paired code, unlike its neighbours.
			case 114:
				icon = Icons.SYSTEM_ICON;
				overlay = null;
				break;

			case 115:
			case 116:
				icon = Icons.DOCUMENT_ICON;
				overlay = null;
				break;

			case 117:
			case 118:
				icon = Icons.DOCUMENT_ICON;
				overlay = Icons.LOCKED_OVERLAY;
				break;

			case 150:
			case 151:
			case 152:
				icon = Icons.WARNING_ICON;
				overlay = null;
				break;

			case 160:
				icon = Icons.ERROR_ICON;
				overlay = null;
				break;

			default:
				break;
			}

			// Overlay the item type image if it was found
			if (overlay != null)
				icon = Icons.overlay(icon, overlay, 3);

			setIcon(icon);
		}

		// Version node
		else if (value instanceof VersionNode) {
			VersionNode node = (VersionNode) value;
			setText(node.toString());
			// Both values are narrowed to int, so a count above Integer.MAX_VALUE wraps.
			setIcon(Icons.getVersionIcon(new Long(node.getTypeId()).intValue(), (int) node.getItemCount()));
		}
		else
			setText(value.toString());

		// Need a selected style for this label?
		if (sel && UIManager.getLookAndFeel().getName().equalsIgnoreCase("Windows") && getForeground().getRGB() != Color.red.getRGB())
			setForeground(Color.white);

		return this;
	}
}
