package ds.operator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;

import standin.StandInServer;

/**
 * Starts a fresh stand-in server in-process and a console connected to it, and drives the console
 * as a user would: tree nodes by their names, popup commands by their texts, dialogs by their
 * components.
 */
public abstract class ConsoleFixture {

    /** Seconds to wait for the console to show what a step leads to. */
    private static final int WAIT_SECONDS = 15;

    protected StandInServer server;
    protected DSOperator operator;

    /** Code that runs on the event thread and may throw. */
    protected interface EdtTask {
        void run() throws Exception;
    }

    @Before
    public void startConsole() throws Exception {
        // This is set before the console is built, so each test starts from the same value.
        DSOperator.refreshAfterDisconnect = 0;
        // The server is started with port 0. The port in use is read back with getPort.
        server = new StandInServer(0, StandInServer.DEFAULT_DATA);
        server.start();
        onEdt(() -> {
            operator = new DSOperator();
            operator.setVisible(true);
            operator.connect("127.0.0.1", server.getPort(), "admin", "admin");
        });
    }

    @After
    public void stopConsole() throws Exception {
        onEdt(() -> {
            // Every window is disposed, so dialogs left open cannot be found by the next test's
            // waits.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        server.stop();
    }

    /** Run on the event thread and wait; what it throws is thrown here. */
    protected static void onEdt(EdtTask task) throws Exception {
        // invokeAndWait throws an Error when called on the event thread, so the task runs directly
        // there.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        // Catching inside the Runnable hands back the task's own exception, not one wrapped by
        // invokeAndWait.
        Exception[] thrown = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                task.run();
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }

    /** Wait until the condition, checked on the event thread, holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is WAIT_SECONDS from now. The condition is polled about every 100 ms.
        long end = System.currentTimeMillis() + WAIT_SECONDS * 1000L;
        boolean[] ok = new boolean[1];
        while (System.currentTimeMillis() < end) {
            // The condition reads Swing state on the event thread. If it throws, the wait ends at
            // once with that exception.
            onEdt(() -> ok[0] = condition.call());
            if (ok[0]) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /** The tree path of the node reached by names from the top, loading nodes on the way. */
    protected TreePath path(String... names) throws Exception {
        TreePath[] found = new TreePath[1];
        onEdt(() -> {
            TreeNode node = (TreeNode) operator.getTree().getModel().getRoot();
            TreePath p = new TreePath(node);
            for (String name : names) {
                TreeNode next = null;
                // The first child whose text equals the name wins, so a duplicate name is not
                // reached.
                for (int i = 0; i < node.getChildCount() && next == null; i++) {
                    if (name.equals(String.valueOf(node.getChildAt(i)))) {
                        next = node.getChildAt(i);
                    }
                }
                // If any name is missing, this returns and found stays null, so the method returns
                // null.
                if (next == null) {
                    return;
                }
                node = next;
                p = p.pathByAddingChild(node);
            }
            found[0] = p;
        });
        return found[0];
    }

    /** The names of the children of a node. */
    protected List<String> children(String... names) throws Exception {
        TreePath p = path(names);
        List<String> list = new ArrayList<String>();
        onEdt(() -> {
            TreeNode node = (TreeNode) p.getLastPathComponent();
            for (int i = 0; i < node.getChildCount(); i++) {
                list.add(String.valueOf(node.getChildAt(i)));
            }
        });
        return list;
    }

    /** Right-click a node; returns the popup menu that it shows, hidden again. */
    private JPopupMenu rightClick(String... names) throws Exception {
        TreePath p = path(names);
        if (p == null) {
            throw new AssertionError("No node " + String.join("/", names));
        }
        onEdt(() -> {
            // Scrolling expands the parents, which makes getPathBounds non-null for the path.
            operator.getTree().scrollPathToVisible(p);
            Rectangle r = operator.getTree().getPathBounds(p);
            // A right-button press with popupTrigger true is dispatched on the node, 5 pixels
            // inside its bounds.
            operator.getTree().dispatchEvent(new MouseEvent(operator.getTree(), MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true,
                    MouseEvent.BUTTON3));
        });
        JPopupMenu[] shown = new JPopupMenu[1];
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                // Every window is searched, because the popup may be shown in its own window.
                JPopupMenu menu = find(w, JPopupMenu.class, c -> c.isShowing());
                if (menu != null) {
                    // The menu is hidden so it does not stay on screen. Its items can still be
                    // clicked through doClick.
                    menu.setVisible(false);
                    shown[0] = menu;
                    return;
                }
            }
            throw new AssertionError("No popup menu");
        });
        return shown[0];
    }

    /** Right-click a node and choose a command of its popup menu; the command runs later. */
    protected void popup(String command, String... names) throws Exception {
        JPopupMenu menu = rightClick(names);
        onEdt(() -> {
            JMenuItem item = find(menu, JMenuItem.class, c -> command.equals(c.getText()));
            if (item == null) {
                throw new AssertionError("No command " + command);
            }
            item.doClick();
        });
    }

    /** The texts of the commands in the popup menu of a node. */
    protected List<String> popupCommands(String... names) throws Exception {
        JPopupMenu menu = rightClick(names);
        List<String> list = new ArrayList<String>();
        onEdt(() -> {
            for (Component c : menu.getComponents()) {
                if (c instanceof JMenuItem) {
                    list.add(((JMenuItem) c).getText());
                }
            }
        });
        return list;
    }

    /** Choose the menu bar entry with the text; the command runs later. */
    protected void menu(String text) throws Exception {
        JMenuItem[] item = new JMenuItem[1];
        // find walks into JMenu entries through their menu components.
        onEdt(() -> item[0] = find(operator.getJMenuBar(), JMenuItem.class, m -> text.equals(m.getText())));
        if (item[0] == null) {
            throw new AssertionError("No menu entry " + text);
        }
        // invokeLater lets the test thread go on waiting if the command opens a modal dialog.
        // Inside invokeAndWait, that dialog would block it.
        SwingUtilities.invokeLater(() -> item[0].doClick());
    }

    /** Wait for a shown dialog whose title holds the text, or any shown dialog for null. */
    protected JDialog waitForDialog(String title) throws Exception {
        JDialog[] dialog = new JDialog[1];
        waitFor("a dialog " + title, () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()
                        && (title == null || ((JDialog) w).getTitle().contains(title))) {
                    dialog[0] = (JDialog) w;
                    return true;
                }
            }
            return false;
        });
        return dialog[0];
    }

    /** A test on a component. */
    protected interface Match<T> {
        boolean test(T c);
    }

    /** The first component of the type below the container that matches, depth first, or null. */
    protected static <T extends Component> T find(Component root, Class<T> type, Match<T> match) {
        // match is only called on a component already known to be of the type.
        if (type.isInstance(root) && match.test(type.cast(root))) {
            return type.cast(root);
        }
        // A JMenu's entries come from getMenuComponents, not getComponents. Other menu items and
        // plain components are treated as leaves.
        Component[] kids = root instanceof javax.swing.JMenu ? ((javax.swing.JMenu) root).getMenuComponents()
                : root instanceof JMenuItem || !(root instanceof Container) ? new Component[0]
                : ((Container) root).getComponents();
        for (Component kid : kids) {
            T t = find(kid, type, match);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Press the button with the text in the container; what it opens runs on by itself. */
    protected static void press(Container c, String text) throws Exception {
        AbstractButton[] b = new AbstractButton[1];
        onEdt(() -> b[0] = find(c, AbstractButton.class, x -> text.equals(x.getText())));
        if (b[0] == null) {
            throw new AssertionError("No button " + text);
        }
        // invokeLater keeps a modal dialog opened by the button from blocking the test thread.
        SwingUtilities.invokeLater(() -> b[0].doClick());
    }

    /** Expand the tree from the top by the node names, as a user would, and select the last. */
    protected static void pick(JTree tree, String... names) {
        TreePath p = new TreePath(tree.getModel().getRoot());
        for (String name : names) {
            // Each level is expanded before its children are read. This method does not switch to
            // the event thread itself.
            tree.expandPath(p);
            TreeNode node = (TreeNode) p.getLastPathComponent();
            for (int i = 0; i < node.getChildCount(); i++) {
                // If no child matches, the path stays where it is and the next name is looked for
                // under the same node. On a duplicate name, the last match wins.
                if (name.equals(String.valueOf(node.getChildAt(i)))) {
                    p = p.pathByAddingChild(node.getChildAt(i));
                }
            }
        }
        tree.setSelectionPath(p);
    }
}
