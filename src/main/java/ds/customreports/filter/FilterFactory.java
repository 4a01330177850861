package ds.customreports.filter;

import ds.customreports.datamanager.ReportDataManager;

/**
 * Makes the filter for a column of a custom report.
 */
public abstract class FilterFactory {
	/**
	 * Create the filter for a column.
	 * 
	 * @param argContext
	 *            the column to filter
	 * 
	 * @return the filter, or null if the column has none
	 */
	public abstract ReportFilter createFilter(ReportDataManager argContext);
}
