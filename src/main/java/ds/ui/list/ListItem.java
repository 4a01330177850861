package ds.ui.list;

/**
 * An entry of a list or combo box: the number that identifies it and the text shown for it by
 * ListItemRenderer.
 */
public class ListItem
{
	/**
	 * Only text is shown by ListItemRenderer; id goes with the selected item unseen.
	 */
	public long id;
	public String text;

	public ListItem(long id, String text)
	{
		this.id = id;
		this.text = text;
	}
}
