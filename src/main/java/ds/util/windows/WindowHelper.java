package ds.util.windows;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JInternalFrame;

/**
 * Keeps the windows that are open at the moment (dialogs, internal frames, or any
 * {@link WindowCallback}), so that they can all be closed together when their owner closes. A
 * window is added before it is shown and removed when it closes.
 */
public class WindowHelper {

    /** Open windows, in the order they were added */
    private final ArrayList windows = new ArrayList();

    /**
     * Adds an open window.
     */
    public void addWindow(Object window) {
        // No duplicate check: a window added twice is kept twice and closed twice by closeAll.
        windows.add(window);
    }

    /**
     * Removes a window that has closed; a window that is not kept is ignored.
     */
    public void removeWindow(Object window) {
        // Removes the first entry equal to the window; others stay.
        windows.remove(window);
    }

    /**
     * Closes every kept window, the last added first, and forgets them all. A
     * {@link WindowCallback} is asked to close; other windows and internal frames are hidden and
     * disposed.
     */
    public void closeAll() {
        // Closing a window may call removeWindow, so the loop runs over a copy.
        Object[] open = windows.toArray();
        // Cleared before closing: a window that calls removeWindow while closing finds nothing to
        // remove, and one added during the loop is kept for the next closeAll.
        windows.clear();
        // Backwards, so the window added last closes first: with A added, then B, B closes before
        // A.
        for (int i = open.length - 1; i >= 0; i--) {
            Object window = open[i];
            // The callback test comes first, so a Window that also implements WindowCallback is
            // only asked to close, not hidden and disposed here. Objects of any other type are
            // dropped without being closed.
            if (window instanceof WindowCallback) {
                ((WindowCallback) window).close();
            } else if (window instanceof Window) {
                ((Window) window).setVisible(false);
                ((Window) window).dispose();
            } else if (window instanceof JInternalFrame) {
                ((JInternalFrame) window).setVisible(false);
                ((JInternalFrame) window).dispose();
            }
        }
    }

    /** Same as {@link #addWindow(Object)}. */
    public void add(Object window) {
        addWindow(window);
    }

    /** Same as {@link #addWindow(Object)}. */
    public void register(Object window) {
        addWindow(window);
    }

    /** Same as {@link #addWindow(Object)}. */
    public void push(Object window) {
        addWindow(window);
    }

    /** Same as {@link #removeWindow(Object)}. */
    public void remove(Object window) {
        removeWindow(window);
    }

    /** Same as {@link #removeWindow(Object)}. */
    public void unregister(Object window) {
        removeWindow(window);
    }

    /** Same as {@link #removeWindow(Object)}. */
    public void pop(Object window) {
        removeWindow(window);
    }

    /** Same as {@link #removeWindow(Object)}, called by an internal frame that has closed. */
    public void frameClosed(JInternalFrame frame) {
        removeWindow(frame);
    }

    /** Same as {@link #closeAll()}. */
    public void close() {
        closeAll();
    }

    /** Same as {@link #closeAll()}. */
    public void dispose() {
        closeAll();
    }

    /** Same as {@link #closeAll()}. */
    public void release() {
        closeAll();
    }
}
