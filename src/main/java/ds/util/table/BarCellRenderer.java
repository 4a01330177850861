/*
 * Paints a table cell as a horizontal progress bar with a percentage label to its right.
 * getTableCellRendererComponent stores the fraction, colors and tooltip from the cell value in
 * fields, and the table then paints this same component, so paintComponent draws whatever the last
 * call stored. The bar fills from the left by the fraction with a mirrored gradient, and dotted
 * tick lines mark the positions given to setTicks. The text is drawn right-aligned.
 */
package ds.util.table;

public final class BarCellRenderer extends javax.swing.JComponent implements javax.swing.table.TableCellRenderer
{
	/**
	 * Share of the bar to fill; getTableCellRendererComponent caps it at 1.0.
	 */
	private double fraction=0;
	private java.awt.Color startColor=java.awt.Color.white;
	private java.awt.Color endColor=java.awt.Color.red;
	private java.awt.Color borderColor=java.awt.Color.black;
	private java.awt.Color tickColor=java.awt.Color.blue;
	/**
	 * Tick positions as fractions of the bar width; an empty array draws no ticks.
	 */
	private float[] ticks=new float[0];

	public BarCellRenderer()
	{
		super();
		setOpaque(true);
	}

	public final void paintComponent(java.awt.Graphics graphics)
	{
		java.awt.Graphics2D g2=(java.awt.Graphics2D)graphics;
		g2.setFont(getFont());
		g2.setRenderingHint(java.awt.RenderingHints.KEY_RENDERING, java.awt.RenderingHints.VALUE_RENDER_QUALITY);

		java.text.NumberFormat nf=java.text.NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);

		String text=nf.format(fraction);
		// Formatting 1 gives the widest label, and its width is reserved right of the bar so the
		// bar edge does not move as the value changes.
		String maxText=nf.format(1);

		java.awt.geom.Rectangle2D textBoundsRect=g2.getFontMetrics().getStringBounds(text, g2);
		java.awt.geom.Rectangle2D maxBoundsRect=g2.getFontMetrics().getStringBounds(maxText, g2);

		java.awt.Rectangle rect=new java.awt.Rectangle(getSize());

		g2.setColor(getBackground());
		g2.fill(rect);

		// Example: a 100-pixel cell with a 40-pixel maximum label gives a bar 57 wide; a fraction
		// of 0.5 then fills (57-1)*0.5 = 28 pixels inside the one-pixel border.
		java.awt.geom.Rectangle2D.Double barRect=new java.awt.geom.Rectangle2D.Double(1, 1, rect.getWidth()-maxBoundsRect.getWidth()-3, rect.getHeight()-3);
		java.awt.geom.Rectangle2D.Double buhu=new java.awt.geom.Rectangle2D.Double(2, 2, (barRect.getWidth()-1)*fraction, barRect.getHeight()-1);

		g2.setColor(borderColor);
		g2.draw(barRect);

		// The cyclic gradient runs from start to end color over the top half of the fill and
		// repeats mirrored below, so both edges show startColor and the middle shows endColor.
		java.awt.GradientPaint paint=new java.awt.GradientPaint((float)0, (float)2, startColor, (float)0, (float)(2+(int)(buhu.getHeight()/2)), endColor, true);
		g2.setPaint(paint);
		g2.fill(buhu);

		g2.setColor(tickColor);
		java.awt.Stroke stroke=g2.getStroke();
		float dash[] = { 1.0f };

		// The dash of 1 alternates one drawn and one skipped pixel, giving dotted tick lines.
		g2.setStroke(new java.awt.BasicStroke(1.0f, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_ROUND, 10.0f, dash, 0.0f));

		double width=barRect.getWidth();
		int height=(int)barRect.getHeight();

		for (int i=0; i<ticks.length; i++)
		{
			// A tick above 1.0 would land past the bar, so it is skipped.
			if (ticks[i]>1.0)
				continue;

			int xpos=(int)(width*ticks[i]);
			g2.drawLine(xpos, 2, xpos, height+1);
		}

		// Puts back the stroke the Graphics had on entry.
		g2.setStroke(stroke);

		g2.setColor(getForeground());
		g2.drawString(text, (float)(rect.getWidth()-textBoundsRect.getWidth()), (float)(textBoundsRect.getHeight()+(rect.getHeight()-textBoundsRect.getHeight())/2));
	}

	/**
	 * These three methods are empty, so the property setters called for every cell request no
	 * layout or repaint work.
	 */
	public final void revalidate()
	{
	}

	public final void validate()
	{
	}

	public final void repaint()
	{
	}

	public final java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		if (isSelected)
		{
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else
		{
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		if (hasFocus)
		{
			setBorder(javax.swing.UIManager.getBorder("Table.focusCellHighlightBorder"));
		}
		else
		{
			setBorder(null);
		}
		// Only a NamedValue changes the colors; any other value keeps the colors of the last
		// NamedValue rendered and draws an empty bar.
		if (value instanceof NamedValue)
		{
			NamedValue nv=(NamedValue)value;
			// Values above 1.0 draw a full bar, e.g. 1.4 becomes 1.0.
			if (nv.getValue()<=1.0)
			{
				fraction=nv.getValue();
			}
			else
			{
				fraction=1.0;
			}
			
			startColor=nv.getStartColor();
			endColor=nv.getEndColor();
			setToolTipText(nv.getLabel());
		}
		else
		{
			if (value!=null)
			{
				setToolTipText(value.toString());
			}
			else
			{
				setToolTipText(null);
			}
			fraction=0.0;
		}
		return this;
	}
	
	public final void setTicks(float[] ticks)
	{
		// The array is kept as passed, so later changes by the caller show on the next paint.
		this.ticks=ticks;
	}
}
