/*
 * Background loop that checks the operator window once a second; while the window has focus and is
 * not busy, it gives focus back to the last known owner when no component holds it, and it moves
 * focus from any check box onto focusTarget.
 */
package ds.operator;

import java.awt.Component;

import javax.swing.JCheckBox;

final class FocusKeeper implements Runnable
{
	private DSOperator operator;

	FocusKeeper(DSOperator operator)
	{
		this.operator = operator;
	}

	public final void run()
	{
		Component focusOwner;
		Component previousFocusOwner = null;
		while (true)
		{
			try
			{
				Thread.sleep(1000L);
			}
			catch (Exception e) {} 
			if (operator.hasFocus() && !operator.busy)
			{
				if ((focusOwner = operator.getFocusOwner()) != null)
				{
					previousFocusOwner = focusOwner;
				}	
				if (focusOwner == null)
				{
					// focus was lost: give it back to the last known owner
					if (previousFocusOwner != null)
					{
						previousFocusOwner.requestFocus();
					}
				}
				else
				if (focusOwner instanceof JCheckBox)
				{
					operator.focusTarget.grabFocus();
				}
			}
		}
	}
}
