package app.operator.dialogs.panels;

import app.operator.trees.DriveNode;
import app.operator.trees.NodeRenderer;
import ds.api.VolumeInfo;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;
import ds.util.windows.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Modal dialog that asks for a folder on the backup server: a tree of the server's drives and
 * folders, each loading its children from the server when it is expanded. The result is 1 after
 * OK, and getPath gives the path of the selected node.
 */
public class PathChooserDialog extends BaseDialog {

    private final JTree tree;

    /**
     * Creates the dialog owned by another dialog, for a folder of the server of the connection.
     */
    public PathChooserDialog(Dialog owner, ApiConnection api) {
        // Modal, so the caller reads the result and getPath once the dialog is closed.
        super(owner, true);
        setTitle(Messages.getString("pathchooser.title"));
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The top node has an empty name and path: it stands for the server's own computer and
        // lists its drives.
        tree = new JTree(new DefaultTreeModel(new DriveNode(null, api, "", new VolumeInfo())));
        tree.setCellRenderer(new NodeRenderer());
        // One node at a time, so getPath has a single node to read.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        JScrollPane scroll = new JScrollPane(tree);
        scroll.setPreferredSize(new Dimension(320, 360));
        panel.add(scroll, BorderLayout.CENTER);
        final JButton ok = new JButton(Messages.getString("button.ok"));
        // Disabled until a selection gives a non-empty path; see the selection listener.
        ok.setEnabled(false);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(1);
            }
        });
        // OK is offered while the selected node has a path.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Re-checked on every selection change, including when the selection is cleared,
                // where getPath gives "" and OK is disabled again.
                ok.setEnabled(getPath().length() > 0);
            }
        });
        JButton cancel = new JButton(Messages.getString("button.cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Result 0 tells the caller no folder was chosen.
                close(0);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        panel.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(panel);
        // Enter presses OK once it is enabled.
        getRootPane().setDefaultButton(ok);
        pack();
    }

    /** Returns the path of the selected node, or an empty string when none is selected. */
    public String getPath() {
        TreePath selected = tree.getSelectionPath();
        if (selected == null) {
            return "";
        }
        // Every node of the tree must be a DriveNode, or this cast fails.
        DriveNode node = (DriveNode) selected.getLastPathComponent();
        // A share keeps an empty path and is known by its name (see DriveNode.loadChildren).
        return node.path.length() > 0 ? node.path : node.volume.name;
    }
}
