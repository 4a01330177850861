package ds.customreports.filter;

import ds.customreports.datamanager.ReportDataManager;

/**
 * Filter panel of a computer metric column. It shows the column and adds no condition of its own.
 */
public final class ComputerMetricFilter extends ColumnFilter {
	/**
	 * Create the filter of a column.
	 * 
	 * @param argContext
	 *            the column to filter
	 */
	public ComputerMetricFilter(ReportDataManager argContext) {
		// Border title, empty clauses and panel all come from ColumnFilter.
		super(argContext);
	}
}
