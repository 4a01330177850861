/*
 * Holds a labelled fraction and the two gradient colors BarCellRenderer uses to draw it as a bar;
 * the two-argument and no-argument constructors keep white and red as the colors.
 */
package ds.util.table;

public class NamedValue
{
	private java.awt.Color startColor=java.awt.Color.white;
	private java.awt.Color endColor=java.awt.Color.red;
	/**
	 * Returned by toString and used as the cell tooltip; null after the no-argument constructor.
	 */
	private String label;
	private double value;
	
	public NamedValue()
	{
	}
	
	public NamedValue(String label, double value, java.awt.Color startColor, java.awt.Color endColor)
	{
		this.label=label;
		this.value=value;
		this.startColor=startColor;
		this.endColor=endColor;
	}
	
	public NamedValue(String label, double value)
	{
		this.label=label;
		this.value=value;
	}
	
	public final String getLabel()
	{
		return label;
	}
	
	public final double getValue()
	{
		return value;
	}
	
	public final String toString()
	{
		return label;
	}
	
	public final java.awt.Color getStartColor()
	{
		return startColor;
	}
	
	public final java.awt.Color getEndColor()
	{
		return endColor;
	}
}
