/*
 * Chooses the text, icon and text colour of each tree row by the node's class. The view type given
 * at construction picks most icons through setIconForType. Node kinds, item types and label or
 * path prefixes that match localized share names select special icons. Two helpers map a backslash
 * path to a Google Apps category or a groups category by comparing one path segment with localized
 * names. Status values turn the text red or magenta.
 */
package app.operator.views.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.WindowUtils;

/**
 * Tree component cell renderer
 */
final public class NodeCellRenderer extends DefaultTreeCellRenderer {
    // Fields
    private int viewType;

    /**
     * Default constructor
     */
    public NodeCellRenderer(int viewType) {
        super();
        this.viewType = viewType;
    }

    /**
     * Picks the icon from the view type alone, so view type 7 gives the mailbox-folder icon
     * whatever the item type. itemType only matters for view type 36 and for view types not
     * listed.
     */
    private void setIconForType(long itemType) {
        switch (viewType) {
            case 1: {
                setIcon(Icons.mailArchiveMailbox);
                break;
            }
            case 3: {
                setIcon(Icons.office365Mailbox);
                break;
            }
            case 4:
            case 12:
            case 27: {
                setIcon(Icons.office365MailboxFolder);
                break;
            }
            case 5: {
                setIcon(Icons.archiveStore);
                break;
            }
            case 6: {
                setIcon(Icons.mailbox);
                break;
            }
            case 7: {
                setIcon(Icons.mailboxFolder);
                break;
            }
            case 9: {
                setIcon(Icons.mailArchiveStore);
                break;
            }
            case 10: {
                setIcon(Icons.databaseMailbox);
                break;
            }
            case 11: {
                setIcon(Icons.journalMailboxFolder);
                break;
            }
            case 15: {
                setIcon(Icons.publicFolder);
                break;
            }
            case 16: {
                setIcon(Icons.databaseMailboxFolder);
                break;
            }
            case 17: {
                setIcon(Icons.journalArchiveMailbox);
                break;
            }
            case 18: {
                setIcon(Icons.googleAppsCloud);
                break;
            }
            case 20:
            case 29: {
                setIcon(Icons.cloudAccount);
                break;
            }
            case 21: {
                setIcon(Icons.cloudProvider);
                break;
            }
            case 22: {
                setIcon(Icons.cloudStore);
                break;
            }
            case 23: {
                setIcon(Icons.pop3Folder);
                break;
            }
            case 24:
            case 32: {
                setIcon(Icons.cloudStoreFolder);
                break;
            }
            case 25: {
                setIcon(Icons.cloudCollaboration);
                break;
            }
            case 26: {
                setIcon(Icons.pop3Store);
                break;
            }
            case 28: {
                setIcon(Icons.databaseStore);
                break;
            }
            case 30: {
                setIcon(Icons.googleAppsMailbox);
                break;
            }
            case 31: {
                setIcon(Icons.groupwiseStore);
                break;
            }
            case 34: {
                setIcon(Icons.imapStore);
                break;
            }
            case 35: {
                setIcon(Icons.googleApps);
                break;
            }
            case 36: {
                // View type 36 splits by item type into two groups of values, and any other item
                // type gets the virtual-shares icon.
                if ((itemType == 57L) || (itemType == 58L) || (itemType == 59L) || (itemType == 61L) || (itemType == 62L) || (itemType == 63L)) {
                    setIcon(Icons.exchangeOnline);
                } else if ((itemType == 64L) || (itemType == 65L) || (itemType == 66L) || (itemType == 67L)) {
                    setIcon(Icons.sharePointOnline);
                } else {
                    setIcon(Icons.virtualShares);
                }
                break;
            }
            case 38: {
                setIcon(Icons.cloudApplication);
                break;
            }
            case 42: {
                setIcon(Icons.office365Groups);
                break;
            }
            case 43: {
                setIcon(Icons.applicationFolder);
                break;
            }
            case 44: {
                setIcon(Icons.applicationSubfolder);
                break;
            }
            default: {
                // For unlisted view types the item type chooses a drive icon, with 1, 6 and 8
                // sharing one. Any other value, including 0, falls back to the plain folder icon.
                if (itemType == 2) {
                    setIcon(Icons.removableDrive);
                } else if (itemType == 3) {
                    setIcon(Icons.fixedDrive);
                } else if (itemType == 1) {
                    setIcon(Icons.otherDrive);
                } else if (itemType == 6) {
                    setIcon(Icons.otherDrive);
                } else if (itemType == 7) {
                    setIcon(Icons.virtualDrive);
                } else if (itemType == 8) {
                    setIcon(Icons.otherDrive);
                } else {
                    setIcon(Icons.folder);
                }
            }
        }
    }

