package ds.operator.dialogs.exportclientinfo;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * The system addresses of the address dialog, in the order entered.
 */
public class AddressListModel extends AbstractListModel {
	private final ArrayList addresses = new ArrayList();

	/**
	 * @return the number of addresses
	 */
	public int getSize() {
		return addresses.size();
	}

	/**
	 * @return the address at the index
	 */
	public Object getElementAt(int index) {
		return addresses.get(index);
	}

	/**
	 * Add an address at the end.
	 */
	public void add(String address) {
		addresses.add(address);
		// After the add, the new address is at size - 1. The third address, for example, is index
		// 2, so listeners hear of the one-row interval 2 to 2.
		fireIntervalAdded(this, addresses.size() - 1, addresses.size() - 1);
	}

	/**
	 * Replace the address at the index.
	 */
	public void update(int index, String address) {
		addresses.set(index, address);
		fireContentsChanged(this, index, index);
	}

	/**
	 * Remove the address at the index.
	 */
	public void remove(int index) {
		addresses.remove(index);
		// The event goes out after the removal and carries the old index, so listeners drop that
		// row.
		fireIntervalRemoved(this, index, index);
	}
}
