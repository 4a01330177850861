package ds.beans;

/**
 * Flat tool bar that the dialogs place beside or under their buttons. It stays where it is put:
 * it cannot be dragged off and has no border.
 */
public class ToolBar extends javax.swing.JToolBar
{
	public ToolBar()
	{
		super();
		setFloatable(false);
		setBorderPainted(false);
		// Not opaque, so the dialog's background shows behind the buttons.
		setOpaque(false);
	}
}
