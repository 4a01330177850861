/*
 * Edits numeric table cells with one NumberField that is reused for every cell:
 * getTableCellEditorComponent loads the cell's Double into the field and returns it to the table,
 * and getCellEditorValue reads the field's double back. A call to itemStateChanged or hiding the
 * field commits the edit. Moving, resizing or showing the field only repaints it and pulls focus
 * into it.
 */
package ds.operator.schedule.controls.number;

import ds.beans.NumberField;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public final class NumberCellEditor extends AbstractCellEditor implements ComponentListener, ItemListener, TableCellEditor
{
	private NumberField	slider;

	public NumberCellEditor()
	{
		super();
		this.slider = new NumberField();
		// With this off, the current focus owner's InputVerifier is not consulted when focus moves
		// into the field, so entering the editor cannot be vetoed.
		this.slider.setVerifyInputWhenFocusTarget(false);
		this.slider.setCellEditorMode(true);
		this.slider.addValueListener(this);
		this.slider.addComponentListener(this);
	}

	@Override
	public final void componentHidden(ComponentEvent e)
	{
		this.slider.repaint();
		// Stopping the edit here makes cell editor listeners, such as the table, read
		// getCellEditorValue and store the result.
		this.fireEditingStopped();
	}

	@Override
	public final void componentMoved(ComponentEvent e)
	{
		this.slider.repaint();
		this.slider.requestFocus();
	}

	@Override
	public final void componentResized(ComponentEvent e)
	{
		this.slider.repaint();
		this.slider.requestFocus();
	}

	@Override
	public final void componentShown(ComponentEvent e)
	{
		this.slider.repaint();
		this.slider.requestFocus();
	}

	@Override
	public final Object getCellEditorValue()
	{
		Object numberObject = this.slider.getDoubleValue();

		return numberObject;
	}

	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// Every cell edited with this class must hold a Double; a null or any other type throws
		// here.
		this.slider.setDoubleValue(((Double) value).doubleValue());
		this.slider.setNumberType(0);

		return this.slider;
	}

	@Override
	public final void itemStateChanged(ItemEvent e)
	{
		this.fireEditingStopped();
	}

	public final void resetToMaximum(double maximum)
	{
		this.slider.setMaximum(100.0);
	}

	public final void resetToMinimum(double minimum)
	{
		this.slider.setMinimum(0.0);
	}
}
