package app.operator.views;

import ds.util.WindowUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**============================================================================
 Action that loads the file list through a separate task.

============================================================================*/
final class BackgroundAction extends AbstractAction
{
	//-----------------------------------------------------------------------------
	final SetBrowserFrame frame;
	//-----------------------------------------------------------------------------

	/*----------------------------------------------------------------------------
		Constructor.
		@param frame owning SetBrowserFrame.
		@param name command name.
	----------------------------------------------------------------------------*/
	BackgroundAction(SetBrowserFrame frame, String name)
	{
		super(name);
		this.frame = frame;
	}

	/*----------------------------------------------------------------------------
		Executes action.
		@param event action event.
	----------------------------------------------------------------------------*/
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		final Runnable task = new Runnable()
		{
			@Override
			public final void run()
			{
				// The busy flag wraps the load inside the task, so it is cleared on the task's
				// thread, even if loadFileList throws.
				frame.setBusy(true);
				try
				{
					frame.loadFileList();
				}
				finally
				{
					frame.setBusy(false);
				}
			}
		};

		WindowUtils.runTask(task);
		// The repaint runs as soon as the task is started and does not wait for the load to
		// finish.
		frame.repaint();
	}
}
