/*
 * Shows a scan rooted at rootPath as a directory tree on the left and a file list on the right,
 * and opens statistics and storage-info dialogs for what is selected. The constructor builds a
 * RootTreeModel that gets this frame as its callback, lays out the components, and asks the root
 * node to populate. The model then reports progress through updateStatus and new children through
 * fireNodesInserted. loadFileList sends a ScanRequest for the selected tree node, fills the list
 * and remembers the request path in selectedPath, which showStorageInfo later extends with the
 * chosen list entry's name. showStatistics sends a FileSelection, sums the decoded results and
 * shows them in a dialog. Closing the frame unregisters it, empties both models and sets them to
 * null.
 */
package app.operator.views;

import ds.api.FileEntry;
import ds.api.FileSelection;
import ds.api.ListItem;
import ds.api.PathRequest;
import ds.api.ScanRequest;
import ds.api.abstractapi.ApiConnection;
import ds.api.abstractapi.ByteReader;
import ds.chart.gantt.Task;
import ds.constants.StatisticsData;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.util.GlassPane;
import ds.util.WindowUtils;
import ds.util.list.ListCopyAction;
import ds.util.list.ListExportAction;
import ds.util.windows.WindowCallback;
import ds.util.windows.WindowHelper;

import ds.operator.views.list.FileListModel;
import app.operator.views.tree.FolderNode;
import app.operator.views.tree.PathNode;
import app.operator.views.tree.ItemNode;
import app.operator.views.tree.PathSegmentNode;
import app.operator.views.tree.NodeCellRenderer;
import app.operator.views.tree.NodeType;
import app.operator.views.tree.RootTreeModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Implements the WindowCallback methods updateStatus, fireNodesInserted and close, and passes
 * itself to RootTreeModel in two argument positions.
 */
