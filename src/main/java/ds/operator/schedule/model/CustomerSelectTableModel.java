/*
 * Read-only table model listing Customer objects in four columns: a flag icon, the name, the
 * client number and a backup-set scope label. setCustomers swaps in the caller's list and fires a
 * full data change, after which getValueAt and getCustomer read that list by row index. Headers
 * come from Messages, and getColumnClass reads column types from the parallel columnClasses array.
 */
package ds.operator.schedule.model;

import ds.api.Customer;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.table.BaseTableModel;

public final class CustomerSelectTableModel extends BaseTableModel
{
	/**
	 * Holds the very list given to setCustomers, so the rows follow that list's contents.
	 */
	private ArrayList	customers = new ArrayList(0);
	private String[]	columnNames =
	{
		" ",
		Messages.getString("common.customername"),
		Messages.getString("common.clientno"),
		Messages.getString("table.selfhealingmonitor.backupset")
	};
	/**
	 * Must stay index-aligned with columnNames; getColumnClass indexes it without a bounds check.
	 */
	private Class[]	columnClasses =
	{
		ImageIcon.class,
		String.class,
		String.class,
		String.class
	};

	public CustomerSelectTableModel()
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
		return this.customers.size();
	}

	@Override
	public final Object getValueAt(int row, int column)
	{
		if (row <= this.getRowCount() && column >= 0 && column < this.getColumnCount())
		{
			Customer customer = (Customer) this.customers.get(row);

			switch (column)
			{
				case 0:
		            // Bit 0 of flags picks the flag icon; when it is clear the cell value is null.
		            if ((customer.flags & 1L) != 0L)
		            {
		                return Icons.flagIcon;
		            }
		            else
		            {
		                return null;
		            }
				case 1:
					return customer.name;
				case 2:
					return customer.clientNumber;
				case 3:
					// Bit 0x8000 of flags picks the selective label; otherwise the cell shows the
					// all label.
					if ((customer.flags & 0x8000L) != 0L)
					{
						return Messages.getString("cdorders.options.selective");
					}
					else
					{
						return Messages.getString("common.all");
					}
				default:
					return "Error :(";
			}
		}
		else
		{
			return null;
		}
	}

	public final Customer getCustomer(int row)
	{
		if (row > this.getRowCount())
		{
			return null;
		}

		return (Customer) this.customers.get(row);
	}

	public final void setCustomers(ArrayList customers)
	{
		this.customers = customers;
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
