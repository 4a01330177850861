/*
 * Picks a cell renderer by the type of the cell value, unwrapping a ColoredValue first, then
 * applies the wrapper's color to the text of the returned component.
 */
package ds.util.table;

import ds.operator.tables.DoubleCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DispatchingCellRenderer extends DefaultTableCellRenderer
{
	private DefaultTableCellRenderer numberRenderer=new NumberCellRenderer();
	private DefaultTableCellRenderer doubleRenderer=new DoubleCellRenderer();
	private DefaultTableCellRenderer barRenderer=new DurationCellRenderer();

	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column)
	{
		Object valueRaw;
		
		if (value instanceof ColoredValue)
		{
			valueRaw=((ColoredValue)value).value;
		}
		else
		{
			valueRaw=value;
		}
		
		Component ret=null;
		// Double is tested before Number because a Double would also match the Number branch.
		if (valueRaw instanceof Double)
		{
			ret=doubleRenderer.getTableCellRendererComponent(table, valueRaw, isSelected, hasFocus, row, column);
		}
		else if (valueRaw instanceof Number)
		{
			ret=numberRenderer.getTableCellRendererComponent(table, valueRaw, isSelected, hasFocus, row, column);
		}
		else if (valueRaw instanceof DurationValue)
		{
			// DurationValue cells go to the DurationCellRenderer held in barRenderer.
			ret=barRenderer.getTableCellRendererComponent(table, valueRaw, isSelected, hasFocus, row, column);
		}
		else
		{
			ret=super.getTableCellRendererComponent(table, valueRaw, isSelected, hasFocus, row, column);
		}
		
		if (value instanceof ColoredValue)
		{
			// With no color the text is black, and black on a selected row becomes white. The test
			// compares identity, so only the Color.BLACK constant or this default is switched.
			Color col=Color.BLACK;
			ColoredValue cv=(ColoredValue)value;
			if (cv.color!=null)
			{
				col=cv.color;
			}
			if (isSelected && col==Color.BLACK)
			{
				col=Color.WHITE;
			}
			ret.setForeground(col);
		}
		
		return ret;
	}


}
