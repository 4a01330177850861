/*
 * Editable table model of SpeedSetting rows, shown as start time, end time and speed, with a
 * parallel rowStates list holding each row's state (1 added, 2 updated, 3 unmodified).
 * setSpeedRows loads rows as unmodified. setValueAt writes edits back into the SpeedSetting, marks
 * the row updated and flags the optional EditDialog as modified, while addRow and removeRow change
 * both lists together. getAddedRows, getUpdatedRows and getRemovedRows then report the changes by
 * state.
 */
package ds.operator.schedule.model;

import ds.api.SpeedSetting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import ds.errmsg.Messages;
import ds.util.dlg.EditDialog;
import ds.util.table.BaseTableModel;

public final class SpeedControlTableModel extends BaseTableModel
{
	/**
	 * Null when the model is built with the no-argument constructor; edits are then not reported
	 * to any dialog.
	 */
	private EditDialog	dialog;
	private List		speedRows = new ArrayList();
	private List		rowStates = new ArrayList();
	/**
	 * Removed rows that had not been added since the load; getRemovedRows returns this list
	 * itself.
	 */
	private List		removedRows = new ArrayList();

	private String[]	columnNames =
	{
		Messages.getString("schedule.details.speedControl.startTime"),
		Messages.getString("schedule.details.speedControl.endTime"),
		Messages.getString("schedule.details.speedControl.speed")
	};

	public SpeedControlTableModel(EditDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	public SpeedControlTableModel()
	{
		super();
	}

	@Override
	public final String getColumnName(int i)
	{
		if (i < this.getColumnCount())
		{
			return this.columnNames[i];
		}
		else
		{
			return "Error :(";
		}
	}

	@Override
	public final int getColumnCount()
	{
		return this.columnNames.length;
	}

	@Override
	public final int getRowCount()
	{
		return this.speedRows.size();
	}

	@Override
	public final Object getValueAt(int row, int column)
	{
		if ((row <= this.getRowCount()) && (column >= 0) && (column < this.getColumnCount()))
		{
			SpeedSetting speedRow = (SpeedSetting) this.speedRows.get(row);

			switch (column)
			{
				case 0:
					// Each stored Date is shown as a TimeOfDay built from its milliseconds.
					return new TimeOfDay(speedRow.startTime.getTime());
				case 1:
					return new TimeOfDay(speedRow.endTime.getTime());
				case 2:
					return new Double(speedRow.speed);
				default:
					return "Error :(";
			}
		}
		else
		{
			return null;
		}
	}

	@Override
	public final void setValueAt(Object obj, int i, int j)
	{
		SpeedSetting speedRow = (SpeedSetting) this.speedRows.get(i);

		/* Define a date to anchor the time */
		Calendar anchor = new GregorianCalendar();
		// Edited times are placed on one fixed anchor day at midnight and given only the new hour
		// and minute, so 17:45:30 is stored as 17:45:00 on that day whatever date the editor
		// returned.
		anchor.set(1994, 4, 14, 0, 0, 0);

		/* Define a date just used to get the date information */
		Calendar temp = new GregorianCalendar();

		switch (j)
		{
			case 0:
				// Time columns require a Date; any other value throws ClassCastException before
				// the row or its state changes.
				temp.setTime((Date) obj);
				anchor.set(Calendar.HOUR_OF_DAY, temp.get(Calendar.HOUR_OF_DAY));
				anchor.set(Calendar.MINUTE, temp.get(Calendar.MINUTE));
				speedRow.startTime = anchor.getTime();
				break;
			case 1:
				temp.setTime((Date) obj);
				anchor.set(Calendar.HOUR_OF_DAY, temp.get(Calendar.HOUR_OF_DAY));
				anchor.set(Calendar.MINUTE, temp.get(Calendar.MINUTE));
				speedRow.endTime = anchor.getTime();
				break;
			case 2:
				// The Double is truncated toward zero, so 12.9 is stored as 12.
				speedRow.speed = ((Double) obj).intValue();
				break;
			default:
				// Other columns return before the row state or the dialog is touched.
				return;
		}

		RowState state = (RowState) this.rowStates.get(i);

		// Only unmodified rows become updated; an added row stays 1 so getAddedRows still returns
		// it.
		switch (state.state)
		{
			case 3:
				state.state = 2;
				break;
		}

		if (this.dialog != null)
		{
			this.dialog.setModified(true);
		}
	}

	public final void setSpeedRows(List values)
	{
		int oldRowCount = this.getRowCount();
		int newRowCount = values.size();

		// The caller's list becomes the live row list, so addRow and removeRow change it directly.
		this.speedRows = values;
		this.rowStates.clear();

		for (int i = 0; i < values.size(); i++)
		{
			this.rowStates.add(new RowState(3));
		}

		this.removedRows.clear();

		if (newRowCount < oldRowCount)
		{
			this.fireTableRowsDeleted(newRowCount, oldRowCount - 1);
		}

		if (newRowCount > oldRowCount)
		{
			this.fireTableRowsInserted(oldRowCount, newRowCount - 1);
		}

		this.fireTableDataChanged();
	}

	@Override
	public final Class getColumnClass(int col)
	{
		switch (col)
		{
			case 0:
			case 1:
				return Date.class;
			case 2:
				return Double.class;
			default:
				return null;
		}
	}

	@Override
	public final boolean isCellEditable(int row, int col)
	{
		return true;
	}

	public final void addRow(SpeedSetting speedRow)
	{
		int row = 0;

		if ((row = this.speedRows.size()) > 0)
		{
			// On an empty table the passed row keeps its own times; otherwise, after a last row
			// ending at 08:00, the new row starts and ends at 08:00.
			SpeedSetting prev = (SpeedSetting) this.speedRows.get(row - 1);

			/* The new speed row starts at the end time of the last speed row */
			speedRow.startTime = new Date(prev.endTime.getTime());

			/* And ends the same time */
			speedRow.endTime = new Date(speedRow.startTime.getTime());
		}

		this.speedRows.add(speedRow);

		this.rowStates.add(new RowState(1));

		this.fireTableRowsInserted(row, row);
	}

	public final void removeRow(int row)
	{
		if ((row <= this.getRowCount()) && (row >= 0))
		{
			RowState state = (RowState) this.rowStates.get(row);

			if (state.state == 1)
			{
				this.speedRows.remove(row);
			}
			else
			{
				this.removedRows.add(this.speedRows.remove(row));
			}

			// Removing the state at the same index keeps rowStates aligned with speedRows.
			this.rowStates.remove(row);

			this.fireTableRowsDeleted(row, row);
		}
	}

	public final List getAddedRows()
	{
		List added = new ArrayList();

		for (int i = 0; i < this.rowStates.size(); i++)
		{
			RowState state = (RowState) this.rowStates.get(i);

			if (state.state == 1)
			{
				added.add(this.speedRows.get(i));
			}
		}

		return added;
	}

	public final List getUpdatedRows()
	{
		List updated = new ArrayList();

		for (int i = 0; i < this.rowStates.size(); i++)
		{
			RowState state = (RowState) this.rowStates.get(i);

			if (state.state == 2)
			{
				updated.add(this.speedRows.get(i));
			}
		}

		return updated;
	}

	public final List getRemovedRows()
	{
		return this.removedRows;
	}
}
