/*
 * Edits numeric table cells in a NumberField that shows two decimals. The field's own events end
 * editing: an item state change or hiding the field calls fireEditingStopped, while moving,
 * resizing or showing it repaints it and requests focus. An edit started by the mouse needs a
 * double click.
 */
package ds.util.table;

import ds.beans.NumberField;

public final class SliderCellEditor extends javax.swing.AbstractCellEditor implements java.awt.event.ComponentListener, java.awt.event.ItemListener, javax.swing.table.TableCellEditor
{
	private NumberField knob = new NumberField();
	
	public SliderCellEditor(int min, int max, int step)
	{
		super();
			knob.setVerifyInputWhenFocusTarget(false);
			knob.setMinDecimals(2);
			knob.setMaxDecimals(2);
			knob.setFieldWidth(10);
		
		knob.addItemListener(this);
		knob.addComponentListener(this);
	}

	public final void componentHidden(java.awt.event.ComponentEvent e)
	{
		knob.repaint();
		fireEditingStopped();
	}

	public final void componentMoved(java.awt.event.ComponentEvent e)
	{
		knob.repaint();
		knob.requestFocus();
	}

	public final void componentResized(java.awt.event.ComponentEvent e)
	{
		knob.repaint();
		knob.requestFocus();
	}

	public final void componentShown(java.awt.event.ComponentEvent e)
	{
		knob.repaint();
		knob.requestFocus();
	}

	public final Object getCellEditorValue()
	{
		// The result is always a Double, whatever Number type the cell held.
		return new Double(knob.getValue());
	}

	public final java.awt.Component getTableCellEditorComponent(javax.swing.JTable table,Object value,boolean isSelected,int row,int column)
	{
		// The cell value must be a Number; any other type fails this cast.
		Number num=(Number)value;
		knob.setValue(num.doubleValue());
		knob.setStep(1);
		// Starting at 1x1 means the table's sizing of the editor into the cell changes its size,
		// which fires componentResized and so requests focus for the field.
		knob.setSize(1,1);
		
		return knob;
	}

	public final boolean isCellEditable(java.util.EventObject e)
	{
		if (e instanceof java.awt.event.MouseEvent)
		{
			int cc = ((java.awt.event.MouseEvent)e).getClickCount();
			
			if (cc >= 2)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		// Edits started by keys or by code begin at once.
		return true;
	}

	public final void itemStateChanged(java.awt.event.ItemEvent e)
	{
		fireEditingStopped();
	}
	
	public final boolean stopCellEditing()
	{
		return super.stopCellEditing();
	}
}
