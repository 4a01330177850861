/*
 * Records which numeric action index belongs to each menu element and to each action, in two
 * separate maps; putting the same key again replaces its index.
 */
package ds.operator;

import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.MenuElement;

public final class ActionIndexMap
{
	HashMap menuElementIndex = new HashMap();
	HashMap actionIndex = new HashMap();

	public final void putMenuElement(MenuElement element, int actionIndex)
	{
		menuElementIndex.put(element, new Integer(actionIndex));
	}

	public final void putAction(AbstractAction action, int actionIndex)
	{
		this.actionIndex.put(action, new Integer(actionIndex));
	}

}
