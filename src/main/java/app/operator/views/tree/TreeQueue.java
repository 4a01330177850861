/*
 * Loads nodes by sending their list request and, on status 100, adding every returned entry,
 * sorting, and telling the owner it finished. submit tries once on the caller's thread. A node
 * whose reply has any other status that showError lets through joins a shared queue. A daemon
 * worker retries queued nodes about once a second and exits when the queue empties.
 */
package app.operator.views.tree;

import ds.api.PathRequest;
import ds.api.ServerEvent;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;

import java.util.LinkedList;

/**
 * Controls asynchronous loading of tree nodes
 */
final public class TreeQueue implements Runnable {
    // Fields
    private LinkedList pending = new LinkedList();
    private int pendingCount = 0;
    private static TreeQueue instance = new TreeQueue();

    /**
     * Default constructor
     */
    private TreeQueue() {

    }

    public final void submit(LoadableNode node) {
        boolean interactive = true;
        process(node, interactive);
    }

    private void process(LoadableNode node, boolean interactive) {
        try {
            // Without a connection the node is dropped, neither queued nor reported.
            if (!node.getApi().isConnected()) {
                return;
            }
            PathRequest req = node.newRequest();
            node.getApi().send(req, PathRequest.LIST_REQUEST);
            // When showError returns 1 the node is dropped before its owner is updated.
            if (Dialogs.showError(null, req) == 1) {
                return;
            }
            // The owner sees every status that gets this far, including retries.
            node.getOwner().update((int) req.statusCode, req.message, req.detail);
            if (req.statusCode == 100L) {
                for (int i = 0; i < req.entries.size(); i++) {
                    node.addEntry((ServerEvent) req.entries.get(i));
                }
                node.sortChildren();
                node.getOwner().finish(node);
                return;
            }
            if (!interactive) {
                // Assume we are in background reading thread!
                enqueue(node);
                return;
            }
            // Queue for later asynchronous processing
            boolean spawn = false;
            LoadableNode item;
            item = node;
            synchronized (pending) {
                // The worker exits only after finding pending empty under this lock, so a
                // non-empty queue already has one. A thread starts only for the first entry.
                spawn = pending.isEmpty();
                enqueue(item);
                if (spawn) {
                    Thread t = new Thread(this);
                    t.setDaemon(true);
                    t.start();
                }
            }
        }
        catch (Exception ex) {
            // A failing node is logged and not re-queued.
            ErrorLogger.log(ex);
            return;
        }
    }

    private void enqueue(LoadableNode node) {
        pending.addLast(node);
        pendingCount++;
    }

    @Override
    public final void run() {
        LoadableNode item;
        int i;
        while (true) {
            try {
                synchronized (pending) {
                    // Only the entries queued so far; re-queued ones wait for the next round
                    int count = pendingCount;
                    for (i = 0; i < count; i++) {
                        item = (LoadableNode) pending.removeFirst();
                        pendingCount--;
                        boolean interactive = false;
                        process(item, interactive);
                    }
                    if (pending.isEmpty()) {
                        break;
                    }
                }
                try {
                    Thread.sleep(1000);
                }
                catch (Exception ignore) {
                }
            }
            catch (Exception ignore) {
            }
        }
    }

    public static TreeQueue getInstance() {
        return instance;
    }

}
