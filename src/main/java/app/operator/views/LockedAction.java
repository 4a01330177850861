package app.operator.views;

import ds.operator.DSOperator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**============================================================================
 Action to show drive statistics.

============================================================================*/
final class LockedAction
	extends AbstractAction
{
	//------------------------------------------------------------------------
	private SetBrowserFrame	 frame;
	//------------------------------------------------------------------------

	/*------------------------------------------------------------------------
		Constructor.
		@param frame owning SetBrowserFrame.
		@param label command name.
	------------------------------------------------------------------------*/
	LockedAction(SetBrowserFrame frame, String label)
	{
		super(label);
		this.frame = frame;
	}

	/*------------------------------------------------------------------------
		Executes action.
		@param event action event.
	------------------------------------------------------------------------*/
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// The activity flag is set only around showStatistics; if that call throws, the flag is
		// still reset.
		DSOperator.activityState.setActive(true);
		try {
			frame.showStatistics();
		} finally {
			DSOperator.activityState.setActive(false);
		}
	}
}
