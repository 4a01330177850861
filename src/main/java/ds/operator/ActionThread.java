/*
 * Runs a menu action while the operator window shows as busy; run only posts the work to the Swing
 * event queue and returns, so the action itself executes on the event thread.
 */
package ds.operator;

public final class ActionThread extends Thread
{
	public DSOperator operator;
	public Runnable action;
	public boolean finished;

	public ActionThread(DSOperator operator, Runnable action)
	{
		this.operator = operator;
		this.action = action;
	}
	
	public final void run()
	{
		EdtUtil.runOnEdt
		(
			new Runnable()
			{
				public final void run()
				{	
					operator.repaint();
					operator.setLocked(false);
					operator.setBusy(true);
					try
					{
						action.run();
					}
					catch (Exception e)
					{
						ds.errmsg.ErrorLogger.log(e);
					}
					// Reached after a logged exception too, so busy is cleared either way.
					operator.setBusy(false);
					finished = true;
				}
			}
		);
	}

}
