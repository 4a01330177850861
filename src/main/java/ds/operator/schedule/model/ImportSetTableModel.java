/*
 * Read-only table model listing BackupSet objects as an icon and the set name. setSets swaps in
 * the caller's list and fires a full data change; getValueAt and getSet read that list by row
 * index.
 */
package ds.operator.schedule.model;

import ds.api.BackupSet;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.table.BaseTableModel;

public final class ImportSetTableModel extends BaseTableModel
{
	/**
	 * The list given to setSets itself, so its later contents show in the table.
	 */
	private ArrayList	sets = new ArrayList(0);
	private String[]	columnNames =
	{
		" ",
		Messages.getString("initialbackup.import.sets.setname")
	};
	/**
	 * Parallel to columnNames; the icon column is declared as ImageIcon so the table renders it as
	 * an image.
	 */
	private Class[]	columnClasses =
	{
		ImageIcon.class,
		String.class
	};

	public ImportSetTableModel()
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
		return this.sets.size();
	}

	@Override
	public final Object getValueAt(int row, int column)
	{
		if (row <= this.getRowCount() && column >= 0 && column < this.getColumnCount())
		{
			BackupSet set = (BackupSet) this.sets.get(row);

			switch (column)
			{
				case 0:
					// The icon depends on both the set's type and its status, each narrowed to int
					// for the Icons lookup.
					return Icons.getIcon(new Long(set.type).intValue(), (int)(set.status));
				case 1:
					return set.name;
				default:
					return "Error :(";
			}
		}
		else
		{
			return null;
		}
	}

	public final BackupSet getSet(int row)
	{
		if (row > this.getRowCount())
		{
			return null;
		}

		return (BackupSet) this.sets.get(row);
	}

	public final void setSets(ArrayList sets)
	{
		this.sets = sets;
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
}