    /**
     * Checks node classes in a fixed order and always returns this one renderer component,
     * reconfigured per row. A value of none of the four classes only gets its toString text over
     * the icon the base call set.
     */
    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The base call comes first so it resets text, icon and foreground for the row's selection
        // state. The colours set below therefore last only for this row and never need clearing.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof FolderNode) {
            FolderNode node = (FolderNode) value;
            setText(node.name);
            setIconForType(node.itemType);
            // Only highlight 2 changes the colour; other values keep the base colour.
            if (node.highlight == 2) {
                setForeground(Color.magenta);
            }
            return this;
        } else if (value instanceof PathSegmentNode) {
            PathSegmentNode node = (PathSegmentNode) value;
            setText(node.label);
            // indexOf(...) == 0 means the label begins with the localized share name, so a label
            // can select an icon even when its kind differs. The tests run in this order, and the
            // first match wins.
            if ((node.kind == 50L) || (node.label.indexOf(Messages.get("dialogs.newset.SelectItemOptions.VirtualShareGoogleApps")) == 0)) {
                setIcon(iconForVirtualFolder(node.label));
            } else if ((node.kind == 57L) || (node.label.indexOf(Messages.get("dialogs.newset.SelectItemOptions.VirtualShareExchangeOnline")) == 0)) {
                setIcon(Icons.exchangeOnline);
            } else if ((node.kind == 64L) || (node.label.indexOf(Messages.get("dialogs.newset.SelectItemOptions.VirtualShareSharePointOnline")) == 0)) {
                setIcon(Icons.sharePointOnline);
            } else if (WindowUtils.isGroupType((int) node.kind) || (node.label.indexOf(Messages.get("dialogs.newset.SelectItemOptions.VirtualShareOffice365Groups")) == 0)) {
                setIcon(iconForNetworkPath(node.label));
            } else if (node.marked) {
                setIcon(Icons.sharedFolder);
            } else {
                setIcon(Icons.folder);
            }
            // PathSegmentNode highlights
            if (node.status == 1) {
                // Status 1 is red and 2 magenta; other values keep the base colour.
                setForeground(Color.red);
            } else if (node.status == 2) {
                setForeground(Color.magenta);
            }
            return this;
        } else if (value instanceof PathNode) {
            setText(value.toString());
            // Root path nodes take their icon from the view type, with the root-folder icon for
            // any view type not listed.
            if (viewType == 35) {
                setIcon(Icons.googleApps);
            } else if (viewType == 36) {
                setIcon(Icons.virtualShares);
            } else if (viewType == 42) {
                setIcon(Icons.office365Groups);
            } else if (viewType == 43) {
                setIcon(Icons.applicationFolder);
            } else if (viewType == 44) {
                setIcon(Icons.applicationSubfolder);
            } else {
                setIcon(Icons.rootFolder);
            }
            return this;
        } else if (value instanceof ItemNode) {
            ItemNode node = (ItemNode) value;
            // The same prefix tests as for PathSegmentNode are made against the path rather than the
            // label; the groups test also checks the label.
            if ((node.itemType == 50L) || (node.path.indexOf(Messages.get("dialogs.newset.SelectItemOptions.VirtualShareGoogleApps")) == 0)) {
                // The Google Apps category comes from the last segment of the path.
                setIcon(iconForVirtualFolder(node.path));
            } else if ((node.itemType == 57L) || (node.path.indexOf(Messages.get("dialogs.newset.SelectItemOptions.VirtualShareExchangeOnline")) == 0)) {
                setIcon(Icons.exchangeOnline);
            } else if ((node.itemType == 64L) || (node.path.indexOf(Messages.get("dialogs.newset.SelectItemOptions.VirtualShareSharePointOnline")) == 0)) {
                setIcon(Icons.sharePointOnline);
            } else if (WindowUtils.isGroupType((int) node.itemType) || (node.label.indexOf(Messages.get("dialogs.newset.SelectItemOptions.VirtualShareOffice365Groups")) == 0) || (node.path.indexOf(Messages.get("dialogs.newset.SelectItemOptions.VirtualShareOffice365Groups")) == 0)) {
                setIcon(iconForNetworkPath(node.path));
            } else if (node.path.indexOf('\\') < 0) {
                setIconForType(node.itemType);
            } else if (node.shared) {
                setIcon(Icons.sharedFolder);
            } else {
                setIcon(Icons.folder);
            }
            // Highlights
            if (node.statusFlags != 0L) {
                // Any non-zero status flags colour the text: exactly 6 gives magenta, every other
                // value red.
                if (node.statusFlags == 6L) {
                    setForeground(Color.magenta);
                } else {
                    setForeground(Color.red);
                }
            }
            // Restore label
            setText(node.toString());
            return this;
        } else {
            setText(value.toString());
            return this;
        }
    }

    /**
     * Returns the maxLevel-th backslash-separated segment, counting from 1, after dropping a
     * trailing \ or \*. If there are fewer segments the last one is returned, and null yields "".
     * With maxLevel 6, "\\S\G\g\D\x" loses its five leading segments ("", "", S, G, g), which
     * leaves "D\x", cut to "D".
     */
    private static String firstSegment(String msg, int maxLevel) {
        final String SLASH = "\\";
        if (msg == null) {
            msg = ""; // $NON-NLS-1$
        }
        // Drop a trailing \* or \
        if ((msg.length() > 0) && ((msg.charAt(msg.length() - 1) == '*') || (msg.charAt(msg.length() - 1) == '\\')) && (msg.lastIndexOf('\\') >= 0)) {
            msg = msg.substring(0, msg.lastIndexOf('\\'));
        }
        int pos;
        int level = 1; // start from 1
        while (((pos = msg.indexOf(SLASH)) >= 0) && (level < maxLevel)) {
            level++;
            msg = msg.substring(pos + SLASH.length());
        }
        if (msg.indexOf(SLASH) >= 0) {
            msg = msg.substring(0, msg.indexOf(SLASH));
        }
        return msg;
    }

    /**
     * Reduces the path to its last segment after dropping a trailing \ or \*, so "X\Y\*" gives
     * "Y", and matches it against localized Google Apps category names. The share name itself, an
     * empty path or null give the Google Apps icon. Any unmatched name gets the Google Apps folder
     * icon.
     */
    private ImageIcon iconForVirtualFolder(String path) {
        if (path == null) {
            path = ""; // $NON-NLS-1$
        }
        // Drop a trailing \* or \
        if ((path.length() > 0) && ((path.charAt(path.length() - 1) == '*') || (path.charAt(path.length() - 1) == '\\')) && (path.lastIndexOf('\\') >= 0)) {
            path = path.substring(0, path.lastIndexOf('\\'));
        }
        // Only category name itself
        if (path.lastIndexOf('\\') >= 0) {
            path = path.substring(path.lastIndexOf('\\') + 1);
        }
        String category = path;
        // A lone "\" trims to "" and so also lands here.
        if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.VirtualShareGoogleApps")) || (category.isEmpty())) {
            return Icons.googleApps;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.VirtualFolder.GoogleApps.Documents"))) {
            return Icons.googleDocuments;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.VirtualFolder.GoogleApps.Calendars"))) {
            return Icons.googleCalendars;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.VirtualFolder.GoogleApps.Contacts"))) {
            return Icons.googleContacts;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.VirtualFolder.GoogleApps.Mails"))) {
            return Icons.googleMails;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.VirtualFolder.GoogleApps.Sites"))) {
            return Icons.googleSites;
        } else {
            return Icons.googleAppsFolder;
        }
    }

    /**
     * Counts segments in level and turns a path not starting with two backslashes into a full path
     * under the groups share on the uppercased server name. It then decides by level and by the
     * sixth segment from firstSegment. Level 5 or less means a group root; otherwise the segment
     * is matched against localized group category names.
     */
    private static ImageIcon iconForNetworkPath(String path) {
        String rest = path;
        if (rest == null) {
            rest = ""; // $NON-NLS-1$
        }
        // Drop a trailing \* or \
        if ((rest.length() > 0) && ((rest.charAt(rest.length() - 1) == '*') || (rest.charAt(rest.length() - 1) == '\\')) && (rest.lastIndexOf('\\') >= 0)) {
            rest = rest.substring(0, rest.lastIndexOf('\\'));
        }
        final String SLASH = "\\";
        int pos;
        int level = 1; // only count backslashes
        // level ends as one more than the backslashes left after trimming, for example 3 for
        // "g\D\x".
        while ((pos = rest.indexOf(SLASH)) >= 0) {
            level++;
            rest = rest.substring(pos + SLASH.length());
        }
        String fullPath = path;
        // Make absolute path with the groups share in front
        if (!path.startsWith("\\\\")) { // $NON-NLS-1$
            // The prefix is two backslashes, the uppercased server name, a backslash and the
            // groups share name. A path without a leading backslash also gets a separator, so
            // "g\D\x" goes from level 3 to 6 with "D" as its sixth segment.
            String prefix = "\\\\" + Messages.get("dialogs.newset.SelectNetwork.GraphIOServer").toUpperCase() + "\\" + Messages.get("dialogs.newset.SelectItemOptions.VirtualShareOffice365Groups");
            if (!path.startsWith(SLASH)) {
                prefix += SLASH;
            }
            // A bare group name gets the reserved root folder inserted before it and 2 more
            // levels. "g" ends at level 6 with category "g", which falls through to the groups
            // icon unless it equals a category name.
            if (!path.contains(SLASH)) { // group name only
                prefix += Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Reserved");
                prefix += SLASH;
                level += 2;
            }
            fullPath = prefix + path;
            level += 3;
        }
        String category = firstSegment(fullPath, 6); // expected max level
        // Paths reaching level 5 or less, such as "g\D" (2 + 3), show the group icon without
        // looking at the category.
        if (level <= 5) { // group root level
            return Icons.office365Groups;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Drive"))) {
            // Drive and Driveitems share the drive icon; several name sets below likewise share
            // one icon each.
            return Icons.groupDrive;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Driveitems"))) {
            return Icons.groupDrive;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Plans"))) {
            return Icons.groupPlans;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Buckets"))) {
            return Icons.groupPlans;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Tasks"))) {
            return Icons.groupPlans;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Events"))) {
            return Icons.groupEvents;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Groupphoto"))) {
            return Icons.groupPhoto;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.OwnerIDlist"))) {
            return Icons.groupOwners;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.MemberIDlist"))) {
            return Icons.groupMembers;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Conversations"))) {
            return Icons.groupConversations;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Conversationsthreads"))) {
            return Icons.groupConversations;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Posts"))) {
            return Icons.groupConversations;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.AcceptedsenderIDlist"))) {
            return Icons.groupConversations;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.RejectedsenderIDlist"))) {
            return Icons.groupConversations;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Notes"))) {
            return Icons.groupNotes;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Sectiongroups"))) {
            return Icons.groupNotes;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Sections"))) {
            return Icons.groupNotes;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Pages"))) {
            return Icons.groupNotes;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Notes.Root"))) {
            return Icons.groupNotes;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Sectiongroups.Root"))) {
            return Icons.groupNotes;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Sections.Root"))) {
            return Icons.groupNotes;
        } else if (category.equals(Messages.get("dialogs.newset.SelectItemOptions.RootFolder.Groups.Pages.Root"))) {
            return Icons.groupNotes;
        } else {
            // Unmatched categories also get the groups icon.
            return Icons.office365Groups;
        }
    }

}
