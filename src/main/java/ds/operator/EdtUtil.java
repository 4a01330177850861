/*
 * Static helpers that hand status and busy-state updates for the single DSOperator.instance to the
 * Swing event thread through invokeLater, so any thread can call them.
 */
package ds.operator;

import java.util.Date;

import javax.swing.SwingUtilities;

public final class EdtUtil
{
	private static Date lastUpdate = new Date(0);

	private EdtUtil()
	{}

	public static void setStatus(final String s, boolean busy)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public final void run()
			{
				DSOperator.instance.setStatusText(s);
			}
		});
		// Stamped when the update is queued, not when it is shown.
		lastUpdate = new Date();
	}

	public static void runOnEdt(Runnable r)
	{
		// Always queued, even when called from the event thread, so r runs only after the events
		// already pending.
		SwingUtilities.invokeLater(r);
	}

	public static void clearBusy()
	{
		Runnable r = null;
		SwingUtilities.invokeLater(r = new Runnable()
		{
			public final void run()
			{
				DSOperator.instance.setBusy(false, false);
				DSOperator.instance.setStatusText(null);
			}
		});
	}

	public static void setBusyAndLock()
	{
		Runnable r = null;
		SwingUtilities.invokeLater(r = new Runnable()
		{
			public final void run()
			{
				DSOperator.instance.setBusy(true, true);
			}
		});
	}

}
