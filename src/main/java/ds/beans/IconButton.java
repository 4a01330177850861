package ds.beans;

/**
 * Button of the dialogs, showing an icon beside its text. Small buttons such as "..." may leave out
 * the focus rectangle.
 */
public class IconButton extends javax.swing.JButton
{
	public IconButton()
	{
		// A button made without an argument paints the focus rectangle, like a plain JButton.
		this(true);
	}

	/**
	 * @param focusBorder whether the focus rectangle is painted
	 */
	public IconButton(boolean focusBorder)
	{
		super();
		setFocusBorder(focusBorder);
	}

	public void setFocusBorder(boolean focusBorder)
	{
		setFocusPainted(focusBorder);
	}
}
