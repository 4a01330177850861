package ds.operator.dialogs.filter;

import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;
import ds.operator.trees.selectset.BackupRootNode;
import ds.operator.trees.selectset.BackupSetNode;
import ds.operator.trees.selectset.SelectSetRenderer;
import ds.pictures.Icons;
import ds.util.windows.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Modal dialog that shows the server's backup sets in the select set tree, with the items backed
 * up in each set and their versions, for a report filter to take a backup set. OK with a node
 * selected closes with result 0 and getSelectedValue gives the number of the set that the node
 * belongs to; Cancel or closing the window gives result 1.
 */
public class BackupSetDialog extends BaseDialog {

    private final JTree tree = new JTree();
    /**
     * Stays 0 until OK; read it only when the result is 0.
     */
    private long selectedValue;

    public BackupSetDialog(JDialog owner, ApiConnection api) {
        super(owner, true);
        // Preset so that Cancel and closing the window both report 1; only OK sets 0.
        result = 1;
        setTitle(Messages.getString("filter.title"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        tree.setModel(new DefaultTreeModel(new BackupRootNode(null, api)));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new SelectSetRenderer());
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        JButton okButton = new JButton(Messages.getString("button.ok"), Icons.OK);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TreePath path = tree.getSelectionPath();
                // With nothing selected, OK does nothing and the dialog stays open.
                if (path != null) {
                    // The set is the first node below the hidden root; its key is its number.
                    BackupSetNode set = (BackupSetNode) path.getPathComponent(1);
                    // The set key must be a decimal number, or parseLong throws and the dialog
                    // stays open.
                    selectedValue = Long.parseLong(set.getSetKey());
                    result = 0;
                    dispose();
                }
            }
        });
        JButton cancelButton = new JButton(Messages.getString("button.cancel"), Icons.CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        JScrollPane scroll = new JScrollPane(tree);
        scroll.setPreferredSize(new Dimension(400, 300));
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Enter triggers OK, with the same no-selection rule.
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /**
     * @return the number of the backup set chosen
     */
    public long getSelectedValue() {
        return selectedValue;
    }
}
