package ds.operator.dialogs.panels.vdrdialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of a data center's folder tree, with the folders below it.
 */
final class FolderNode {
	String name;
	int id;
	int parentId;
	/**
	 * Holds FolderNode children, which addNodes walks.
	 */
	List children = new ArrayList();

	FolderNode(String name, int id, int parentId) {
		this.name = name;
		this.id = id;
		this.parentId = parentId;
	}

	public String toString() {
		// JTree shows this name, and getSelectedFolder joins these names into the path.
		return name;
	}
}
