package ds.operator.dialogs.panels.vdrdialogs;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;

/**
 * The hosts that the default location can be on, by name.
 */
@SuppressWarnings("serial")
final class HostComboBox extends JComboBox {

	/**
	 * @param entries the InventoryItem hosts to offer, or null for none yet
	 */
	HostComboBox(List entries) {
		if (entries != null) {
			for (Iterator it = entries.iterator(); it.hasNext();) {
				// Every item must be an InventoryItem, or the cast throws.
				addEntry((InventoryItem) it.next());
			}
		}
	}

	void addEntry(InventoryItem entry) {
		// The box holds the names only, so its selection is a host name, not an item.
		addItem(entry.name);
	}
}
