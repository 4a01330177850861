/*
 * Keeps report settings as ReportRow entries, each with its item Selection and a state of 1 added,
 * 2 updated or 3 unmodified. The table shows them read-only as row number, description, report
 * name and path. loadSettings fills the rows from the given settings and from the server and marks
 * them unmodified; later addRow, removeRow and markUpdated calls change states, and the three
 * get...Settings methods list what changed until markAllUnchanged resets it. Report names come
 * from EmailSettingsModel.getReportName.
 */
package ds.operator.schedule.model;

import ds.api.ReportSettings;
import ds.api.Selection;
import ds.api.abstractapi.ApiConnection;
import ds.api.exception.ApiException;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.io.IOException;
import java.util.ArrayList;

public final class ReportSettingsModel extends BaseTableModel
{
	private ArrayList	rows = new ArrayList(0);
	/**
	 * Rows removed after being loaded, kept so getRemovedSettings can report them until the next
	 * load or markAllUnchanged.
	 */
	private ArrayList	removedRows = new ArrayList(0);
	private String[]	columnNames =
	{
		" ",
		Messages.getString("schedule.details.reports.settings.desc"),
		Messages.getString("schedule.details.reports.settings.type"),
		Messages.getString("schedule.details.reports.settings.path")
	};
	private Class[]	columnClasses =
	{
		Long.class, String.class, String.class, String.class
	};

	public ReportSettingsModel()
	{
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
		return this.rows.size();
	}

	@Override
	public final Object getValueAt(int row, int column)
	{
		if (row <= this.getRowCount() && column >= 0 && column < this.getColumnCount())
		{
			ReportRow mRow = (ReportRow) this.rows.get(row);

			switch (column)
			{
				case 0:
					// Shows the row's position counted from 1, not an id taken from the setting.
					return new Long(row + 1);
				case 1:
					return mRow.setting.description;
				case 2:
					return EmailSettingsModel.getReportName((int) mRow.setting.reportTypeId);
				case 3:
					return mRow.setting.path;
				default:
					return "Error :(";
			}
		}
		else
		{
			return null;
		}
	}

	public final void loadSettings(ArrayList settings, ApiConnection api) throws ApiException, IOException
	{
		ReportRow mRow;
		int oldRowCount = this.getRowCount();
		int newRowCount = settings.size();

		this.rows.clear();

		for (int i = 0; i < settings.size(); i++)
		{
			mRow = new ReportRow(this);

			mRow.setting = (ReportSettings) settings.get(i);
			mRow.state = 3;
			mRow.data = new Selection();
			mRow.data.settingId = mRow.setting.id;
			// Each setting needs a server call to fill its Selection; an exception stops the loop
			// with the rows partly rebuilt and no event fired.
			api.loadSelection(mRow.data, Selection.LOAD_ITEMS);

			mRow.data.items.addAll(mRow.data.loadedItems);

			this.rows.add(mRow);
		}

		this.removedRows.clear();

		if (newRowCount < oldRowCount)
		{
			// For example, with 4 rows shown and 1 loaded, rows 1 to 3 are reported deleted before
			// the full data change.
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
		return this.columnClasses[col];
	}

	@Override
	public final boolean isCellEditable(int row, int col)
	{
		return false;
	}

	public final void addRow(ReportSettings setting, Selection data)
	{
		ReportRow mRow = new ReportRow(this);
		ReportSettings mSetting = setting;

		mRow.setting = mSetting;
		mRow.data = data;
		// State 1 marks the row for getAddedSettings; removeRow drops such a row without recording
		// it.
		mRow.state = 1;

		this.rows.add(mRow);
		this.fireTableRowsInserted(this.rows.size() - 1, this.rows.size() - 1);
	}

	public final void removeRow(int row)
	{
		if (row > this.getRowCount() || row < 0)
		{
			return;
		}

		if (((ReportRow)this.rows.get(row)).state == 1)
		{
			this.rows.remove(row);
		}
		else
		{
			// Loaded rows keep their setting in removedRows so the deletion can be sent later.
			this.removedRows.add(this.rows.remove(row));
		}

		this.fireTableRowsDeleted(row, row);
	}

	public final ArrayList getAddedSettings()
	{
		ArrayList settings = new ArrayList();

		for (int i = 0; i < this.rows.size(); i++)
		{
			if (((ReportRow)this.rows.get(i)).state == 1)
			{
				settings.add(((ReportRow)this.rows.get(i)).setting);
			}
		}

		return settings;
	}

	public final ArrayList getUpdatedSettings()
	{
		ArrayList settings = new ArrayList();

		for (int i = 0; i < this.rows.size(); i++)
		{
			if (((ReportRow)this.rows.get(i)).state == 2)
			{
				settings.add(((ReportRow)this.rows.get(i)).setting);
			}
		}

		return settings;
	}

	public final ArrayList getRemovedSettings()
	{
		ArrayList settings = new ArrayList();

		for (int i = 0; i < this.removedRows.size(); i++)
		{
			settings.add(((ReportRow)this.removedRows.get(i)).setting);
		}

		return settings;
	}

	public final void markAllUnchanged()
	{
		this.removedRows.clear();

		for (int i = 0; i < this.rows.size(); i++)
		{
			((ReportRow)this.rows.get(i)).state = 3;
		}
	}

	public final void markUpdated(int row)
	{
		// An added row keeps state 1, so it is sent once as added and not also as updated.
		if (((ReportRow)this.rows.get(row)).state != 1)
		{
			((ReportRow)this.rows.get(row)).state = 2;
		}
	}

	public final int getRowState(int row)
	{
		// Throws IndexOutOfBoundsException for a row outside the list, as do the other row
		// accessors below.
		return ((ReportRow)this.rows.get(row)).state;
	}

	public final ReportSettings getSetting(int row)
	{
		return ((ReportRow)this.rows.get(row)).setting;
	}

	public final Selection getSettingData(int row)
	{
		return ((ReportRow)this.rows.get(row)).data;
	}
}
