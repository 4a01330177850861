/*
 * Builds the children of one path node in an operator tree from a server listing. A non-root node
 * requests the listing and sorts it by name, in an order set by the first entry's count. It then
 * creates FolderNode children from entries of kind 0. Each kind 1 entry's backslash separated name
 * becomes a chain of PathSegmentNode nodes under its matching folder. When an entry's path repeats
 * with another id, the entries are split into id-labelled nodes and their ancestors are flagged. A
 * root node instead submits itself to TreeQueue, and addEntry adds ItemNode children or a date
 * suffix from single server events.
 */
package app.operator.views.tree;

import ds.api.FileEntry;
import ds.api.FileSelection;
import ds.api.PathRequest;
import ds.api.ServerEvent;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import app.operator.trees.BaseTreeNode;
import ds.util.WindowUtils;
import ds.util.locale.DateFormats;
import ds.util.locale.LocaleCollation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.tree.MutableTreeNode;

/**
 * Tree node for one listed path. A root node defers its listing to TreeQueue; any other node
 * requests the listing itself and builds folder nodes with PathSegmentNode segments below them.
 */
public final class PathNode extends BaseTreeNode implements LoadableNode {
    /**
     * Chooses in loadChildren between queueing the node on TreeQueue and requesting the listing
     * directly.
     */
    private boolean root = false;
    /**
     * Shown by toString; addEntry can append a date to it.
     */
    private String label;
    /**
     * Sent in every request and copied into each ItemNode as its parentKey.
     */
    private String path;
    private NodeType type;

    @Override
    public final String toString() {
        return this.label;
    }

    /**
     * Delegates with a null parent, then stores the root flag.
     */
    public PathNode(MutableTreeNode mutabletreenode, ApiConnection apiConnection, String s, String s1, NodeType nodetype, boolean flag) {
        this((MutableTreeNode) null, apiConnection, s, s1, nodetype);
        root = flag;
    }

    private PathNode(MutableTreeNode mutabletreenode, ApiConnection apiConnection, String s, String s1, NodeType nodetype) {
        super(mutabletreenode, apiConnection);
        path = s;
        label = s1;
        type = nodetype;
        if (root)
            loadChildren();
    }

    @Override
    public final boolean isLeaf() {
        // Never a leaf, so the node stays expandable before its children are loaded.
        return false;
    }

    @Override
    public final NodeType getOwner() {
        // Returns the NodeType given at construction, which is also passed to every ItemNode.
        return type;
    }

    @Override
    public final PathRequest newRequest() {
        // Request for this node's path with an empty filter.
        PathRequest pathrequest = new PathRequest();
        pathrequest.path = path;
        pathrequest.filter = "";
        return pathrequest;
    }

    /**
     * Does nothing; folder order comes from sortRecursively after a load.
     */
    @Override
    public final void sortChildren() {
    }

    @Override
    public final void addEntry(ServerEvent servertransfer) {
        // An event with code 666 adds no child. Its time, in seconds, is multiplied by 1000 into
        // milliseconds and appended to the label as a date; a time of 60 becomes 60000 ms.
        if (servertransfer.code == 666L) {
            Date modDate = new Date(servertransfer.time * 1000L);
            label += (" - " + DateFormats.dateTime().format(modDate));
        } else {
            ItemNode fileNode = new ItemNode(this, api, type);
            fileNode.entryId = servertransfer.id;
            // The event's time field is stored as the item's size.
            fileNode.entrySize = servertransfer.time;
            fileNode.itemType = servertransfer.kind;
            fileNode.label = servertransfer.text;
            fileNode.parentKey = path;
            fileNode.path = servertransfer.text;
            fileNode.statusFlags = servertransfer.code;
            fileNode.entry = servertransfer;
            this.childNodes.add(fileNode);
        }

    }

