/*
 * Pairs a cell value with a text color and exposes both through the export color and value
 * interfaces; DispatchingCellRenderer unwraps it and paints the text in that color.
 */
package ds.util.table;

public final class ColoredValue implements ds.export.html.ColorProvider, ds.export.html.ValueProvider
{
	public java.awt.Color color=null;
	public Object value=null;
	
	public ColoredValue(Object value, java.awt.Color color)
	{
		super();
		this.value=value;
		this.color=color;
	}

	public final java.awt.Color getColor()
	{
		return color;
	}
	
	public final Object getValue()
	{
		return value;
	}
	
	public final String toString()
	{
		return value.toString();
	}
	
	public final int compareTo(Object comp)
	{
		Object v1=value;
		// Another ColoredValue compares by its inner value, so wrapped and plain values sort
		// together; a null value sorts first.
		Object v2=(comp instanceof ColoredValue?((ColoredValue)comp).value:comp);
		
		if (v1==null && v2==null)
		{
			return 0;
		}
		if (v1==null)
		{
			return -1;
		}
		if (v2==null)
		{
			return 1;
		}
		
		return ds.util.locale.LocaleCollation.compare(v1,v2);
	}
}
