package app.operator.trees;

import ds.api.FileEntry;
import ds.api.FileSelection;
import ds.api.abstractapi.ApiConnection;
import ds.api.abstractapi.ApiMessage;
import ds.errmsg.ErrorLogger;
import ds.util.locale.LocaleCollation;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.MutableTreeNode;

/**
 * A tree node that represents a customer folder.
 */
public final class FolderNode extends LoadableTreeNode {

    public String name;
    public String code;
    public long id;
    public long flags;
    public long status;

    /**
     * Constructor
     */
    public FolderNode(MutableTreeNode parent, ApiConnection api) {
        super(parent, api);
        // Starts marked loaded because the root fills in services while building folders.
        loaded = true;
    }

    /**
     * Compare this folder to another
     *
     * @param o object to compare
     * @return comparison result as expected by the <code>compareTo</code>
     * method.
     * @see java.lang.Comparable
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof FolderNode) {
            FolderNode n2 = (FolderNode) o;
            // Folders sort by code, not by the displayed name.
            return (LocaleCollation.compare(code, n2.code));
        }
        return super.compareTo(o);
    }

    /**
     * Check whether this folder is locked
     *
     * @return <code>true</code> if folder is locked,
     * <code>false</code> otherwise.
     */
    public boolean isLocked() {
        // Same lock bit as on services.
        return (((status & 0x80L) != 0));
    }

    /**
     * Check whether this folder is read only
     *
     * @return <code>true</code> if folder is read only,
     * <code>false</code> otherwise.
     */
    public boolean isReadOnly() {
        // The read-only bit is the one that marks a service as paused.
        return (((status & 0x20L) != 0));
    }

    /**
     * Ensure that this folder data has been loaded
     */
    @Override
    protected void ensureLoaded() {
        if (loaded) {
            return;
        }

        // Fetch services from the server
        loaded = true;
        applyData(fetchData());
    }

    /**
     * Retreive data for this folder from the server
     */
    @Override
    protected ApiMessage fetchData() {
        FileSelection fsel = new FileSelection();

        // Get all services of folder
        fsel.lookupType = 0;
        try {
            api.execute(fsel, FileSelection.COMMAND);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return fsel;
    }

    /**
     * Apply retreived data to this folder node
     *
     * @param o the data object to apply
     */
    @Override
    protected void applyData(ApiMessage o) {
        FileSelection msg = (FileSelection) o;

        // Clear the child cache first
        childMap.clear();
        Map nodecache = new HashMap();
        for (int i = 0; i < msg.entries.size(); i++) {
            FileEntry fileEntry = (FileEntry) msg.entries.get(i);
            if (fileEntry.folderId == id) {
                ServiceNode parent = (ServiceNode)
                        nodecache.get(fileEntry.serviceName);
                // Entries with a blank service name create no service node; a null name throws.
                if (parent == null && fileEntry.serviceName.trim().length() > 0) {
                    parent = new ServiceNode(this, api);
                    parent.operator = operator;
                    parent.id = fileEntry.serviceId;
                    parent.flags = fileEntry.serviceFlags;
                    parent.status = fileEntry.serviceStatus;
                    parent.type = fileEntry.serviceType;
                    parent.name = fileEntry.serviceName;
                    parent.path = fileEntry.servicePath;
                    parent.parentId = this.id;
                    parent.parent = this;
                    insert(parent, getChildCount());
                    nodecache.put(parent.name, parent);
                }
            }
        }
        BaseTreeNode.refreshNode(this);
    }

    /**
     * Returns name of item with a string
     *
     * @return folder name
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Check if those two objects are the same.
     *
     * @return <code>true</code> if objects are the same, <code>false</code>
     * otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FolderNode) {
            FolderNode n2 = (FolderNode) o;
            // Equality uses the id alone, unlike the name-based checks of the other nodes.
            if (n2.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Find the service object with a given id and name
     *
     * @param serviceId the service id to search for
     * @param name      the service name to search for
     */
    public ServiceNode findChild(long serviceId, String name) {
        // Loads first so a lookup finds children on a folder not yet expanded.
        ensureLoaded();
        Enumeration chl = children();
        while (chl.hasMoreElements()) {
            Object child;
            if ((child = chl.nextElement()) instanceof ServiceNode) {
                ServiceNode svc = (ServiceNode) child;
                // Either the id or the name is enough to match; the first such child wins.
                if (svc.id == serviceId ||
                        svc.name.equals(name)) {
                    return svc;
                }
            }
        }
        return null;
    }

}
