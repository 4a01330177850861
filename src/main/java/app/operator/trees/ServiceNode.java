package app.operator.trees;

import ds.api.BackupStatus;
import ds.api.BackupStatusRequest;
import ds.api.FileEntry;
import ds.api.FileSelection;
import ds.api.abstractapi.ApiConnection;
import ds.api.abstractapi.ApiMessage;
import ds.constants.SizeInfo;
import ds.errmsg.ErrorLogger;
import ds.pictures.Icons;
import ds.util.locale.LocaleCollation;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A tree node that represents a service.
 */
public final class ServiceNode extends LoadableTreeNode {

    /**
     * Also the key of the folder's node cache, the request name for file lookups and the basis of
     * equality.
     */
    public String name;
    public String path;
    public long id;
    public long flags;
    public long status;
    public long type;
    public long parentId;

    public FolderNode parent;
    /**
     * Starts at the epoch so the first getEntry call always fetches.
     */
    private Date cacheTime = new Date(0);
    /**
     * Backup id to BackupStatus; guarded by synchronizing on this map.
     */
    private HashMap cache = new HashMap();

    /**
     * Constructor
     */
    public ServiceNode(MutableTreeNode parent, ApiConnection api) {
        super(parent, api);
    }

    /**
     * Check whether a service is locked, either because
     * of it self or because of a locking parent server.
     *
     * @return <code>true</code> if service is locked,
     * <code>false</code> otherwise.
     */
    public boolean isLocked() {
        // A locked parent folder locks every service under it.
        if (parent.isLocked()) {
            return true;
        }
        if ((status & 0x80L) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Get icon to display for this service
     */
    public ImageIcon getIcon() {
        ImageIcon icn = Icons.serviceIcon;
        ImageIcon ovl = null;
        // Service types come in pairs that share the same icon, apart from 114, 160 and the 150 to
        // 152 group.
        switch ((int) type) {
            case 100:
            case 101:
                ovl = Icons.mssqlOverlay;
                break;
            case 102:
            case 103:
                ovl = Icons.exchangeOverlay;
                break;
            case 104:
            case 105:
                ovl = Icons.mysqlOverlay;
                break;
            case 106:
            case 107:
                icn = Icons.wincIcon;
                break;
            case 108:
            case 109:
                ovl = Icons.nwcOverlay;
                break;
            case 110:
            case 111:
                icn = Icons.extenderIcon;
                break;
            case 112:
            case 113:
                icn = Icons.upgradeIcon;
                break;
            case 114:
                icn = Icons.xfsIcon;
                break;
            case 115:
            case 116:
                icn = Icons.winfsIcon;
                break;
            case 117:
            case 118:
                icn = Icons.winfsIcon;
                ovl = Icons.systemOverlay;
                break;
            case 150:
            case 151:
            case 152:
                icn = Icons.vssIcon;
                break;
            case 160:
                icn = Icons.ndmpIcon;
                break;
            default:
                icn = Icons.serviceIcon;
                break;
        }

        // Set the overlay on service icon, if any
        if (ovl != null) {
            // Overlay positions are passed as 3 for the type, 1 for paused and 5 for locked, so
            // the three can be stacked on one icon.
            icn = Icons.addOverlay(icn, ovl, 3);
        }

        // Check if this service is paused
        if ((status & 0x20L) != 0) {
            icn = Icons.addOverlay(icn, Icons.pausedOverlay, 1);
        }

        // Check if this service is locked
        if (isLocked()) {
            icn = Icons.addOverlay(icn, Icons.lockedOverlay, 5);
        }
        return icn;
    }

    /**
     * Find file entry with a given name.
     *
     * @param backupId the backup id
     * @param parent   the parent node
     * @return file object, or <code>null</code> if not found.
     */
    private static final FileNode findFile(long backupId,
                                           TreeNode parent) {
        // Matches on backup id only and returns the first match among direct children.
        Enumeration chl = parent.children();
        while (chl.hasMoreElements()) {
            Object child;
            if ((child = chl.nextElement()) instanceof FileNode) {
                FileNode fnode = (FileNode) child;
                if (fnode.backupId == backupId) {
                    return fnode;
                }
            }
        }
        return null;
    }

    /**
     * Find user node with a given id.
     *
     * @param userId the user id
     * @return user object, or <code>null</code> if not found.
     */
    public UserNode findChildById(long userId) {
        // Searches each server child for a file whose backup id equals the user id, then that
        // file's children for the user.
        Enumeration chl = children();
        FileNode node = null;
        Object child;
        while (chl.hasMoreElements()) {
            child = chl.nextElement();
            if (child instanceof ServerNode) {
                if ((node = findFile(userId,
                        (ServerNode) child)) != null) {
                    break;
                }
            }
        }
        if (node != null) {
            // Every child of a file node is cast to UserNode; any other child type would throw
            // here.
            for (int i = 0; i < node.getChildCount(); i++) {
                UserNode user =
                        (UserNode) node.getChildAt(i);
                if (user.userId == userId) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Find user node with a given name.
     *
     * @param name   the user name
     * @param parent the parent node
     * @return user object, or <code>null</code> if not found.
     */
    private static UserNode findChildByName(String name, TreeNode parent) {
        Enumeration chl = parent.children();
        while (chl.hasMoreElements()) {
            Object child;
            if ((child = chl.nextElement()) instanceof UserNode) {
                UserNode unode = (UserNode) child;
                // Names are matched trimmed and without regard to case; a null display name or
                // name throws.
                if ((unode.displayName.trim()).compareToIgnoreCase(name.trim()) == 0) {
                    return unode;
                }
            }
        }
        return null;
    }

    /**
     * Ensure that this service's data has been loaded
     */
    @Override
    protected void ensureLoaded() {
        if (loaded) {
            return;
        }

        // Fetch data from the server
        loaded = true;
        applyData(fetchData());
    }

    /**
     * Retreive data for this service from the server
     */
    @Override
    protected ApiMessage fetchData() {
        FileSelection fsel = new FileSelection();

        try {
            fsel.serviceName = name;
            // Lookup type 2 requests the file entries of one named service; the folder and root
            // use 0.
            fsel.lookupType = 2;
            api.execute(fsel, FileSelection.COMMAND);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // On failure the unfilled request is returned and applied as is.
        return fsel;
    }

    /**
     * Apply retreived data to this service node
     *
     * @param o the data object to apply
     */
    @Override
    protected void applyData(ApiMessage o) {
        FileSelection msg = (FileSelection) o;

        // Remove all children first
        if (getChildCount() != 0) {
            // Removes from the end so earlier indexes stay valid during removal.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                remove(i);
            }
        }

        // Get the target operating system platform from
        // connection properties
        int platform = ((Integer)
                api.getProperties().get("PlatformFlag")).intValue();
        String pathsep = "\\";
        // Platform 2 uses forward slashes, anything else backslashes.
        if (platform == 2) {
            pathsep = "/";
        }

        // Iterate through all entries in this file folder
        for (int i = 0; i < msg.entries.size(); i++) {
            FileEntry fileEntry = (FileEntry) msg.entries.get(i);

            // Now get/create the required server node
            ServerNode server = null;
            Enumeration chl = children();
            while (chl.hasMoreElements()) {
                Object child;
                if ((child = chl.nextElement()) instanceof ServerNode
                        && ((ServerNode) child).name.trim().compareToIgnoreCase(fileEntry.code.trim()) == 0) {
                    server = (ServerNode) child;
                    break;
                }
            }
            if (server == null) {
                server = new ServerNode(this, api);
                server.name = fileEntry.code;
                server.parent = this;
                insert(server, getChildCount());
            }

            // Now get/create the required file (backup set) node
            FileNode file = findFile(fileEntry.serviceId, server);
            if (file == null) {
                file = new FileNode(server, api);
                file.kind = fileEntry.folderFlags;
                file.backupId = fileEntry.serviceId;
                file.code = fileEntry.code;
                file.name = fileEntry.serviceName;
                file.displayName = fileEntry.folderName;
                // Path is folder id, service id and backup id joined by the separator, e.g.
                // 12\7\345.
                file.fullPath = this.parentId + pathsep + id + pathsep +
                        file.backupId;
                file.parent = this;
                // The flag bits tested by the tooltip come from the entry's folder id.
                file.flags = fileEntry.folderId;
                file.active = (fileEntry.serviceFlags != 0);
                try {
                    SizeInfo sizedesc = new SizeInfo();
                    sizedesc.parse(fileEntry.sizeInfo);
                    file.lastBackup = sizedesc.backupTime;
                    file.setSizes(
                            sizedesc.getTotalSize(),
                            sizedesc.getTotalDsSize(),
                            0);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                server.insert(file, server.getChildCount());
            }

            // Now get/create the required user node
            UserNode user = findChildByName(fileEntry.folderName, file);
            if (user == null) {
                user = new UserNode(server, api);
                user.status = fileEntry.folderFlags;
                user.userId = fileEntry.serviceId;
                user.description = fileEntry.code;
                user.userName = fileEntry.serviceName;
                user.displayName = fileEntry.folderName;
                // Same path layout as the file node, ending in the user id.
                user.comment = this.parentId + pathsep + id + pathsep + user.userId;
                user.store = this;
                user.flags = fileEntry.folderId;
                try {
                    SizeInfo updsize = new SizeInfo();
                    updsize.parse(fileEntry.sizeInfo);
                    user.lastBackupTime = updsize.backupTime;
                    user.setSizes(
                            updsize.getTotalSize(),
                            updsize.getTotalDsSize(),
                            0);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }

                file.insert(user, file.getChildCount());
            }
        }
        refreshAll(this);
        // Resetting to the epoch forces the next getEntry to refetch statuses for the new
        // children.
        cacheTime = new Date(0);
    }

    /**
     * Refresh a tree node and all it's children
     *
     * @param node the node to refresh
     */
    private void refreshAll(MutableTreeNode node) {
        // Depth first, parent before children.
        BaseTreeNode.refreshNode(node);
        Enumeration child = node.children();
        while (child.hasMoreElements()) {
            Object obj = child.nextElement();
            refreshAll((MutableTreeNode) obj);
        }
    }

    /**
     * Compare this service to another
     *
     * @param o object to compare
     * @return comparison result as expected by the <code>compareTo</code>
     * method.
     * @see java.lang.Comparable
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof ServiceNode) {
            ServiceNode n2 = (ServiceNode) o;
            return LocaleCollation.compare(name, n2.name);
        }
        return super.compareTo(o);
    }

    /**
     * Returns name of service with a string
     *
     * @return service name
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Find the backup status with a given backup id.
     *
     * @param backupid the backup id to search for.
     */
    public BackupStatus getEntry(long backupid) {
        Date now = new Date();
        BackupStatus ent = null;
        synchronized (cache) {
            // If cached data timed out, re-fetch it
            if ((now.getTime() - cacheTime.getTime()) > (1000 * 60 * 2)) {
                try {
                    BackupStatusRequest camsg = new BackupStatusRequest();
                    camsg.serviceName = name;
                    camsg.detailed = false;
                    api.execute(camsg, BackupStatusRequest.COMMAND);
                    Iterator i = camsg.entries.iterator();
                    // Cleared only after the request succeeds, so a failed fetch keeps the old
                    // entries.
                    cache.clear();
                    while (i.hasNext()) {
                        BackupStatus fent = (BackupStatus) i.next();
                        cache.put(new Long(fent.backupId), fent);
                        if (fent.backupId == backupid) {
                            ent = fent;
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                // Updated even on failure, so a failing server is retried at most every two
                // minutes.
                cacheTime = now;
            }
            // Fall back to the cached entry
            if (ent == null) {
                ent = (BackupStatus) cache.get(
                        new Long(backupid));
            }
        }
        return ent;
    }

    /**
     * Check if those two services are the same.
     *
     * @return <code>true</code> if objects are the same, <code>false</code>
     * otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ServiceNode) {
            ServiceNode s2 = (ServiceNode) o;
            return s2.name.equals(name);
        }
        return false;
    }

}
