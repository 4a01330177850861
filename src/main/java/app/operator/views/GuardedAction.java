/*
 * Runs a full reload of the owning frame directly inside the action handler, with the frame marked
 * busy for its duration. The reload is synchronous, so the busy flag is set and cleared on the
 * same thread that delivers the action event.
 */
package app.operator.views;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**============================================================================
	Action to perform a full reload.

============================================================================*/
final class GuardedAction
	extends AbstractAction
{
	//------------------------------------------------------------------------
	private SetBrowserFrame	 frame;
	//------------------------------------------------------------------------

	/*------------------------------------------------------------------------
		Constructor.
		@param frame owning SetBrowserFrame.
		@param name command name.
	------------------------------------------------------------------------*/
	GuardedAction(SetBrowserFrame frame, String name)
	{
		super(name);
		this.frame = frame;
	}

	/*------------------------------------------------------------------------
		Executes action.
		@param event action event.
	------------------------------------------------------------------------*/
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// The finally block clears the busy flag even when reload throws, so a failed reload never
		// leaves the frame marked busy.
		frame.setBusy(true);
		try
		{
			frame.reload();
		}
		finally
		{
			frame.setBusy(false);
		}
	}
}
