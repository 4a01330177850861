package ds.ui.list;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the text of a ListItem in a list or combo box; other values show as usual.
 */
public class ListItemRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
	{
		// Passing the text instead of the item keeps Object.toString off screen; a null text shows
		// as empty.
		return super.getListCellRendererComponent(list, value instanceof ListItem ? ((ListItem)value).text : value, index, selected, focus);
	}
}
