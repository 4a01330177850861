/*
 * Checks the windows of Browse and Fast Browse against the folders and files the server holds.
 * Each test opens a window by a popup command, walks its folder tree by names and expands folders
 * to compare their subfolders. It then opens Show Files on one folder and compares its file list.
 * Folders and files load after the window shows, so each check polls on the event thread until it
 * holds or times out.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;

import app.operator.views.SetBrowserFrame;
import ds.errmsg.Messages;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * Browse and Fast Browse: the window shows the folders that the server holds for the client or
 * backup set, expanding a folder lists its folders, and Show Files lists the folder's files.
 */
public class BrowseCommandTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";
    private static final String[] CLIENT = {ROOT, "Northwind Trading", "NW-FILESRV"};

    /** Run a popup command and wait for its browse window. */
    private JTree open(String command, String title, String... names) throws Exception {
        popup(Messages.getString(command), names);
        SetBrowserFrame[] frame = new SetBrowserFrame[1];
        waitFor("the browse window", () -> {
            // The frame is looked up below the console window and matched by its title, so a
            // browse frame with another title is passed over.
            frame[0] = find(operator, SetBrowserFrame.class, f -> f.isShowing() && title.equals(f.getTitle()));
            return frame[0] != null;
        });
        return find(frame[0], JTree.class, t -> true);
    }

    /** The path of the browse tree reached by names from its root. */
    private TreePath path(JTree tree, String... names) throws Exception {
        // The path is held in an array so the lambda that waitFor runs on the event thread can
        // advance it. With no names, the root path is returned.
        TreePath[] p = {new TreePath(tree.getModel().getRoot())};
        for (String name : names) {
            // Folders load after the tree shows, so each step waits until the current node has a
            // child of that name. A name that never appears ends in a timeout.
            waitFor("the folder " + name, () -> {
                TreeNode node = (TreeNode) p[0].getLastPathComponent();
                for (int i = 0; i < node.getChildCount(); i++) {
                    if (name.equals(String.valueOf(node.getChildAt(i)))) {
                        p[0] = p[0].pathByAddingChild(node.getChildAt(i));
                        return true;
                    }
                }
                return false;
            });
        }
        return p[0];
    }

    /** Expand the folder and wait for the names of its folders. */
    private void expect(JTree tree, TreePath folder, String... names) throws Exception {
        onEdt(() -> tree.expandPath(folder));
        // Both lists are sorted, so the folders may show in any order. The shown list is cleared
        // on each poll because the check repeats until it holds.
        List<String> wanted = new ArrayList<String>(Arrays.asList(names));
        Collections.sort(wanted);
        List<String> shown = new ArrayList<String>();
        waitFor("the folders " + wanted, () -> {
            shown.clear();
            TreeNode node = (TreeNode) folder.getLastPathComponent();
            for (int i = 0; i < node.getChildCount(); i++) {
                shown.add(String.valueOf(node.getChildAt(i)));
            }
            Collections.sort(shown);
            return shown.equals(wanted);
        });
    }

    /** Select the folder, choose Show Files from its popup (Alt+Enter) and check the list. */
    private void showFiles(JTree tree, TreePath folder, String... files) throws Exception {
        onEdt(() -> {
            tree.setSelectionPath(folder);
            // Alt+Enter on the selected folder opens its popup menu, which the next event-thread
            // step looks for.
            tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                    InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ENTER, '\n'));
        });
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                JPopupMenu menu = find(w, JPopupMenu.class, c -> c.isShowing());
                if (menu != null) {
                    // The menu is hidden before the click, as rightClick does, and Show Files is
                    // clicked in each window that shows a popup. If no popup shows, nothing is
                    // clicked and the wait below times out.
                    menu.setVisible(false);
                    find(menu, JMenuItem.class,
                            c -> Messages.getString("view.setbrowser.popmenu.showfiles").equals(c.getText())).doClick();
                }
            }
        });
        // The file list is found in the container three levels above the tree. Unlike the folders,
        // the files are compared in the order given.
        JList list = find(tree.getParent().getParent().getParent(), JList.class, l -> true);
        List<String> wanted = Arrays.asList(files);
        waitFor("the files " + wanted, () -> {
            List<Object> shown = new ArrayList<Object>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                shown.add(list.getModel().getElementAt(i));
            }
            return shown.equals(wanted);
        });
    }

    @Test
    public void browseClient() throws Exception {
        JTree tree = open("popupmenu.customer.browse", Messages.format("view.setbrowser.title", "NW-FILESRV"), CLIENT);
        expect(tree, path(tree), "Shared Documents", "Profiles");
        expect(tree, path(tree, "Shared Documents"), "Documents", "Images");
        showFiles(tree, path(tree, "Shared Documents", "Documents"), "budget.xlsx", "contacts.docx");
    }

    @Test
    public void browseBackupSet() throws Exception {
        JTree tree = open("popupmenu.customer.browse", Messages.format("view.setbrowser.title", "Profiles"),
                ROOT, "Northwind Trading", "NW-FILESRV", "nw-filesrv", "Profiles");
        expect(tree, path(tree, "Administrator"), "Desktop");
        showFiles(tree, path(tree, "Administrator", "Desktop"), "notes.txt");
    }

    @Test
    public void fastBrowseClient() throws Exception {
        JTree tree = open("popupmenu.customer.fastbrowse", Messages.format("view.setbrowser.title.fast", "NW-FILESRV"),
                CLIENT);
        expect(tree, path(tree), "Shared Documents", "Profiles");
        // Documents is reached without expanding Shared Documents first, so fast browse must
        // already have loaded its node.
        expect(tree, path(tree, "Shared Documents", "Documents"), "Reports");
        showFiles(tree, path(tree, "Shared Documents", "Documents", "Reports"), "q3-summary.pdf");
    }
}