    @Override
    public final void loadChildren() {
        // loaded is set before any request, so a second call returns at once, even after an
        // exception below.
        if (loaded) return;

        loaded = true;

        try {
            if (!root) {
                FileSelection request = new FileSelection();
                request.action = 10;
                request.path = path;
                // Action 10 asks for the listing, which is read back from request.entries after
                // the call.
                api.request(request, FileSelection.LISTING);
                // The first entry's count picks the sort direction; an empty listing leaves
                // ascending unchanged.
                if (request.entries.size() > 0) {
                    FileEntry onefile = (FileEntry) request.entries.get(0);
                    ascending = onefile.count > 0;
                }
                ArrayList<FileEntry> listing = request.entries;
                PathNode self = this;

                // Old children are dropped before the rebuild.
                self.childNodes.clear();
                // Sorting the listing first means folders and path segments are created in name
                // order.
                WindowUtils.sort(listing, new Comparator() {
                    @Override
                    public final int compare(Object obj1, Object obj2) {
                        FileEntry j1 = (FileEntry) obj1;
                        FileEntry j2 = (FileEntry) obj2;
                        if (ascending) {
                            return LocaleCollation.compareAscending(j1.name, j2.name);
                        } else {
                            return LocaleCollation.compareDescending(j1.name, j2.name);
                        }
                    }
                });

                // First pass: only kind 0 entries, which become folder nodes.
                for (FileEntry file : listing) {
                    if (file.kind == 0) {
                        FileEntry aFile = file;
                        PathNode parent = self;
                        // create the folder nodes first
                        if (aFile.kind == 0) {
                            // entry types 9, 10, 11 and 12 share a single folder node
                            if (aFile.entryType != 9 && aFile.entryType != 11 && aFile.entryType != 12 && aFile.entryType != 10 || parent.childNodes.size() <= 0) {
                                // A folder entry of type 9 to 12 only creates a node when the node
                                // has no children yet; files of those types are later put in the
                                // first folder.
                                FolderNode newfolder = new FolderNode(parent, parent.api, parent.renderer);
                                // The folder keeps the entry's size, which the second pass uses to
                                // match files to this folder.
                                newfolder.entrySize = aFile.size;
                                newfolder.itemType = aFile.entryType;
                                newfolder.name = aFile.name;
                                newfolder.hidden = false;
                                parent.childNodes.add(newfolder);
                            }
                        }
                    }
                }

                // now, put all files inside their parent folder
                Iterator<FileEntry> it = listing.iterator();
                // Second pass: kind 1 entries are placed under a folder.
                while (it.hasNext()) {
                    FileEntry file = it.next();
                    if (file.kind == 1) {
                        FileEntry aFile = file;
                        PathNode parent = self;
                        if (aFile.kind == 1) {

                            FolderNode target = null;
                            if (aFile.entryType == 9 || aFile.entryType == 11 || aFile.entryType == 12 || aFile.entryType == 10) {
                                // these entry types all belong to the first folder node
                                target = ((FolderNode) parent.childNodes.get(0));
                            } else {
                                // find the folder node with the same size value
                                Iterator<FolderNode> folderlist = parent.childNodes.iterator();
                                while (folderlist.hasNext()) {
                                    FolderNode folder = folderlist.next();
                                    // The first folder with an equal size wins.
                                    if (folder.entrySize == aFile.size) {
                                        target = folder;
                                        break;
                                    }
                                }
                            }

                            if (target == null) {
                                // No folder with the same size: the error is logged and the entry
                                // is skipped.
                                ErrorLogger.log(new Exception("Error reading tree :("));
                            } else {
                                // Folders of type 4, 10, 11 or 12 get the bracket handling in
                                // normalizePath.
                                boolean isBackupSet = target.itemType == 4L || target.itemType == 10L || target.itemType == 11L || target.itemType == 12L;

                                // strip surrounding backslashes from the name
                                final String nameToAdd;

                                String tempname = aFile.name.trim();
                                nameToAdd = normalizePath(tempname, isBackupSet);

                                // A folder of type 5 passes even an empty name to insertPath,
                                // where an empty path adds no node.
                                if (target.itemType != 5L && nameToAdd.length() <= 0) {
                                    // nothing to insert, mark the folder itself
                                    target.timestamp = aFile.id;
                                    target.hidden = true;
                                } else {
                                    parent.insertPath(nameToAdd, aFile, target);
                                }

                            }
                        }
                    }
                    // Each entry is removed once handled, so the listing empties as this pass
                    // runs.
                    it.remove();
                }
                listing.clear();
                // Has no effect unless this node is expanded.
                sortRecursively();
            } else {
                // Root nodes leave the listing to the TreeQueue singleton.
                TreeQueue.getInstance().submit(this);
            }

        } catch (Exception ex) {
            // Any failure during loading is logged and not rethrown.
            ErrorLogger.log(ex);
        }

    }

