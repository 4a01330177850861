/*
 * Read-only table model showing Customer objects in two string columns, name and client number.
 * setCustomers swaps in the caller's list and fires a full data change, after which getValueAt and
 * getCustomer read that list by row index.
 */
package ds.operator.schedule.model;

import ds.api.Customer;

import java.util.ArrayList;

import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

public final class CustomerTableModel extends BaseTableModel
{
	/**
	 * Shared with the caller of setCustomers rather than copied, so the table reflects that list.
	 */
	private ArrayList	customers = new ArrayList(0);
	private String[]	columnNames =
	{
		Messages.getString("common.customername"),
		Messages.getString("common.clientno")
	};
	/**
	 * Parallel to columnNames; both columns are plain strings.
	 */
	private Class[]	columnClasses =
	{
		String.class,
		String.class
	};

	public CustomerTableModel()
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
					return customer.name;
				case 1:
					return customer.clientNumber;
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
		// A full data change is fired because the new list may differ from the old one in both
		// size and content.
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
		// No cell can be edited; the model only displays customers.
		return false;
	}
}
