/*
 * Holds ListItem entries for a Swing list, shown by name and kept sorted with "." and ".." first.
 * setItems replaces the contents with a sorted copy and fires the size and content events that
 * list views use to refresh.
 */
package ds.operator.views.list;

import ds.api.ListItem;
import ds.util.locale.LocaleCollation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractListModel;

public final class FileListModel extends AbstractListModel {
	/**
	 * Replaced as a whole by setItems and only read elsewhere.
	 */
	private ArrayList items = new ArrayList();

	/**
	 * newItems must be non-null. It is sorted through a copied array, so the caller's list keeps
	 * its own order.
	 */
	public final void setItems(ArrayList newItems) {
		int oldSize = items.size();
		int newSize = newItems.size();

		Object[] objects = newItems.toArray();
		// "." and ".." always sort first, the rest by locale collation
		Arrays.sort(objects, new Comparator() {
			public final int compare(Object o1, Object o2) {
				if (o1 instanceof ListItem && o2 instanceof ListItem) {
					ListItem item1 = (ListItem) o1;
					ListItem item2 = (ListItem) o2;

					// Equal names return 0 first, so two "." entries are never both treated as
					// coming first.
					if (item1.name.equals(item2.name))
						return 0;

					// Names are trimmed only for the dot checks, so " . " also sorts first. For
					// example b, .., ., a become ., .., a, b.
					if (item1.name.trim().equals("."))
						return -1;
					if (item2.name.trim().equals("."))
						return 1;

					if (item1.name.trim().equals(".."))
						return -1;
					if (item2.name.trim().equals(".."))
						return 1;

					return LocaleCollation.compare(item1.name, item2.name);
				}
				// Elements that are not both ListItems fall back to collating their toString()
				// text.
				return LocaleCollation.compare(o1.toString(), o2.toString());
			}
		});
		items = new ArrayList(Arrays.asList(objects));

		// A removed or added event covers the span between the old and new size, then a change
		// event covers the new range from 0.
		if (oldSize > newSize)
			this.fireIntervalRemoved(this, newSize, oldSize);
		if (oldSize < newSize)
			this.fireIntervalAdded(this, oldSize, newSize);

		this.fireContentsChanged(this, 0, newSize);
	}

	public final int getSize() {
		return items.size();
	}

	public final Object getElementAt(int index) {
		// An index at or past the end returns null instead of throwing.
		if (index >= getSize()) return null;

		ListItem entry = (ListItem) items.get(index);
		// An empty name is shown as a single space rather than as empty text.
		if (entry.name.equals(""))
			return " ";

		return entry.name;
	}

	/**
	 * There is no bounds check here, unlike getElementAt, so an out-of-range index throws from
	 * ArrayList.get.
	 */
	public final ListItem getItem(int index) {
		return (ListItem) items.get(index);
	}

}