    /**
     * Sorts the folder nodes and lets expanded children sort their own nodes.
     */
    private void sortRecursively() {
        // Collapsed nodes are left unsorted.
        if (!this.isExpanded()) {
            return;
        }

        // Children are cast to FolderNode and ordered by name in the direction set by ascending.
        if (this.childNodes.size() > 1) {
            Collections.sort(this.childNodes, new Comparator() {
                @Override
                public final int compare(Object obj1, Object obj2) {
                    FolderNode d1 = (FolderNode) obj1;
                    FolderNode d2 = (FolderNode) obj2;
                    if (ascending) {
                        return LocaleCollation.compareAscending(d1.name, d2.name);
                    } else {
                        return LocaleCollation.compareDescending(d1.name, d2.name);
                    }
                }
            });
        }

        for (Enumeration it = this.children(); it.hasMoreElements(); ) {
            FolderNode d1 = (FolderNode) it.nextElement();
            // Only expanded children that have children sort their own nodes.
            if (d1.isExpanded() && d1.getChildCount() > 0) {
                d1.sortChildren();
            }
        }
    }

    /**
     * Removes leading and trailing backslashes from the path. For backup sets a
     * "[...]" prefix is reduced to a single segment and a trailing backslash is
     * cut from the rest.
     */
    private static String normalizePath(String input, boolean isBackupSet) {
        // a1 and a2 are inclusive bounds of the part kept after trimming.
        int a1 = 0;
        int a2 = input.length() - 1;


        if (isBackupSet) {
            int openBracket = input.indexOf('[');
            if (openBracket >= 0) {
                if (input.indexOf(']') > openBracket) {
                    // Example: "[a\b\c]\rest\" gives first "a\b\c" and remainder "\rest\". The two
                    // cuts reduce first to "b", and the result is "[b]\rest".
                    String first = input.substring(input.indexOf('[') + 1, input.indexOf(']'));
                    String remainder = input.substring(input.indexOf(']') + 1);
                    // The test is > 0, so a backslash at position 0 is not cut.
                    if (first.indexOf('\\') > 0) {
                        // cut off the left portion
                        first = first.substring(first.indexOf('\\') + 1);
                    }
                    if (first.indexOf('\\') > 0) {
                        first = first.substring(0, first.indexOf('\\'));
                    }

                    // cut off a trailing backslash of the remainder
                    if (!remainder.isEmpty() && remainder.charAt(remainder.length() - 1) == '\\') {
                        remainder = remainder.substring(0, remainder.length() - 1);
                    }

                    return "[" + first + "]" + remainder;
                }
            }
        }

        // Without a "]" after the "[", or outside backup sets, only backslashes at both ends are
        // trimmed.
        while (a1 < input.length() && input.charAt(a1) == '\\') {
            a1++;
        }

        while (a2 >= 0 && input.charAt(a2) == '\\') {
            a2--;
        }

        // An empty input or one made only of backslashes ends with a2 < a1 and yields "".
        if (a2 < a1) {
            return "";
        }
        // The substring is only taken when something was trimmed; "\\dir\file\" becomes
        // "dir\file".
        if (a1 > 0 || a2 < (input.length() - 1)) {
            input = input.substring(a1, a2 + 1);
        }
        return input;
    }

