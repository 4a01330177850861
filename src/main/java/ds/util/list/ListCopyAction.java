package ds.util.list;

import ds.errmsg.Messages;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JList;

/**
 * Menu action that copies the selected entries of a list, or every entry when none is selected,
 * to the clipboard as text, one entry a line.
 */
public class ListCopyAction extends AbstractAction
{
	private JList list;

	/**
	 * @param owner the window of the list
	 * @param list the list to copy from
	 */
	public ListCopyAction(Frame owner, JList list)
	{
		super(Messages.getString("list.copy"));
		this.list = list;
	}

	public void actionPerformed(ActionEvent event)
	{
		List values = list.getSelectedValuesList();
		// With nothing selected, every entry is copied; an empty list copies empty text.
		if (values.isEmpty())
		{
			values = new ArrayList();
			for (int i = 0; i < list.getModel().getSize(); i++)
			{
				values.add(list.getModel().getElementAt(i));
			}
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.size(); i++)
		{
			// Each entry goes through String.valueOf, so null gives "null". Every line, including
			// the last, ends with a line feed.
			text.append(values.get(i)).append('\n');
		}
		StringSelection contents = new StringSelection(text.toString());
		// The selection is also its own clipboard owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, contents);
	}
}
