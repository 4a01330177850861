/*
 * Edits Date table cells with one TimeField that shows no seconds and is reused for every cell:
 * getTableCellEditorComponent loads the cell's Date into it and returns it, and getCellEditorValue
 * returns the field's current time. Hiding the field or a call to itemStateChanged commits the
 * edit. Other component events only repaint and refocus it.
 */
package ds.operator.schedule.controls.time;

import ds.beans.TimeField;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public final class TimeCellEditor extends AbstractCellEditor implements ComponentListener, ItemListener, TableCellEditor
{
	private TimeField timePicker;

	public TimeCellEditor()
	{
		super();
		this.timePicker = new TimeField();
		this.timePicker.setShowSeconds(false);
		this.timePicker.setVerifyInputWhenFocusTarget(false);
		// No value listener is added here, so among the field's own events only hiding it stops
		// editing.
		this.timePicker.addComponentListener(this);
	}

	@Override
	public final void componentHidden(ComponentEvent e)
	{
		this.timePicker.repaint();
		this.fireEditingStopped();
	}

	@Override
	public final void componentMoved(ComponentEvent e)
	{
		this.timePicker.repaint();
		this.timePicker.requestFocus();
	}

	@Override
	public final void componentResized(ComponentEvent e)
	{
		this.timePicker.repaint();
		this.timePicker.requestFocus();
	}

	@Override
	public final void componentShown(ComponentEvent e)
	{
		this.timePicker.repaint();
		this.timePicker.requestFocus();
	}

	@Override
	public final Object getCellEditorValue()
	{
		Date timeValue = this.timePicker.getTime();

		return timeValue;
	}

	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// A non-Date cell value throws ClassCastException here.
		this.timePicker.setTime((Date) value);

		return this.timePicker;
	}

	@Override
	public final void itemStateChanged(ItemEvent e)
	{
		this.fireEditingStopped();
	}
}
