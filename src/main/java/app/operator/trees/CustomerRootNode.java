package app.operator.trees;

import ds.api.ChangeMessage;
import ds.api.FileEntry;
import ds.api.FileSelection;
import ds.api.abstractapi.ApiConnection;
import ds.api.abstractapi.ApiMessage;
import ds.errmsg.ErrorLogger;
import ds.operator.DSOperator;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * A tree node that represents a customer tree root.
 */
public final class CustomerRootNode extends LoadableTreeNode {

    public String customerName;

    /**
     * Constructor
     */
    public CustomerRootNode(MutableTreeNode parent,
                            ApiConnection api,
                            DSOperator op,
                            String customerName) {
        super(parent, "Customer Root", api, op);
        this.customerName = customerName;
    }

    /**
     * Ensure that node data has been loaded
     */
    @Override
    protected synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }

        // Fetch data from the server
        loaded = true;
        applyData(fetchData());
    }

    /**
     * Retreive data from the server
     */
    @Override
    protected synchronized ApiMessage fetchData() {
        FileSelection fsel = new FileSelection();
        fsel.lookupType = 0;

        try {
            api.execute(fsel, FileSelection.COMMAND);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return fsel;
    }

    /**
     * Apply retreived data to this customer node
     *
     * @param o the data object to apply
     */
    @Override
    protected synchronized void applyData(ApiMessage o) {
        FileSelection msg = (FileSelection) o;

        // Remove all children first
        for (MutableTreeNode last = this;
             last.getChildCount() > 0; ) {
            last.remove(0);
        }

        // Map folder and service names to their nodes
        Map foldcache = new HashMap();
        Map nodecache = new HashMap();

        // Iterate through all entries in this file folder
        for (int i = 0; i < msg.entries.size(); i++) {
            FileEntry fileEntry = (FileEntry) msg.entries.get(i);

            // Now get/create the required folder
            FolderNode folder = (FolderNode)
                    foldcache.get(
                            fileEntry.folderName);
            if (folder == null) {
                folder = new FolderNode(this, api);
                folder.operator = operator;
                folder.id = fileEntry.folderId;
                // Folder flags carry two fields: the low 16 bits are flags and the high 16 bits
                // are status, e.g. 0x00800003 gives flags 3 and status 0x80 (locked).
                folder.flags = (fileEntry.folderFlags & 0xffff);
                folder.code = fileEntry.code;
                folder.name = fileEntry.folderName;
                folder.status = (fileEntry.folderFlags >> 16) & 0xffff;
                this.insert(folder, this.getChildCount());
                foldcache.put(folder.name, folder);
            }
            ServiceNode parent = (ServiceNode)
                    nodecache.get(fileEntry.serviceName);
            // The folder is made even when the service name is blank, so empty folders still
            // appear.
            if (parent == null && fileEntry.serviceName.trim().length() > 0) {
                parent = new ServiceNode(folder, api);
                parent.operator = operator;
                parent.id = fileEntry.serviceId;
                parent.flags = fileEntry.serviceFlags;
                parent.status = fileEntry.serviceStatus;
                parent.type = fileEntry.serviceType;
                parent.name = fileEntry.serviceName;
                parent.parentId = folder.id;
                parent.path = fileEntry.servicePath;
                parent.parent = folder;
                folder.insert(parent, folder.getChildCount());
                nodecache.put(parent.name, parent);
            }
        }
        refresh();
    }

    /**
     * Refresh the display of this customer.
     */
    private synchronized void refresh() {
        BaseTreeNode.refreshNode(this);
    }

    /**
     * Returns name of customer with a string
     *
     * @return customer name
     */
    @Override
    public String toString() {
        return customerName;
    }

    /**
     * Check if those two customers are the same.
     *
     * @return <code>true</code> if objects are the same, <code>false</code>
     * otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CustomerRootNode) {
            CustomerRootNode c2 = (CustomerRootNode) o;
            return c2.customerName.equals(customerName);
        }
        return false;
    }

    /**
     * Find a folder node with a given id or name
     *
     * @param folderId   the target folder id
     * @param folderName the target folder name
     */
    public synchronized FolderNode findFolder(long folderId,
                                              String folderName) {
        ensureLoaded();
        Enumeration chl = children();
        while (chl.hasMoreElements()) {
            Object child;
            if ((child = chl.nextElement()) instanceof FolderNode) {
                FolderNode folder = (FolderNode) child;
                if (folder.id == folderId ||
                        folder.name.equals(folderName)) {
                    return folder;
                }
            }
        }
        return null;
    }

    /**
     * Find node object that represents an item that belong to this folder.
     */
    public synchronized ServiceNode findItem(long folderId,
                                             String folderName,
                                             long serverId,
                                             String serverName) {
        ServiceNode child = null;
        // A positive id or a non-empty name selects one folder; otherwise every folder is
        // searched.
        if (folderId > 0 ||
                (folderName != null && folderName.length() > 0)) {
            FolderNode folder = findFolder(folderId,
                    folderName);
            if (folder == null) {
                return null;
            }

            // A folder was named but may not hold the service; no other folder is tried then.
            return folder.findChild(serverId,
                    serverName);
        } else {
            // No folder given: search the service in all folders.
            Enumeration fchl = children();
            while (fchl.hasMoreElements()) {
                Object child2;
                if ((child2 = fchl.nextElement())
                        instanceof FolderNode) {
                    child = ((FolderNode) child2).
                            findChild(serverId,
                                    serverName);
                    if (child != null) {
                        return child;
                    }
                }
            }
        }
        return child;
    }

    /**
     * Update information about folder with a given path/id. This update
     * is done on the node itself. If the folder code has changed, the
     * whole tree is rebuilt instead.
     *
     * @param tree   the tree that the node belong to
     * @param target the old folder node which will get updated.
     */
    private synchronized void updateFolder(JTree tree,
                                           FolderNode target) {
        // Fetch new data from the server
        ApiMessage retval = fetchData();

        // Search for this folder in the fetched data
        Iterator it = retval.entries.iterator();
        while (it.hasNext()) {
            FileEntry entry = (FileEntry) it.next();
            if (entry.folderId == target.id) {
                // If the folder code changed, rebuild the whole tree;
                // otherwise just update the folder data.
                if (!target.code.equals(entry.code)) {
                    refresh(tree);
                } else {
                    target.id = entry.folderId;
                    target.flags = (entry.folderFlags & 0xffff);
                    target.code = entry.code;
                    target.name = entry.folderName;
                    target.status = (entry.folderFlags >> 16) & 0xffff;
                    // Notify the treemodel that something's changed
                    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                    model.nodeChanged(target);
                }
                // Only the first entry for the folder is used.
                break;
            }
        }
    }

    /**
     * Update information about service with a given parent/id. This update
     * is done on the node itself.
     *
     * @param tree   the tree that the node belong to
     * @param target the old service node that will get updated
     */
    private synchronized void updateItem(JTree tree,
                                         ServiceNode target) {
        // Fetch new data from the server
        ApiMessage retval = fetchData();

        // Search for this service in the fetched data
        Iterator it = retval.entries.iterator();
        while (it.hasNext()) {
            FileEntry entry = (FileEntry) it.next();
            if (entry.serviceId == target.id) {
                target.id = entry.serviceId;
                target.flags = entry.serviceFlags;
                target.status = entry.serviceStatus;
                target.type = entry.serviceType;
                target.name = entry.serviceName;
                target.path = entry.servicePath;
                // Notify the treemodel that something's changed
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                model.nodeChanged(target);
                // Also update the folder on which this item belongs.
                target.parent.id = entry.folderId;
                target.parent.flags = (entry.folderFlags & 0xffff);
                target.parent.code = entry.code;
                target.parent.name = entry.folderName;
                target.parent.status = (entry.folderFlags >> 16) & 0xffff;
                model.nodeChanged(target.parent);
                break;
            }
        }
    }

    /**
     * Apply a single change notification to this tree.
     *
     * @param tree the tree
     * @param msg  the change notification message
     */
    public synchronized void applyChange(JTree tree, ChangeMessage msg) {
        // Check the change operation to perform
        switch ((int) msg.changeType) {
            case 0:
                refresh(tree);
                break;
            case 1: {
                FolderNode targetNode = findFolder(msg.folderId,
                        msg.folderName);
                if (targetNode != null) {
                    targetNode.refresh(tree);
                    updateFolder(tree, targetNode);
                }
            }
            break;
            case 2: {
                ServiceNode targetNode = findItem(msg.folderId,
                        msg.folderName,
                        msg.serviceId,
                        msg.serviceName);
                if (targetNode != null) {
                    targetNode.refresh(tree);
                    updateItem(tree, targetNode);
                }
            }
            break;
            case 3:
            case 5:
                refresh(tree);
                break;
            case 4: {
                FolderNode targetNode = findFolder(msg.folderId,
                        msg.folderName);
                if (targetNode != null) {
                    // Just update the node information
                    updateFolder(tree, targetNode);
                }
            }
            break;
            case 6:
            // An unknown folder for types 6 and 8 falls back to a full refresh.
            case 8: {
                FolderNode targetNode = findFolder(msg.folderId,
                        msg.folderName);
                if (targetNode != null) {
                    targetNode.refresh(tree);
                    updateFolder(tree, targetNode);
                } else {
                    refresh(tree);
                }
            }
            break;
            case 7: {
                ServiceNode targetNode = findItem(msg.folderId,
                        msg.folderName,
                        msg.serviceId,
                        msg.serviceName);
                if (targetNode != null) {
                    // Item found in the tree. Update it's information 
                    updateItem(tree, targetNode);
                }
            }
            break;
            case 9: {
                ServiceNode targetNode = findItem(msg.folderId,
                        msg.folderName,
                        msg.serviceId,
                        msg.serviceName);
                if (targetNode != null) {
                    targetNode.refresh(tree);
                    // Type 9 reloads the service but updates only its parent folder.
                    updateFolder(tree, targetNode.parent);
                }
            }
            break;
            default:
                break;
        }
    }

}
