package ds.util.windows;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

/**
 * Main window that owns the dialogs and decides which of its menu commands the user may run.
 */
public abstract class OwnerWindow extends JFrame {

    /**
     * Tells whether the command of the given menu item is allowed in this window.
     */
    public abstract boolean isAllowed(JMenuItem item);
}
