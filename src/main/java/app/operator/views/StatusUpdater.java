package app.operator.views;

/**============================================================================
 Interface updater class.

============================================================================*/
final class StatusUpdater
	implements Runnable
{
	//------------------------------------------------------------------------
	private SetBrowserFrame	 frame;
	private String			text;
	private boolean			enabled;
	//------------------------------------------------------------------------

	/*------------------------------------------------------------------------
		Constructor.
		@param frame owning SetBrowserFrame.
		@param text status line text.
		@param enabled true if directory tree and file table are enabled, false otherwise.
	------------------------------------------------------------------------*/
	public StatusUpdater(SetBrowserFrame frame, String text, boolean enabled)
	{
		this.frame = frame;
		this.text = text;
		this.enabled = enabled;
	}

	/*------------------------------------------------------------------------
		Executes task.
	------------------------------------------------------------------------*/
	@Override
	public final void run()
	{
		// Runnable for updating the path text, tree and table together; it touches Swing
		// components, so it should run on the event thread.
		frame.pathField.setText(text);
		frame.directoryTree.setEnabled(enabled);
		frame.fileList.setEnabled(enabled);
		// Busy is the inverse of enabled, so disabling the views always marks the frame busy.
		frame.setBusy(!enabled);
	}
}
