package ds.operator.views.list;

import ds.errmsg.Messages;
import ds.ui.list.ListItem;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combo box model of the reasons that an operator gives for restoring a file: a prompt (id 0,
 * which lets no restore start) and the reasons with their codes.
 */
public final class ReasonListModel extends AbstractListModel<ListItem> implements ComboBoxModel<ListItem> {
	private ArrayList items = new ArrayList();
	private Object selected;
	private int cipherType;

	/**
	 * @param cipherType key cipher type of the client whose file is restored
	 */
	public ReasonListModel(int cipherType) {
		this.cipherType = cipherType;
	}

	/**
	 * Fills the list: the prompt, selected, then the reasons.
	 */
	public final void load() {
		items.clear();
		// The prompt has id 0 and comes first, so load leaves index 0 selected.
		items.add(new ListItem(0, Messages.getString("file.restore.reason.select")));
		// Reasons 1 to 4 follow, each text read from the key file.restore.reason.<n>.
		for (int i = 1; i <= 4; i++) {
			items.add(new ListItem(i, Messages.getString("file.restore.reason." + i)));
		}
		selected = items.get(0);
		fireContentsChanged(this, 0, items.size() - 1);
	}

	public final int getSize() {
		return items.size();
	}

	public final ListItem getElementAt(int index) {
		return (ListItem) items.get(index);
	}

	public final void setSelectedItem(Object item) {
		// Any object is accepted, including null or one that is not in the list.
		selected = item;
		// The range -1 to -1 tells Swing listeners that the selection changed, not the items.
		fireContentsChanged(this, -1, -1);
	}

	public final Object getSelectedItem() {
		return selected;
	}
}