    private void insertPath(String objPath, FileEntry aFile, BaseTreeNode parent) {

        /*
         * Walks the backslash separated path and creates missing nodes. When
         * the last segment already exists with a different id, the existing
         * node becomes a placeholder and both entries get their own node
         * labelled with their id.
         */
        StringTokenizer st = new StringTokenizer(objPath, "\\");
        BaseTreeNode insertionPoint = parent;
        while (st.hasMoreTokens()) {
            String token = (String) st.nextToken();
            BaseTreeNode currentNode;
            // A hit returns the child's index and a miss a negative value; a PathSegmentNode miss
            // gives -size - 1.
            int index = insertionPoint.findChild(token);
            if (index >= 0) {
                currentNode = (BaseTreeNode) insertionPoint.getChildAt(index);
            } else {
                currentNode = null;
            }
            PathSegmentNode currentNode2 = (PathSegmentNode) currentNode;

            // last segment found again, but for an entry with a different id
            if (!st.hasMoreTokens() && currentNode2 != null
                    && (currentNode2.marked || currentNode2.placeholder) && currentNode2.id != aFile.id)
            {
                // A node already turned into a placeholder keeps its copies; only the new entry
                // gets a node.
                if (!currentNode2.placeholder) {
                    // copy the found node with its id in the label and turn it into a placeholder
                    PathSegmentNode newNode;

                    newNode = new PathSegmentNode(insertionPoint, api, renderer);
                    // The label adds the text for the "common.id" message key and the old entry's
                    // id to the segment.
                    newNode.label = token + " ( " + Messages.get("common.id") + " = " + currentNode2.id + ")";
                    newNode.marked = true;
                    newNode.value = currentNode2.value;
                    newNode.kind = currentNode2.kind;
                    newNode.count = currentNode2.count;
                    // Status 1 marks nodes labelled with an id.
                    newNode.status = 1;
                    newNode.id = currentNode2.id;

                    // index is a hit here, so -index - 1 is negative and clamps to 0; index 2
                    // gives -3, then 0.
                    int n = -index - 1;
                    if (n < 0) {
                        n = 0;
                    } else if (n > insertionPoint.getChildCount()) {
                        n = insertionPoint.getChildCount();
                    }
                    insertionPoint.insert(newNode, n);

                    currentNode2.marked = false;
                    // The placeholder loses its id and mark, so it no longer stands for an entry.
                    currentNode2.id = 0;
                    currentNode2.placeholder = true;
                }
                // node for the new entry, labelled with its id
                PathSegmentNode newNode = new PathSegmentNode(insertionPoint, api, renderer);
                newNode.label = token + " ( " + Messages.get("common.id") + " = " + aFile.id + ")";
                newNode.marked = false;
                newNode.value = aFile.size;
                newNode.kind = aFile.entryType;
                newNode.count = aFile.kind;
                newNode.status = 1;

                // -index is zero or negative for a hit, so this node also goes to position 0,
                // ahead of the copy; index 2 gives -2, then 0.
                int index2 = -index;
                if (index2 < 0) {
                    index2 = 0;
                } else if (index2 > insertionPoint.getChildCount()) {
                    index2 = insertionPoint.getChildCount();
                }

                insertionPoint.insert(newNode, index2);

                // now, mark all parents
                markParents(newNode);
                // The id-labelled node becomes the insertion point, so it, and not the
                // placeholder, receives the id at the end.
                currentNode2 = newNode;
            }

            if (currentNode2 == null) {
                PathSegmentNode newNode = new PathSegmentNode(insertionPoint, api, renderer);
                newNode.label = token;
                newNode.marked = false;
                newNode.value = aFile.size;
                newNode.kind = aFile.entryType;
                newNode.count = aFile.kind;

                // On a miss the result turns back into a position: a PathSegmentNode with 3
                // children returns -4, giving 3, the end. Clamping keeps the position between 0
                // and the child count.
                int n = -index - 1;
                if (n < 0) {
                    n = 0;
                } else if (n > insertionPoint.getChildCount()) {
                    n = insertionPoint.getChildCount();
                }
                insertionPoint.insert(newNode, n);
                // Intermediate segments carry no id; only the last node is tagged after the loop.
                newNode.id = 0;
                currentNode2 = newNode;
            }

            insertionPoint = currentNode2;
        }

        // Tagging the last node sends a later entry with the same path and another id into the
        // split branch. Trace: "a\b" with id 5 tags b with 5. "a\b" with id 7 then adds nodes
        // labelled with ids 5 and 7 and turns b into a placeholder. A third id adds only its own
        // node. An empty path leaves insertionPoint on the folder, so nothing is tagged.
        if (aFile.id != 0 && insertionPoint instanceof PathSegmentNode) {
            PathSegmentNode lastNode = (PathSegmentNode) insertionPoint;
            lastNode.marked = true;
            lastNode.id = aFile.id;
        }
    }

    /**
     * Called only from the split branch of insertPath, after an id-labelled node is inserted.
     */
    private static void markParents(PathSegmentNode insertedNode) {
        PathSegmentNode parent = insertedNode;

        // Walks up while parents are PathSegmentNode, flagging only those that carry no status yet, so a
        // status of 1 is never overwritten.
        while (parent.getParent() != null && parent.getParent() instanceof PathSegmentNode) {
            parent = (PathSegmentNode) parent.getParent();
            if (parent.status == 0) {
                parent.status = 2;
            }
        }

        // After the loop parent is the topmost segment; the folder above it gets highlight 2.
        if (parent.getParent() instanceof FolderNode) {

            ((FolderNode) parent.getParent()).highlight = 2;
        }
    }
}
