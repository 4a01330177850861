package ds.util;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * Glass pane shown while a window is busy: it shows the wait cursor and takes every mouse event,
 * so clicks do not reach the window below.
 */
public class GlassPane extends JComponent
{
	public GlassPane()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// An empty adapter is enough: a component with mouse listeners receives the events instead
		// of those beneath it.
		MouseAdapter sink = new MouseAdapter()
		{
		};
		addMouseListener(sink);
		addMouseMotionListener(sink);
	}
}
