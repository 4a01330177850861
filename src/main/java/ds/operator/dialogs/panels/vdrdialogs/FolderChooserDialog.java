package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;
import ds.util.dlg.DialogFrame;
import ds.util.windows.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Chooses a folder of a data center from its folder tree. The result is 1 after OK or Clear
 * (which asks for the default location's folder: {@link #cleared}), 0 after Cancel.
 */
@SuppressWarnings("serial")
final class FolderChooserDialog extends BaseDialog {
	/** True when the user asked for the default location's folder. */
	boolean cleared;
	private JTree tree;

	/**
	 * @param nodeTree the FolderNode folders at the top of the data center
	 * @param global true for the default location's folder, which cannot be cleared
	 */
	FolderChooserDialog(DialogFrame owner, ApiConnection api, String datacenter, List nodeTree,
			long vdrId, long hostId, boolean global) {
		super(owner, true);
		setTitle(Messages.get("dialog.rvdrconfig.location.folder.title"));
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(datacenter);
		// The root is the data center's name only; the folders hang below it.
		addNodes(root, nodeTree);
		tree = new JTree(root);
		// getRowCount grows as rows expand, so this loop also reaches the nested rows and opens
		// the whole tree.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		JScrollPane scroll = new JScrollPane(tree);
		scroll.setPreferredSize(new Dimension(300, 300));
		getContentPane().add(scroll, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button(Messages.get("button.ok"), 1, false));
		// The default location's folder has nothing to fall back to, so it gets no Clear button.
		if (!global) {
			buttons.add(button(Messages.get("dialog.rvdrconfig.location.folder.clear"), 1, true));
		}
		buttons.add(button(Messages.get("button.cancel"), 0, false));
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	private static void addNodes(DefaultMutableTreeNode parent, List folders) {
		for (Iterator it = folders.iterator(); it.hasNext();) {
			FolderNode folder = (FolderNode) it.next();
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(folder);
			parent.add(node);
			// Recurses into each folder's children, so the children must form a tree, with no
			// folder below itself.
			addNodes(node, folder.children);
		}
	}

	private JButton button(String text, final int result, final boolean clear) {
		JButton button = new JButton(text);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Set before close so that the caller can read cleared once the modal dialog
				// returns; OK and Cancel reset it.
				cleared = clear;
				close(result);
			}
		});
		return button;
	}

	/**
	 * @return the path of the chosen folder below the data center, "/" between the folders; ""
	 *         when none is chosen
	 */
	String getSelectedFolder() {
		TreePath path = tree.getSelectionPath();
		StringBuilder folder = new StringBuilder();
		// Starts at 1 to leave out the data center. For example, the data center, then A, then B
		// gives "A/B"; selecting the data center alone gives "".
		for (int i = 1; path != null && i < path.getPathCount(); i++) {
			folder.append(i > 1 ? "/" : "").append(path.getPathComponent(i));
		}
		return folder.toString();
	}
}
