package ds.util.table.allsorter;

/**
 * Small arrow drawn in a sorted column's header: pointing up for ascending (state 1) and down for
 * descending (state 2). Any other state draws nothing.
 */
final class SortArrowIcon extends javax.swing.JComponent
{
	/**
	 * 1 for ascending, 2 for descending.
	 */
	int state = -1;

	/**
	 * Space kept free around the arrow.
	 */
	java.awt.Insets margin = new java.awt.Insets(0, 0, 0, 0);

	protected final void paintComponent(java.awt.Graphics g)
	{
		int x = margin.left;
		int y = margin.top;
		int w = getWidth() - margin.left - margin.right;
		int h = getHeight() - margin.top - margin.bottom;
		// A space used up by the margins, or a state other than 1 or 2, paints nothing.
		if (w <= 0 || h <= 0 || (state != 1 && state != 2))
		{
			return;
		}
		java.awt.Polygon arrow = new java.awt.Polygon();
		if (state == 1)
		{
			// Apex at top centre, base along the bottom: with w 9, h 6 and zero margins the points
			// are (4,0), (9,6), (0,6).
			arrow.addPoint(x + w / 2, y);
			arrow.addPoint(x + w, y + h);
			arrow.addPoint(x, y + h);
		}
		else
		{
			// Base along the top, apex at bottom centre.
			arrow.addPoint(x, y);
			arrow.addPoint(x + w, y);
			arrow.addPoint(x + w / 2, y + h);
		}
		g.setColor(getForeground());
		g.fillPolygon(arrow);
	}
}
