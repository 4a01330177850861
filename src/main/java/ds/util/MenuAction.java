package ds.util;

import javax.swing.AbstractAction;

/**
 * Base of the actions that make up a menu: an action with the menu text as its name.
 */
public abstract class MenuAction extends AbstractAction
{
	public MenuAction(String text)
	{
		// The name becomes the text of menu items built from this action.
		super(text);
	}
}
