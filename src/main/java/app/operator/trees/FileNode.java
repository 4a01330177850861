package app.operator.trees;

import ds.api.BackupStatus;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;
import app.operator.dialogs.panels.SizeFormatter;
import ds.util.locale.DateFormats;
import ds.util.locale.LocaleCollation;
import ds.util.locale.NumberFormats;

import java.util.Date;

import javax.swing.tree.MutableTreeNode;

/**
 * The tree node that represents file node.
 */
public final class FileNode extends BaseTreeNode {
    
    /**
     * Matched against the keys of the owning service's status cache and against user ids by that
     * service's lookups; it is not unique across servers.
     */
    public long backupId;
    public String name;
    public String code;
    public int kind;
    public String fullPath;
    public String displayName;
    /**
     * Bit set read by buildToolTip; filled from the entry's folder id when the node is built.
     */
    public long flags;
    public boolean active;
    /**
     * Package-private so the owning service can seed it from the parsed size info before any
     * tooltip is built.
     */
    Date lastBackup;
    private long totalSize;
    private long totalDsSize;
    private long storedSize;

    /**
     * The owning service, not the tree parent; the tree parent is the server node passed to the
     * constructor.
     */
    public ServiceNode parent;

    private static final long BACKUP_DELETED_FLAG = 2;
    private static final long BACKUP_USERLOCKED_FLAG = 64;
    private static final long IMPORT_FLG = 8;

    /**
     * Constructor
     */
    public FileNode(MutableTreeNode parent, ApiConnection api) {
        super(parent, api);
    }

    /**
     * Compare this file to another
     *
     * @param o object to compare
     * @return comparison result as expected by the <code>compareTo</code>
     *         method.
     * @see java.lang.Comparable
     */
    @Override
    public int compareTo(Object o) {
        // Orders siblings by locale collation of the name; other node types fall back to the base
        // ordering.
        if (o instanceof FileNode) {
            FileNode n2 = (FileNode) o;
            return LocaleCollation.compare(name, n2.name);
        }
        return super.compareTo(o);
    }

    /**
     * Returns name of the file
     *
     * @return file name
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Check if those two files are the same.
     *
     * @return <code>true</code> if objects are the same, <code>false</code>
     *         otherwise.
     */
    @Override
    public boolean equals(Object o) {
        // Equality uses the name only, so two nodes with different backup ids but the same name
        // compare equal; a null name throws here.
        if (o instanceof FileNode) {
            FileNode f2 = (FileNode) o;
            return f2.name.equals(name);
        }
        return false;
    }

    /**
     * Set Sizes for this file
     *
     * @param totalSize   the total size
     * @param totalDsSize the total DS size
     * @param storedSize  the total stored size
     */
    public final void setSizes(long totalSize, long totalDsSize, long storedSize) {
        this.totalSize = totalSize;
        this.totalDsSize = totalDsSize;
        this.storedSize = storedSize;
    }

    /**
     * Build tool tip for this file
     *
     * @return tool tip text
     */
    public final String buildToolTip() {
        // Pulls fresh status from the service cache, which may issue a server request when the
        // cache is older than two minutes.
        BackupStatus ent = parent.getEntry(backupId);
        if (ent != null) {
            // A missing or zero time leaves the value parsed at load time in place instead of
            // wiping it.
            if (ent.lastBackup != null && ent.lastBackup.getTime() > 0) {
                lastBackup = ent.lastBackup;
            }
            // Sizes are always overwritten by a found entry, including the stored size that
            // loading left at zero.
            setSizes(ent.totalSize, ent.totalDsSize, ent.storedSize);
        }

        String tooltip = "<html><table border=\"0\">" + "<tr><td colspan=\"3\" nowrap>";
        
        // Name and display name are escaped because they go into HTML; the labels from the message
        // catalog are not.
        tooltip += HtmlUtils.escape(name + " - " + displayName);
        
        tooltip += " (" +
                Messages.getString("common.id") + ": " + NumberFormats.getIntegerFormat().format(backupId) + ")";
        // Only the first matching flag is shown, checked in this order: deleted, then user-locked,
        // then imported.
        if ((flags & BACKUP_DELETED_FLAG) != 0) {
            tooltip += " " + Messages.getString("customerRenderer.toolTip.user.delete");
        } else if ((flags & BACKUP_USERLOCKED_FLAG) != 0) {
            tooltip += " " + Messages.getString("customerRenderer.toolTip.user.recv");
        } else if ((flags & IMPORT_FLG) != 0) {
            tooltip += " " + Messages.getString("customerRenderer.toolTip.user.import");
        }
        tooltip += "</td>\n</tr>";

        String bkTimeStr = "";
        // A zero time is treated like a missing one and shown as unknown.
        if (lastBackup != null && lastBackup.getTime() > 0) {
            bkTimeStr = DateFormats.getDateTimeFormat().format(lastBackup);
        } else {
            bkTimeStr = Messages.getString("customerRenderer.toolTip.user.time.unknown");
        }

        // Add the backup time string
        tooltip += "<tr>";
        tooltip += "<td>" + Messages.getString("customerRenderer.toolTip.user.lastBackup") + " </td>";
        tooltip += "<td align=\"right\" nowrap>"
                + bkTimeStr
                + "</td>";
        tooltip += "</tr>\n";

        // Add the total size string
        tooltip += "<tr>";
        tooltip += "<td> " + Messages.getString("customerRenderer.toolTip.user.totalSize") + " </td>";
        tooltip += "<td align=\"right\">" + SizeFormatter.format(totalSize) + " "
                + SizeFormatter.getUnit() + "</td>";
        tooltip += "</tr>\n";

        // Add the stored size string
        tooltip += "<tr>";
        tooltip += "<td> " + Messages.getString("customerRenderer.toolTip.user.storedsize") + " </td>";
        tooltip += "<td align=\"right\">" + SizeFormatter.format(storedSize) + " "
                + SizeFormatter.getUnit() + "</td>";
        tooltip += "</tr>\n";

        // Add the total DS size string
        tooltip += "<tr>";
        tooltip += "<td>"
                + Messages.getString("customerRenderer.toolTip.user.totalDSSize")
                + " </td>";
        tooltip += "<td align=\"right\">" + SizeFormatter.format(totalDsSize) + " "
                + SizeFormatter.getUnit() + "</td>";
        tooltip += "</tr>";

        tooltip += "</table>";
        tooltip += "</html>";
        return tooltip;
    }


}