public final class SetBrowserFrame extends JInternalFrame
        implements NodeType, WindowCallback {
    /**
     * Carries every request this frame sends and supplies the PlatformFlag setting that picks the
     * path separator.
     */
    private ApiConnection session;
    /**
     * Each dialog opened here is added before show and removed once show returns, and the frame
     * removes itself when it is closed.
     */
    WindowHelper windowManager;
    public String label = "";
    /**
     * A new model replaces this one on each reload, and it is set to null when the frame closes.
     */
    RootTreeModel treeModel;
    // listmodel for file list items
    FileListModel listModel = new FileListModel();

    public final ApiConnection getSession() {
        return session;
    }

    /**
     * Prefix of every path sent to the session and of every path shown in a dialog title.
     */
    private String rootPath;
    /**
     * Set only after loadFileList has sent its request and filled the list, and stays null until
     * then; showStorageInfo builds its file pattern on it.
     */
    private String selectedPath;
    private String rootLabel;
    /**
     * Handed to each NodeCellRenderer, including the one that updateUI recreates.
     */
    private int cellSize;
    /**
     * Passed to every RootTreeModel and decides whether the root node's popup offers reload at
     * all.
     */
    private boolean reloadable;

    /**
     * setBusy swaps between these two panes; the original one is captured in the constructor
     * before any swap can happen.
     */
    Component busyGlassPane = new GlassPane();
    Component originalGlassPane;

    // Menu actions
    private AbstractAction showFilesAction =
        new BackgroundAction(this,
                             Messages.getString("view.setbrowser.popmenu.showfiles")
                             );
    /**
     * showFilesAction is offered only for marked path segments, hidden folders and items with a
     * nonzero entrySize; statisticsAction is added to every tree popup that gets built;
     * reloadAction appears only on the root when reloadable is set.
     */
    private AbstractAction statisticsAction =
        new LockedAction(this,
                         Messages.getString("view.setbrowser.popmenu.statistics")
                         );
    private AbstractAction reloadAction =
        new GuardedAction(this,
                          Messages.getString("view.setbrowser.popmenu.reloadview")
                          );


    /**
     * Shared by every frame and passed to setItems to empty a list, so it must stay empty; nothing
     * in this code adds to it.
     */
    static ArrayList emptyItems = new ArrayList(); // used for clearing the list

    /**
     * The order of the steps matters: the glass pane is saved first, the model must exist before
     * jbInit because jbInit installs it in the tree, the tree can be configured only after jbInit
     * creates it, and populate runs last so its insert events reach a tree that is already bound
     * to the model.
     */
    public SetBrowserFrame(ApiConnection session, WindowHelper windowManager,
                           String rootPath, String rootLabel, int cellSize, boolean reloadable) {
        super();

        originalGlassPane = getGlassPane();
        this.session = session;
        this.windowManager = windowManager;
        this.rootLabel = rootLabel;
        this.cellSize = cellSize;

        // The frame is passed both as owner and as callback, so the model can call
        // fireNodesInserted and updateStatus back here.
        treeModel = new RootTreeModel(this,
                                      this.session,
                                      rootPath,
                                      rootLabel,
                                      this,
                                      reloadable);
        this.reloadable = reloadable;
        this.rootPath = rootPath;

        jbInit();

        // Single selection guarantees that getLastSelectedPathComponent and the first selected row
        // refer to the same node, which every popup and action below relies on.
        directoryTree.getSelectionModel().
            setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        directoryTree.setCellRenderer(new NodeCellRenderer(this.cellSize));
        fileList.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        directoryTree.putClientProperty("JTree.lineStyle", "Angled");

        // populate tree
        PathNode root = (PathNode)treeModel.getRoot();
        // Triggers the first load; the children it adds are reported through fireNodesInserted.
        root.populate();
    }

    /**
     * Reports every current child of the node as newly inserted, with indices 0 to childCount-1,
     * so a node with three children sends the indices {0, 1, 2}; once close has set treeModel to
     * null the call does nothing.
     */
    @Override
    public final void fireNodesInserted(MutableTreeNode node) {
        if (treeModel != null) {
            // Reads the field once, so the null check and the notification use the same model
            // reference.
            RootTreeModel treeModel = this.treeModel;
            MutableTreeNode treeNode = node;
            int[] childIndices = new int[node.getChildCount()];
            for (int i = 0; i < treeNode.getChildCount(); i++) {
                childIndices[i] = i;
            }
            treeModel.nodesWereInserted(node, childIndices);
        }
    }

    /**
     * Maps a scan phase to a localized message: 1 is estimating with the completed count, 2 is
     * scanning, 3 is loading from disk with the count, 100 is browsing rootPath, and 0 is waiting;
     * any other phase returns the empty string.
     */
    public static final String buildStatusMessage(int phase,
                                                  long workCompleted,
                                                  long workTotal,
                                                  String rootPath) {
        String msg = "";

        switch (phase) {
        case 1: {
            msg = Messages.format("setbrowse.msg.estimating",
                                  new Object[] { new Long(workCompleted) }
                                  );
            break;
        }
        case 2: {
            // The total is shown only while it still bounds the progress: 40 of 100 formats
            // scan_known with 40 and 100, while 120 of 100 falls back to scan_unknown with 120
            // alone.
            if (workCompleted <= workTotal) {
                msg = Messages.format("setbrowse.msg.scan_known",
                                      new Object[] { new Long(workCompleted),
                                      new Long(workTotal)
                                      }
                                      );
            }
            else {
                msg = Messages.format("setbrowse.msg.scan_unknown",
                                      new Object[] { new Long(workCompleted) }
                                      );
            }
            break;
        }
        case 3: {
            msg = Messages.format("setbrowse.msg.diskload",
                                  new Object[] { new Long(workCompleted) }
                                  );
            break;
        }
        case 100: {
            msg = Messages.format("setbrowse.msg.browsing",
                                  rootPath
                                  );
            break;
        }
        case 0: {
            msg = Messages.getString("setbrowse.msg.waiting");
            break;
        }
        }
        return msg;
    }


    /**
     * updateStatus.
     * Shows the progress message for the given phase on the event dispatch thread.
     */
    @Override
    public final void updateStatus(final int phase,
                                   final long workCompleted,
                                   final long workTotal) {
        // Build an appropriate message for this state of completion
        String message = buildStatusMessage(phase, workCompleted, workTotal,
                                            this.rootPath);
        // run directly on the event dispatch thread, otherwise invoke and wait
        final StatusUpdater update = new StatusUpdater(this, message,
            phase == 100);
        // invokeAndWait cannot be called from the event dispatch thread itself, so that case runs
        // the update directly; other threads block until the label has been updated, and any
        // failure, such as an interruption, is logged and not rethrown.
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
        }
        else {
            try {
                SwingUtilities.invokeAndWait(update);
            }
            catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Sends a PathRequest for rootPath and then rebuilds the tree from a fresh model; if the send
     * throws, the old model stays installed and the error is only logged.
     */
    public final void reload() {
        try {
            PathRequest cmd = new PathRequest();
            cmd.path = rootPath;
            session.send(cmd, PathRequest.DEFAULT_OP);
            treeModel = new RootTreeModel(this,
                                          session,
                                          rootPath,
                                          rootLabel,
                                          this,
                                          reloadable);
            // The new model is installed in the tree before reload so that the tree is already
            // listening when the model fires its structure change.
            directoryTree.setModel(treeModel);
            treeModel.reload();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Swing calls updateUI from the JInternalFrame constructor, before jbInit has created the
     * tree, hence the null check; later calls reinstall the custom renderer with the stored
     * cellSize.
     */
    @Override
    final public void updateUI() {
        super.updateUI();
        if (directoryTree != null) {
            directoryTree.setCellRenderer(new NodeCellRenderer(cellSize));
            directoryTree.repaint();
        }
    }

    /**
     * Builds a menu that depends on the selected node's type, and the checks run in this order, so
     * a node matching an earlier type never reaches a later branch; the root gets no menu unless
     * reloadable is set, and node types not listed get none at all.
     */
    private void showTreePopup(int x, int y) {
        // Get the last selected item
        Object node = directoryTree.getLastSelectedPathComponent();

        if (node == null) {
            return;
        }

        JPopupMenu jPopupMenu = new JPopupMenu();

        // Decorate the menu items
        if (node instanceof PathSegmentNode) {
            PathSegmentNode item = (PathSegmentNode)node;

            if (item.marked) {
                jPopupMenu.add(showFilesAction);
            }
        }
        else if (node instanceof FolderNode) {
            FolderNode fn = (FolderNode)node;
            if (fn.hidden) {
                jPopupMenu.add(showFilesAction);
            }
        }
        else if (node instanceof ItemNode) {
            ItemNode item = (ItemNode)node;

            if (item.entrySize != 0) {
                jPopupMenu.add(showFilesAction);
            }
        }
        // the root node
        else if (node instanceof PathNode) {
            if (reloadable) {
                jPopupMenu.add(reloadAction);
            }
            else {
                return;
            }
        }
        else { // no menu for other nodes
            return;
        }

        jPopupMenu.add(statisticsAction);

        // conditionally show the menu
        if (jPopupMenu.getComponentCount() > 0) {
            Task.applyMnemonics(jPopupMenu);
            // The coordinates are relative to the tree; the keyboard handler passes the
            // bottom-left corner of the selected row.
            jPopupMenu.show(directoryTree, x, y);
        }
    }

    /**
     * Walks the subtree depth first and adds one FileEntry for each node with a positive id, so
     * nodes with id 0 or below add nothing but their children are still visited. Every child must
     * be an PathSegmentNode or the cast fails.
     */
    private void collectEntries(FileSelection sel, PathSegmentNode node) {
        // guard against null node
        if (node == null) {
            return;
        }
        if (node.id > 0) {
            FileEntry entry = new FileEntry();
            entry.entryId = node.id;
            sel.selectedEntries.add(entry);
        }
        Enumeration e = node.children();
        while (e.hasMoreElements()) {
            // Recursion depth equals the depth of the subtree below the selected segment.
            collectEntries(sel, (PathSegmentNode)e.nextElement());
        }
        return;
    }

    /**
     * Handles three cases: the root, folders and path segments build a FileSelection and send it
     * to the session, while an item node shows the statistics it already holds without any
     * request.
     */
    public final void showStatistics() {
        Container candidate;
        Container parent = null;

        Integer osFlag = (Integer)session.settings().get("PlatformFlag");
        String separator = "\\";

        // The separator is a backslash unless the PlatformFlag setting equals 2, so for rootPath
        // "R" and a segment value of 7 the path is "R/7" under flag 2 and "R\7" otherwise.
        if (osFlag.intValue() == 2) {
            separator = "/";
        }

        // Get the last selected item
        Object node = directoryTree.getLastSelectedPathComponent();

        if (node == null) {
            return;
        }

        // Build selection depending of the source of the action
        FileSelection fs = new FileSelection();

        if (node instanceof PathNode) { // the root scan tree node
            fs.path = rootPath;
        }
        else if (node instanceof FolderNode) {
            FolderNode fn = (FolderNode)node;
            // The folder's entrySize becomes the last path part, and for item types 9 to 12 the
            // path is reset to rootPath alone.
            fs.path = rootPath + separator + fn.entrySize;
            if (fn.itemType == 9L
                || fn.itemType == 11L
                || fn.itemType == 12L
                || fn.itemType == 10L
                ) {
                fs.path = rootPath;
            }
        }
        else if (node instanceof PathSegmentNode) {
            PathSegmentNode itemNode = (PathSegmentNode)node;
            fs.path = rootPath + separator + itemNode.value;
            // populate selection from collected items
            collectEntries(fs, itemNode);
        }
        else if (node instanceof ItemNode) {
            ItemNode file = (ItemNode)node;
            // retrieve parent to create modal statistics dialog
            for (candidate = this.getParent();
                 candidate != null && !(candidate instanceof Frame);
                 candidate = candidate.getParent()) {
                ;
            }
            parent = candidate;
            StatisticsData sd = new StatisticsData();
            sd.fileCount = file.entry.fileCount;
            sd.dirCount = file.entry.dirCount;
            sd.totalSize = file.entry.totalSize;
            sd.freeSize = file.entry.freeSize;
            sd.usedSize = file.entry.usedSize;
            sd.sparseSize = file.entry.sparseSize;
            sd.linkCount = file.entry.linkCount;
            sd.cluster = file.entry.cluster;
            sd.extentCount = file.entry.extentCount;
            sd.fragmentCount = file.entry.fragmentCount;
            sd.bytes = file.entry.bytes;
            sd.streamCount = file.entry.streamCount;
            sd.hardlinkCount = file.entry.hardlinkCount;
            sd.reparseCount = file.entry.reparseCount;
            sd.ancestorCount = file.entry.ancestorCount;
            // Divides by 1000 with integer truncation, so 2,999 becomes 2.
            sd.oldest = file.entry.oldest.getTime() / 1000L;
            sd.newest = file.entry.newest.getTime() / 1000L;
            StatisticsDialog st = new StatisticsDialog(
                (Frame)parent, true);
            st.setStatistics(sd);
            st.setLocation(WindowUtils.centeredLocation(parent, st));
            // show returns only once the dialog has been dismissed, so the window is registered
            // exactly while it is open.
            windowManager.addWindow(st);
            st.show();
            windowManager.removeWindow(st);
            return;
        }

        // submit the selection to the session
        try {
            // The loop below reads its data from fs.results once the send and the confirmation
            // have finished.
            session.send(fs, FileSelection.MODE_SCAN);

            // Retrieve the parent for dialog coupling
            for (candidate = this.getParent();
                 candidate != null && !(candidate instanceof Frame);
                 candidate = candidate.getParent()) {
                ;
            }
            parent = candidate;

            // A return value of 1 ends the action without showing any statistics; any other value
            // goes on to the results.
            if (Dialogs.confirmSelection(parent,
                                         fs) == 1) {
                return;
            }
            // Retrieve the results
            FileEntry reply;
            // An empty result list shows no dialog.
            if (fs.results.size() > 0) {
                StatisticsData aggregated = new StatisticsData();
                // For each element in result
                for (int x = 0; x < fs.results.size(); x++) {
                    // get a result element
                    reply = (FileEntry)fs.results.get(x);

                    StatisticsData summary = new StatisticsData();
                    // only decode entries with a path longer than four characters
                    if (reply.path.length() > 4) {
                        // decode the packed statistics
                        byte data[] = reply.data;

                        if (data.length != 0) {
                            // Each of the first ten fields joins two reads, adding the read at
                            // offset n to the read at n+4 shifted left by 32, so reads of 5 and 1
                            // give 5 + 4294967296 = 4294967301; the fields from offset 80 on each
                            // take a single read.
                            summary.usedSize = ByteReader.readLong(data, 0);
                            summary.usedSize += ByteReader.readLong(data, 4) << 32;
                            summary.bytes = ByteReader.readLong(data, 8);
                            summary.bytes += ByteReader.readLong(data, 12) << 32;
                            summary.cluster = ByteReader.readLong(data, 16);
                            summary.cluster += ByteReader.readLong(data, 20) << 32;
                            summary.dirCount = ByteReader.readLong(data, 24);
                            summary.dirCount += ByteReader.readLong(data, 28) << 32;
                            summary.reparseCount = ByteReader.readLong(data, 32);
                            summary.reparseCount += ByteReader.readLong(data, 36) << 32;
                            summary.sparseSize = ByteReader.readLong(data, 40);
                            summary.sparseSize += ByteReader.readLong(data, 44) << 32;
                            summary.streamCount = ByteReader.readLong(data, 48);
                            summary.streamCount += ByteReader.readLong(data, 52) << 32;
                            summary.extentCount = ByteReader.readLong(data, 56);
                            summary.extentCount += ByteReader.readLong(data, 60) << 32;
                            summary.totalSize = ByteReader.readLong(data, 64);
                            summary.totalSize += ByteReader.readLong(data, 68) << 32;
                            summary.ancestorCount = ByteReader.readLong(data, 72);
                            summary.ancestorCount += ByteReader.readLong(data, 76) << 32;
                            summary.freeSize = ByteReader.readLong(data, 80);
                            summary.fragmentCount = ByteReader.readLong(data, 84);
                            summary.linkCount = ByteReader.readLong(data, 88);
                            summary.fileCount = ByteReader.readLong(data, 92);
                            summary.hardlinkCount = ByteReader.readLong(data, 96);
                            summary.newest = ByteReader.readLong(data, 100);
                            summary.oldest = ByteReader.readLong(data, 104);
                        }
                    }
                    // Aggregate the stats
                    aggregated.fileCount += summary.fileCount;
                    aggregated.dirCount += summary.dirCount;
                    aggregated.totalSize += summary.totalSize;
                    aggregated.freeSize += summary.freeSize;
                    aggregated.usedSize += summary.usedSize;
                    aggregated.sparseSize += summary.sparseSize;
                    aggregated.linkCount += summary.linkCount;
                    aggregated.cluster += summary.cluster;
                    aggregated.extentCount += summary.extentCount;
                    aggregated.fragmentCount += summary.fragmentCount;
                    aggregated.bytes += summary.bytes;
                    aggregated.streamCount += summary.streamCount;
                    aggregated.hardlinkCount += summary.hardlinkCount;
                    aggregated.reparseCount += summary.reparseCount;
                    aggregated.ancestorCount += summary.ancestorCount;
                    // The first result seeds oldest, and each later one keeps the minimum, so
                    // values of 300 and then 200 leave 200.
                    if (x == 0 || summary.oldest < aggregated.oldest) {
                        aggregated.oldest = summary.oldest;
                    }
                    // newest keeps the largest value seen, starting from the value a new
                    // StatisticsData holds.
                    if (aggregated.newest < summary.newest) {
                        aggregated.newest = summary.newest;
                    }
                }
                StatisticsDialog st = new StatisticsDialog(
                    (Frame)parent, true);
                st.setStatistics(aggregated);
                st.setLocation(WindowUtils.centeredLocation(parent, st));
                windowManager.addWindow(st);
                st.show();
                windowManager.removeWindow(st);
            }
        }
        catch (Exception e) {
            // A failure in the send or while building the dialog is logged, and the dialog is not
            // shown.
            ErrorLogger.log(e);
        }
        return;
    }

    /**
     * Requests the file list for the selected node and shows it; the root node matches none of the
     * three types, so it loads nothing.
     */
    public final void loadFileList() {
        // Get the last selected item
        Object node = directoryTree.getLastSelectedPathComponent();

        if (node == null) {
            return;
        }

        Integer osFlag = (Integer)session.settings().get("PlatformFlag");
        String separator = "\\";

        if (osFlag.intValue() == 2) {
            separator = "/";
        }

        long parentId = 0;
        long nodeId = 0;
        long itemType = 0;
        boolean found = false;
        // These three checks are separate ifs and not else-ifs, so a node matching more than one
        // type takes the values of the last match.
        if (node instanceof PathSegmentNode) {
            PathSegmentNode itemNode = (PathSegmentNode)node;
            parentId = itemNode.id;
            nodeId = itemNode.value;
            itemType = itemNode.kind;
            found = true;
        }

        if (node instanceof FolderNode) {
            FolderNode folderNode = (FolderNode)node;
            parentId = folderNode.timestamp;
            nodeId = folderNode.entrySize;
            itemType = folderNode.itemType;
            found = true;
        }

        if (node instanceof ItemNode) {
            ItemNode itemNode = (ItemNode)node;
            parentId = itemNode.entrySize;
            nodeId = itemNode.entryId;
            itemType = itemNode.itemType;
            found = true;
        }

        if (found) {
            // request the file list for the selected node
            try {
                ScanRequest sr = new ScanRequest();
                // The request path is built as rootPath, nodeId and parentId joined by the
                // separator: "R", 4 and 9 with "/" give "R/4/9".
                String path = rootPath + separator + nodeId + separator +
                    parentId;
                sr.path = path;
                // intValue keeps only the low 32 bits of the long item type.
                sr.startId = new Long(itemType).intValue();
                sr.mode = 1;
                session.send(sr, ScanRequest.DEFAULT_OP);
                // update model
                listModel.setItems(sr.result);
                // Set only once the send and the model update have both succeeded, so after an
                // exception selectedPath keeps its earlier value.
                selectedPath = path;
            }
            catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }


    /**
     * Opens a storage-info dialog for the selected list entry, using the item type of the selected
     * tree node, or 0 when no tree node is selected, and the path of the last file-list load.
     */
    public final void showStorageInfo() {
        // Retrieve the selection in the filesystem list
        int sele = fileList.getSelectedIndex();
        // With no list selection there is nothing to show, so the method returns before it reads
        // any settings.
        if (sele < 0) {
            return;
        }

        long itemType = 0L;
        Object node = directoryTree.getLastSelectedPathComponent();

        if (node != null) {
            if (node instanceof PathSegmentNode) {
                PathSegmentNode decoded = (PathSegmentNode)node;

                itemType = decoded.kind;
            }
            if (node instanceof FolderNode) {
                FolderNode decoded = (FolderNode)node;

                itemType = decoded.itemType;
            }
            if (node instanceof ItemNode) {
                ItemNode decoded = (ItemNode)node;

                itemType = decoded.itemType;
            }
        }

        Integer osFlag = (Integer)session.settings().get("PlatformFlag");
        String separator = "\\";

        if (osFlag.intValue() == 2) {
            separator = "/";
        }

        // the selected list entry
        ListItem item = listModel.getItem(
            sele);
        // find a parent
        Container parent;
        for (parent = this.getParent(); parent != null &&
             !(parent instanceof Frame); parent = parent.getParent()) {
            ;
        }

        // add an asterisk (*)
        String pattern = selectedPath + separator + item.name + ".*";

        StorageInfoDialog si = new StorageInfoDialog(
            (Frame)parent, true, session, pattern,
            0, itemType);
        si.setTitle(Messages.format(
            "storageinfo.title", item.label
            ) + " (" +
                    WindowUtils.baseName(selectedPath, separator) +
                    separator + item.name + ".*)");
        // The dialog is centered on the owning Frame when there is one, and otherwise the
        // single-argument form of centeredLocation is used.
        if (parent != null) {
            si.setLocation(WindowUtils.centeredLocation(parent, si));
        }
        else {
            si.setLocation(WindowUtils.centeredLocation((Component) si));
        }

        // The dialog is registered only while show blocks, as in showStatistics.
        windowManager.addWindow(si);
        si.show();
        windowManager.removeWindow(si);
    }

    /**
     * Builds the list menu with a storage-info item, a separator, and copy and export actions
     * bound to fileList and to the nearest Frame ancestor, which may be null.
     */
    final void showListPopup(int x, int y) {
        // Create a popup menu for the list
        JPopupMenu jPopupMenu = new JPopupMenu();
        JMenuItem item = new JMenuItem(Messages.getString(
            "view.setbrowser.popmenu.storageinfo"));
        item.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // showStorageInfo returns at once if no list entry is selected, so this item is
                // harmless on an empty selection.
                showStorageInfo();
            }
        });
        jPopupMenu.add(item);

        Container candidate;
        // find parent
        for (candidate = getParent(); candidate != null &&
             !(candidate instanceof Frame);
             candidate = candidate.getParent()) {
            ;
        }
        jPopupMenu.add(new JSeparator());
        jPopupMenu.add(new ListCopyAction((Frame)candidate, fileList));
        // "files.txt" is the file name the export action is given.
        jPopupMenu.add(new ListExportAction((Frame)candidate, fileList,
                                            "files.txt"));
        Task.applyMnemonics(jPopupMenu);
        // The coordinates are relative to fileList; the keyboard handler passes the bottom-left
        // corner of the selected cell.
        jPopupMenu.show(fileList, x, y);

    }

    /**
     * All of these components are created in jbInit and are null before it runs, which is why
     * updateUI checks directoryTree.
     */
    private JLabel statusLabel;
    private JScrollPane treeScrollPane;
    private JScrollPane listScrollPane;
    private JSplitPane splitPane;
    JList fileList;
    JTree directoryTree;
    JTextField pathField;

    /**
     * Lays out the status label and the read-only path field in row 0, with the field taking the
     * next free column, and the split pane in row 1 across two columns taking all the extra space;
     * it also wires the tree and list listeners and the close cleanup.
     */
    private void jbInit() {
        splitPane = new JSplitPane();
        treeScrollPane = new JScrollPane();
        directoryTree = new JTree();
        listScrollPane = new JScrollPane();
        fileList = new JList();
        statusLabel = new JLabel();
        pathField = new JTextField();
        getContentPane().setLayout(new GridBagLayout());
        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameActivated(InternalFrameEvent e) {}

            // Runs when the frame is disposed: it removes the frame from the window manager,
            // detaches every root child, empties the list, and then drops both models, after which
            // fireNodesInserted does nothing.
            public void internalFrameClosed(InternalFrameEvent e) {
                // De-register this child window from the parent windowManager
                windowManager.removeWindow(SetBrowserFrame.this);
                // clear
                PathNode root = (PathNode)treeModel.getRoot();
                // Removing index 0 until no children remain detaches them all, whatever their
                // number.
                while (root.getChildCount() > 0) {
                    root.remove(0);
                }
                // clear the list
                listModel.setItems(emptyItems);
                treeModel = null;
                listModel = null;
            }

            public void internalFrameClosing(InternalFrameEvent e) {}

            public void internalFrameDeactivated(InternalFrameEvent e) {}

            public void internalFrameDeiconified(InternalFrameEvent e) {}

            public void internalFrameIconified(InternalFrameEvent e) {}

            public void internalFrameOpened(InternalFrameEvent e) {}
        });
        splitPane.setResizeWeight(0.5);
        splitPane.setPreferredSize(new Dimension(450, 270));
        // Relies on the constructor having created treeModel before it calls jbInit.
        directoryTree.setModel(treeModel);
        directoryTree.addTreeSelectionListener(new javax.swing.event.
                                               TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // clear the list when the tree selection changes
                listModel.setItems(emptyItems);
            }
        });
        directoryTree.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Alt+Enter or the context-menu key opens the popup under the selected row, and
                // only when a row is selected, so rows[0] exists.
                if (((e.isAltDown() && e.getKeyCode() == KeyEvent.VK_ENTER) ||
                     e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) &&
                    directoryTree.getSelectionCount() != 0) {
                    int[] rows = directoryTree.getSelectionRows();
                    Rectangle bounds = directoryTree.getRowBounds(rows[0]);
                    showTreePopup(bounds.x, bounds.y + bounds.height);
                }
            }
        });
        directoryTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The popup trigger is checked on click, press and release because platforms
                // differ on which mouse event carries it.
                if (e.isPopupTrigger()) {
                    showTreePopup(e.getX(), e.getY());
                }
            }

            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showTreePopup(e.getX(), e.getY());
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showTreePopup(e.getX(), e.getY());
                }
            }
        });
        treeScrollPane.setViewportView(directoryTree);
        splitPane.setLeftComponent(treeScrollPane);
        fileList.setModel(listModel);
        fileList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Alt+Enter or the context-menu key opens the popup under the selected cell, while
                // a plain Enter opens storage info directly.
                if ((e.isAltDown() && e.getKeyCode() == KeyEvent.VK_ENTER) ||
                    e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
                    int sele = fileList.getSelectedIndex();
                    if (sele >= 0) {
                        Rectangle bounds = fileList.getCellBounds(sele, sele);
                        showListPopup(bounds.x, bounds.y + bounds.height);
                    }
                }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER) {

                    showStorageInfo();
                }
            }

            public void keyTyped(KeyEvent ke) {
                if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                    showStorageInfo();
                }
            }
        });
        fileList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click opens storage info; other clicks are checked for a popup trigger.
                if (e.getClickCount() == 2) {
                    showStorageInfo();
                }
                else if (e.isPopupTrigger()) {
                    showListPopup(e.getX(), e.getY());
                }
            }

            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showListPopup(e.getX(), e.getY());
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showListPopup(e.getX(), e.getY());
                }
            }
        });
        listScrollPane.setViewportView(fileList);
        splitPane.setRightComponent(listScrollPane);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.insets = new Insets(0, 3, 3, 3);
        getContentPane().add(splitPane, gridBagConstraints);
        statusLabel.setText(Messages.getString("setbrowse.status"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        getContentPane().add(statusLabel, gridBagConstraints);
        pathField.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        getContentPane().add(pathField, gridBagConstraints);
        // Sizes the frame from the preferred sizes, including the 450 by 270 preference of the
        // split pane.
        this.pack();
    }

    /**
     * Shows the busy glass pane, which takes the input, while the frame works, and the original
     * glass pane again after.
     */
    public final void setBusy(boolean busy) {
        // The pane is swapped before its visibility is set, so busy shows the busy pane and not
        // busy hides the restored original one.
        setGlassPane(busy ? busyGlassPane : originalGlassPane);
        getGlassPane().setVisible(busy);
    }

    @Override
    public final void close() {
        // dispose fires the internal-frame closed event, which runs the cleanup listener
        // registered in jbInit.
        this.setVisible(false);
        this.dispose();
    }


}
